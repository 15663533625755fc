/* Part of the backend stand-in: login, SMS codes, register, passwords, ID upload (jobs J5-J11). */
package cn.zaldarix.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        s.route("/user/login", call -> {
            State.User u = st.userByPhone(call.need("phone"));
            if (u == null) throw new StandInServer.Fail("ec0004", "该手机号未注册");
            if (!u.password.equals(call.need("password"))) throw new StandInServer.Fail("ec0004", "密码错误");
            if (!u.devices.contains(call.get("commonDevice"))) {
                throw new StandInServer.Fail("ec00044", "非常用设备登录，请验证手机号");
            }
            return signIn(call, u);
        });
        s.route("/user/loginToken", call -> {
            State.User u = st.userByToken(call.need("loginToken"));
            if (u == null || !u.phone.equals(call.get("phone"))) throw new StandInServer.Fail("ic00021", "登录信息已过期");
            call.session.user = u;
            u.loginToken = UUID.randomUUID().toString();
            return u.loginToken;
        });
    }

    /** Logs the session in with a fresh token and answers the user as the app's UserBean reads it. */
    static Map<String, Object> signIn(StandInServer.Call call, State.User u) {
        call.session.user = u;
        u.loginToken = UUID.randomUUID().toString();
        String device = call.get("commonDevice");
        if (device != null && !u.devices.contains(device)) u.devices.add(device);
        return userJson(u);
    }

    static Map<String, Object> userJson(State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", u.id);
        m.put("loginToken", u.loginToken);
        m.put("phone", u.phone);
        m.put("name", u.name);
        m.put("headPic", u.headPic);
        m.put("status", u.status);
        m.put("zmCreditView", "1");
        return m;
    }
}
