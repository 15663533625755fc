/*
 * Part of the backend stand-in: enterprise car applications, the activity centre's campaigns and
 * their pages, the server's clock, and the charging pages' token.
 */
package cn.zaldarix.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

final class MiscRoutes {
    /** Stations further than this from the user are not offered as take-car places. */
    static final double NEAR_KM = 20;

    private MiscRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;

        s.route("/system/time", call -> now(st));

        // what Home's order button opens for an enterprise user: "0" no open application (apply),
        // "1" one under review, "2" one passed
        s.route("/enterprise/status", call -> {
            State.User u = member(st, call);
            State.Apply open = null;
            for (State.Apply a : st.enterprise.applies) {
                if (a.userId.equals(u.id) && ("0".equals(a.status) || "2".equals(a.status))) open = a;
            }
            return open == null ? "0" : "0".equals(open.status) ? "1" : "2";
        });
        s.route("/enterprise/apply", call -> {
            member(st, call);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("limitTime", st.enterprise.limitTime);
            return m;
        });
        // a department's cards, narrowed to the numbers containing the typed text
        s.route("/recharge/cards", call -> {
            member(st, call);
            String dept = call.need("deptId");
            String search = call.get("cardNum");
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Card c : st.enterprise.cards) {
                if (!c.deptId.equals(dept)) continue;
                if (search != null && !search.isEmpty() && !c.cardNum.contains(search)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cardId", c.cardId);
                m.put("cardNum", c.cardNum);
                out.add(m);
            }
            // the screens read an empty data part as "nothing found"
            return out.isEmpty() ? "" : out;
        });
        // stations near the user, nearest first, with the cars free there
        s.route("/station/takeCarPosition", call -> {
            double lat = number(call, "latitude");
            double lng = number(call, "longitude");
            List<State.Station> near = new ArrayList<>();
            for (State.Station station : st.stations) {
                if (km(lat, lng, station.latitude, station.longitude) <= NEAR_KM) near.add(station);
            }
            near.sort((a, b) -> Double.compare(km(lat, lng, a.latitude, a.longitude), km(lat, lng, b.latitude, b.longitude)));
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Station station : near) {
                int free = 0;
                for (State.Car c : st.cars) if (station.id.equals(c.stationId) && "0".equals(c.status)) free++;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("stationId", station.id);
                m.put("stationName", station.name);
                m.put("availableCarNum", String.valueOf(free));
                out.add(m);
            }
            return out;
        });
        // the user's applications, newest first, a page at a time; status "4" asks for all of them
        s.route("/enterprise/applyHistory", call -> {
            State.User u = member(st, call);
            int page = (int) number(call, "pageNum");
            int rows = (int) number(call, "rows");
            String status = call.need("status");
            List<State.Apply> mine = new ArrayList<>();
            for (State.Apply a : st.enterprise.applies) {
                if (a.userId.equals(u.id) && ("4".equals(status) || status.equals(a.status))) mine.add(0, a);
            }
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = page * rows; i < Math.min(mine.size(), (page + 1) * rows); i++) {
                State.Apply a = mine.get(i);
                State.Car car = st.car(a.carId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("applyId", a.id);
                m.put("applyDate", a.applyDate);
                m.put("status", a.status);
                m.put("carName", car == null ? "" : car.brand + car.model);
                m.put("license", car == null ? "" : car.plate);
                m.put("pickCarDate", a.pickCarDate);
                m.put("returnCarDate", a.returnCarDate);
                out.add(m);
            }
            return out.isEmpty() && page == 0 ? "" : out;
        });
        s.route("/enterprise/applyDetail", call -> {
            State.User u = member(st, call);
            String id = call.need("applyId");
            for (State.Apply a : st.enterprise.applies) {
                if (!a.id.equals(id) || !a.userId.equals(u.id)) continue;
                State.Car car = st.car(a.carId);
                State.Station station = a.stationId == null ? null : st.station(a.stationId);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("applyId", a.id);
                m.put("applyDate", a.applyDate);
                m.put("status", a.status);
                m.put("cardNum", a.cardNum);
                if (car != null) {
                    Map<String, Object> carInfo = new LinkedHashMap<>();
                    carInfo.put("carName", car.brand + car.model);
                    carInfo.put("license", car.plate);
                    m.put("carInfo", carInfo);
                }
                m.put("pickCarDate", a.pickCarDate);
                m.put("returnCarDate", a.returnCarDate);
                m.put("pickCarStationName", station == null ? "" : station.name);
                m.put("approver", a.approver);
                m.put("approverPhone", a.approverPhone);
                m.put("approverNote", a.approverNote);
                return m;
            }
            throw new StandInServer.Fail("ec0000", "申请单不存在");
        });

        // the activity centre's campaigns, a page at a time (pageNum from 0), newest first
        s.route("/campaign/list", call -> {
            int page = (int) number(call, "pageNum");
            int rows = (int) number(call, "rows");
            List<Map<String, Object>> out = new ArrayList<>();
            for (int i = page * rows; i < Math.min(st.acts.size(), (page + 1) * rows); i++) {
                State.Act a = st.acts.get(st.acts.size() - 1 - i);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("campaignId", a.campaignId);
                m.put("campaignType", a.campaignType);
                m.put("status", a.status);
                m.put("inListPic", Routes.picture(s, a.inListPic));
                out.add(m);
            }
            return out;
        });
        // a campaign's page: the HTML itself, which the app shows as it comes
        s.route("/campaign/detail", call -> {
            String id = call.need("id");
            for (State.Act a : st.acts) {
                if (a.campaignId.equals(id)) return new StandInServer.Raw(200, "text/html", a.html);
            }
            return new StandInServer.Raw(404, "text/plain", "no such campaign: " + id);
        });

        // the charging pages are opened with a token of the signed-in user
        s.route("/company/h5Config", call -> {
            State.User u = call.user();
            String token = st.h5Tokens.get(u.id);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                st.h5Tokens.put(u.id, token);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("token", token);
            return m;
        });
    }

    static String now(State st) {
        if (st.clock != null && !st.clock.isEmpty()) return st.clock;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /** The signed-in user, who must be a member of the enterprise service. */
    private static State.User member(State st, StandInServer.Call call) throws StandInServer.Fail {
        State.User u = call.user();
        if (!st.enterprise.members.containsKey(u.id)) throw new StandInServer.Fail("ec0005", "您不是企业用户");
        return u;
    }

    private static double number(StandInServer.Call call, String name) throws StandInServer.Fail {
        try {
            return Double.parseDouble(call.need(name));
        } catch (NumberFormatException e) {
            throw new StandInServer.Fail("ec0000", "参数错误: " + name);
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
