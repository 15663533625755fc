/* Part of the backend stand-in: login, SMS codes, register, passwords, ID upload. */
package cn.zaldarix.standin;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

final class AccountRoutes {
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");
    /** The password rule the app checks too: 6 to 16 letters, digits and . - * ~ : ^ % & , ; = ? $ @ */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9.\\-*~:^%&,;=?$@]{6,16}$");
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The agreement ProtocolActivity shows (HTML). */
    static final String PROTOCOL = "<html><body><h3>用户注册协议</h3>"
            + "<p>一、用户注册即表示同意本协议的全部条款。</p>"
            + "<p>二、用户须提交本人真实的身份证和驾驶证，审核通过后方可用车。</p>"
            + "<p>三、用车期间产生的费用、违章和车损由用户承担。</p></body></html>";

    private AccountRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        s.route("/user/login", call -> {
            State.User u = existing(st, call.need("phone"));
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
            u.session = call.session;
            u.loginToken = UUID.randomUUID().toString();
            return u.loginToken;
        });
        // type 0 register, 1 forgot password, 2 unfamiliar device, 3 SMS login (any phone)
        s.route("/user/sendValidCode", call -> {
            String phone = phone(call);
            String type = call.need("type");
            State.User u = st.userByPhone(phone);
            if ("0".equals(type) && u != null) throw new StandInServer.Fail("ec0003", "该手机号已注册");
            if (("1".equals(type) || "2".equals(type)) && u == null) {
                throw new StandInServer.Fail("ec0002", "该手机号未注册");
            }
            if ("1".equals(type) && u.disabled) throw new StandInServer.Fail("ec00046", "该账号已被禁用，无法找回密码");
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.sentCodes.put(phone, code);
            return "";
        });
        s.route("/user/loginWithValidCode", call -> {
            State.User u = existing(st, call.need("phone"));
            if (!u.password.equals(call.need("password"))) throw new StandInServer.Fail("ec0004", "密码错误");
            useCode(st, u.phone, call.need("validCode"));
            return signIn(call, u, "true".equals(call.get("isCommon")));
        });
        s.route("/user/smsLogin", call -> {
            String phone = phone(call);
            String code = call.need("validCode");
            checkCode(st, phone, code);
            State.User u = st.userByPhone(phone);
            // the code stays valid for the fast register that follows
            if (u == null) throw new StandInServer.Fail("ec0002", "用户不存在");
            st.sentCodes.remove(phone);
            return signIn(call, u, "true".equals(call.get("isCommon")));
        });
        s.route("/user/register", call -> {
            String phone = phone(call);
            if (st.userByPhone(phone) != null) throw new StandInServer.Fail("ec0003", "该手机号已注册");
            String password = password(call, "password");
            useCode(st, phone, call.need("validCode"));
            State.User u = new State.User();
            u.id = "u" + st.newId();
            u.phone = phone;
            u.password = password;
            u.name = "";
            st.users.add(u);
            Map<String, Object> user = signIn(call, u);
            // which documents the company asks for on top of ID card and licence
            user.put("otherPicType", st.company.otherPicType);
            user.put("otherPicDesc", st.company.otherPicDesc);
            user.put("otherPicFist", "0");
            user.put("otherPicFistContent", "");
            user.put("otherPicSecond", "0");
            user.put("otherPicSecondContent", "");
            return user;
        });
        s.route("/user/forgetPwd", call -> {
            State.User u = existing(st, call.need("phone"));
            String password = password(call, "password");
            useCode(st, u.phone, call.need("validCode"));
            u.password = password;
            u.loginToken = null;
            return null;
        });
        s.route("/user/resetPwd", call -> {
            State.User u = call.user();
            if (!u.password.equals(call.need("oldPwd"))) throw new StandInServer.Fail("ec0004", "原密码错误");
            u.password = password(call, "newPwd");
            return null;
        });
        s.route("/user/logout", call -> {
            State.User u = call.session.user;
            // a session that another login has ended leaves that login alone
            if (u != null && u.session == call.session) {
                u.loginToken = null;
                u.session = null;
            }
            call.session.user = null;
            return null;
        });
        s.route("/system/protocol", call -> PROTOCOL);
        s.route("/user/uploadIdPics", call -> upload(call));
        s.route("/user/uploadAuthPics", call -> upload(call));
    }

    /** Keeps the uploaded pictures and fields of the logged-in user; the documents go to review. */
    private static Object upload(StandInServer.Call call) throws StandInServer.Fail {
        State.User u = call.user();
        if (call.files.isEmpty()) throw new StandInServer.Fail("ec0001", "请上传证件照片");
        for (Map.Entry<String, byte[]> f : call.files.entrySet()) {
            String field = f.getKey().substring(0, f.getKey().indexOf(':'));
            if (f.getValue().length == 0) throw new StandInServer.Fail("ec0000", "图片为空: " + field);
            u.pictures.put(field, f.getValue());
        }
        for (String field : new String[]{"credentials", "sex", "birthday", "driveType", "effective",
                "uploadPicCompany", "uploadPicDept"}) {
            String v = call.get(field);
            if (v != null) u.idDocs.put(field, v);
        }
        String name = call.get("userName");
        if (name != null && !name.isEmpty()) u.name = name;
        u.status = "1";
        return null;
    }

    private static String phone(StandInServer.Call call) throws StandInServer.Fail {
        String phone = call.need("phone");
        if (!PHONE.matcher(phone).matches()) throw new StandInServer.Fail("ec0000", "手机号格式不正确");
        return phone;
    }

    private static String password(StandInServer.Call call, String field) throws StandInServer.Fail {
        String password = call.need(field);
        if (!PASSWORD.matcher(password).matches()) throw new StandInServer.Fail("ec0000", "密码格式不正确");
        return password;
    }

    private static State.User existing(State st, String phone) throws StandInServer.Fail {
        State.User u = st.userByPhone(phone);
        if (u == null) throw new StandInServer.Fail("ec0002", "该手机号未注册");
        return u;
    }

    private static void checkCode(State st, String phone, String code) throws StandInServer.Fail {
        if (!code.equals(st.sentCodes.get(phone))) throw new StandInServer.Fail("ec0005", "验证码错误");
    }

    /** A code is good for one use. */
    private static void useCode(State st, String phone, String code) throws StandInServer.Fail {
        checkCode(st, phone, code);
        st.sentCodes.remove(phone);
    }

    /** Logs the session in with a fresh token and answers the user as the app's UserBean reads it. */
    static Map<String, Object> signIn(StandInServer.Call call, State.User u) {
        return signIn(call, u, true);
    }

    /**
     * As signIn; the user's other sessions end (they answer ec00045: logged in elsewhere); remember
     * keeps the device as a familiar one.
     */
    static Map<String, Object> signIn(StandInServer.Call call, State.User u, boolean remember) {
        call.session.user = u;
        u.session = call.session;
        u.loginToken = UUID.randomUUID().toString();
        String device = call.get("commonDevice");
        if (remember && device != null && !u.devices.contains(device)) u.devices.add(device);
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
