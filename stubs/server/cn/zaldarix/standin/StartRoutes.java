/* Part of the backend stand-in: start-up, home screen and cities. */
package cn.zaldarix.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class StartRoutes {
    private StartRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;
        // the session cookie is set by the server on any request without one
        s.route("/session/init", call -> null);
        s.route("/app/update", call -> {
            int current = Integer.parseInt(call.need("currentVersion"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("forceUpdate", current < st.release.minVersionCode ? "true"
                    : current < st.release.latestVersionCode ? "false" : "");
            return m;
        });
        // the app-distribution server's list of builds (OkHttpHelper), outside the envelope, newest last
        s.route("/apiv1/app/viewGroup", call -> {
            Map<String, Object> build = new LinkedHashMap<>();
            build.put("appName", st.release.appName);
            build.put("appVersion", st.release.versionName);
            build.put("appVersionNo", String.valueOf(st.release.latestVersionCode));
            build.put("appBuildVersion", st.release.buildNo);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("code", "0");
            m.put("data", List.of(build));
            return new StandInServer.Raw(200, "application/json", StandInServer.GSON.toJson(m));
        });
        s.route("/company/contact", call -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("companyContact", st.company.contact);
            m.put("couponSwitch", "1");
            return m;
        });
        s.route("/company/chargeType", call -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderChargeType", st.company.chargeType);
            return m;
        });
        s.route("/campaign/carouselPics", call -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Campaign c : st.campaigns) {
                if (!c.carousel) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("valid", "1");
                m.put("carouselPic", Routes.picture(s, c.pic));
                m.put("urlType", c.urlType);
                m.put("appInnerUrlFlag", c.appInnerUrlFlag);
                m.put("outSideUrl", c.outSideUrl);
                out.add(m);
            }
            return out;
        });
        s.route("/campaign/notification", call -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", st.notice.id);
            m.put("content", st.notice.content);
            return m;
        });
        s.route("/campaign/gifts", call -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Campaign c : st.campaigns) {
                if (!c.gift) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("campaignId", c.campaignId);
                m.put("campaignType", c.campaignType);
                m.put("status", 1);
                m.put("popPic", Routes.picture(s, c.pic));
                m.put("inListPic", Routes.picture(s, c.pic));
                out.add(m);
            }
            return out;
        });
        // the user's order that is paid and not yet finished: Home shows its car key
        s.route("/order/current", call -> {
            State.User u = call.user();
            Map<String, Object> m = new LinkedHashMap<>();
            for (State.Order o : st.orders.values()) {
                if (o.userId.equals(u.id) && ("1".equals(o.status) || "2".equals(o.status))) m.put("orderId", o.id);
            }
            return m;
        });
        s.route("/city/list", call -> cities(st, false));
        s.route("/city/hot", call -> cities(st, true));
    }

    private static List<Map<String, Object>> cities(State st, boolean hotOnly) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.City c : st.cities) {
            if (hotOnly && !c.hot) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("cityId", c.cityId);
            m.put("cityName", c.cityName);
            m.put("initial", c.initial);
            m.put("latitude", c.latitude);
            m.put("longitude", c.longitude);
            out.add(m);
        }
        return out;
    }
}
