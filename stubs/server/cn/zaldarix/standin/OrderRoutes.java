/*
 * Part of the backend stand-in: the user's orders after they are made: lists and
 * counts, the detail with its fees, cancelling (fee, reasons, feedback), paying amounts and coupons,
 * renewal (price, submit, cancel), car control over the server and the Bluetooth box's info, damage
 * reports, ratings, violations, and the E享行 history.
 * Order creation belongs to the booking area; orders live in state.orders.
 */
package cn.zaldarix.standin;

import cn.zaldarix.standin.StandInServer.Call;
import cn.zaldarix.standin.StandInServer.Fail;

import static cn.zaldarix.standin.Routes.format;
import static cn.zaldarix.standin.Routes.money;
import static cn.zaldarix.standin.Routes.round;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class OrderRoutes {
    private OrderRoutes() {
    }

    static final String TIME = "yyyy-MM-dd HH:mm";
    /** A paid order may be cancelled free of charge until this long before its pick-up time. */
    static final long FREE_CANCEL_MS = 30 * 60 * 1000L;
    /** Renewals one order may have, and the longest one, in hours. */
    static final int MAX_RENEWALS = 2;
    static final int RENEW_HOURS = 24;

    static void register(StandInServer s) {
        State st = s.state;

        // ---- lists and counts ----
        // Which rent type the order list opens on: "1" short (time-share or pay-after) when one is in
        // progress, else "2" long (store) when one is, else "0".
        s.route("/order/status", call -> {
            String type = "0";
            for (State.Order o : mine(st, call)) {
                if (inProgress(o)) type = !isStore(o) ? "1" : "0".equals(type) ? "2" : type;
            }
            return type;
        });
        // "5"/"6": short rent in progress / with violations; "7"/"8": the same for long rent.
        s.route("/order/counts", call -> {
            int[] n = new int[4];
            for (State.Order o : mine(st, call)) {
                int base = isStore(o) ? 2 : 0;
                if (inProgress(o)) n[base]++;
                if (!peccanciesOf(st, o.id).isEmpty()) n[base + 1]++;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("5", String.valueOf(n[0]));
            m.put("6", String.valueOf(n[1]));
            m.put("7", String.valueOf(n[2]));
            m.put("8", String.valueOf(n[3]));
            return m;
        });
        s.route("/order/list", call -> orderPage(st, call, false));
        s.route("/order/storeList", call -> orderPage(st, call, true));
        // The app asks the "long rent" path for its rent type 1 (短租) and the "short rent" one for
        // type 2 (VioFragment, VioListFragment): the paths answer by what the app asks.
        s.route("/peccancy/longRentOrders", call -> violationOrders(st, call, false));
        s.route("/peccancy/shortRentOrders", call -> violationOrders(st, call, true));

        // ---- detail ----
        s.route("/order/detail", call -> {
            State.Order o = mineOrder(st, call);
            Map<String, Object> m = detail(st, o, call.get("couponId"));
            // a pay-after order is also read by its own details screen
            if ("3".equals(o.rentType)) m.putAll(payAfterDetail(st, o));
            return m;
        });

        // The return station of an order not yet over: one of the car's city (CarOrStationLocActivity2).
        s.route("/order/updateReturnStation", call -> {
            State.Order o = mineOrder(st, call);
            if (!inProgress(o)) throw new Fail("ec00062", "订单已结束，不能修改还车网点");
            State.Station x = st.station(call.need("stationId"));
            if (x == null || !x.cityId.equals(car(st, o).cityId)) throw new Fail("ec0000", "该网点不能还车");
            o.returnStationId = x.id;
            return null;
        });

        // ---- cancelling ----
        s.route("/order/cancelFee", call -> {
            State.Order o = mineOrder(st, call);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("money", money(cancelFee(st, o)));
            return m;
        });
        s.route("/order/cancelReasons", call -> {
            mineOrder(st, call);
            List<Map<String, Object>> out = new ArrayList<>();
            for (String r : st.cancelReasons) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("content", r);
                m.put("level", 0);
                out.add(m);
            }
            return out;
        });
        s.route("/order/cancel", call -> cancel(st, call, mineOrder(st, call)));
        // The long-rent detail's "取消订单" menu sends this one (OrderDetailActivity.confirmCancel).
        s.route("/order/pickUpCar", call -> {
            State.Order o = mineOrder(st, call);
            if (!isStore(o)) throw new Fail("ec00095", "该订单不能在此取消");
            return cancel(st, call, o);
        });
        s.route("/order/cancelFeedback", call -> {
            State.Order o = mineOrder(st, call);
            if (!"7".equals(o.status)) throw new Fail("ec0000", "订单未取消");
            // The app URL-encodes the reason itself (StringUtil.encode) before the form encodes it.
            o.cancelFeedback = URLDecoder.decode(call.need("content"), StandardCharsets.UTF_8);
            return null;
        });

        // ---- paying and coupons ----
        // The amount the app shows and then pays: the order's coupon choice follows the couponId it is
        // asked with (an empty one drops the choice), so the balance charges what this answers.
        s.route("/order/payAmount", call -> {
            State.Order o = mineOrder(st, call);
            Map<String, Object> m = toPay(st, o, call.get("couponId"));
            if (call.get("couponId") != null) o.couponId = call.get("couponId");
            return m;
        });
        s.route("/order/pay", call -> toPay(st, settled(mineOrder(st, call)), call.get("couponId")));
        s.route("/order/payDetail", call -> {
            State.Order o = settled(mineOrder(st, call));
            String couponId = call.get("couponId");
            State.Coupon c = couponId == null || couponId.isEmpty() ? null : couponFor(st, call.user(), o, couponId);
            double off = deduction(c, owed(st, o));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderNumber", number(o));
            m.put("totalAmount", money(total(st, o)));
            m.put("orderAmount", money(Math.max(0, owed(st, o) - off)));
            m.put("discountAmount", money(off));
            m.put("couponsNumber", String.valueOf(usableCoupons(st, call.user(), o).size()));
            m.put("redPacketAmonut", "0.00");
            m.put("regionalId", "");
            List<Map<String, Object>> items = new ArrayList<>();
            items.add(item("租车费用", money(rent(st, o) + delaysPaid(o))));
            items.add(item("里程费用", money(o.km * car(st, o).kmPrice)));
            items.add(item("已付金额", money(o.paid)));
            m.put("itemInfo", items);
            return m;
        });
        s.route("/coupon/orderCoupons", call -> {
            State.Order o = mineOrder(st, call);
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Coupon c : usableCoupons(st, call.user(), o)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("userCouponId", c.id);
                m.put("status", c.status);
                m.put("type", c.type);
                m.put("faceAmount", c.amount == Math.rint(c.amount) ? String.valueOf((long) c.amount) : String.valueOf(c.amount));
                m.put("maxDeduction", c.maxDeduction > 0 ? money(c.maxDeduction) : "0");
                m.put("restrictionOrderMoney", c.minAmount > 0 ? money(c.minAmount) : "");
                m.put("endDate", c.endTime);
                m.put("appName", c.name);
                out.add(m);
            }
            return out;
        });
        // Checks that the coupon fits the order and answers what it takes off; the order keeps the
        // choice until its amount is asked with another couponId (/order/payAmount).
        s.route("/coupon/useForOrder", call -> {
            State.Order o = settled(mineOrder(st, call));
            State.Coupon c = couponFor(st, call.user(), o, call.need("couponId"));
            o.couponId = c.id;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("couponId", c.id);
            m.put("discountAmount", money(deduction(c, owed(st, o))));
            return m;
        });

        // ---- renewal ----
        s.route("/order/rerent", call -> {
            State.Order o = mineOrder(st, call);
            renewable(o);
            Map<String, Object> unpaid = unpaidDelay(o);
            if (unpaid != null) {
                return new StandInServer.Coded("ec00058", "您有一个未支付的续租订单，请先支付或取消", unpaidJson(st, o, unpaid));
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("renewalExist", String.valueOf(!o.delays.isEmpty()));
            m.put("rentHour", String.valueOf(RENEW_HOURS));
            m.put("type", "2".equals(o.comboType) ? "2" : "3");
            return m;
        });
        s.route("/order/delayInfo", call -> {
            State.Order o = mineOrder(st, call);
            renewable(o);
            return delayPrice(st, o, call);
        });
        s.route("/order/delay", call -> {
            State.Order o = mineOrder(st, call);
            renewable(o);
            if (unpaidDelay(o) != null) throw new Fail("ec00058", "您有一个未支付的续租订单，请先支付或取消");
            Map<String, Object> price = delayPrice(st, o, call);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", "r" + st.newId());
            d.put("from", call.need("delayTime"));
            d.put("to", call.need("newReturnTime"));
            d.put("rent", price.get("rent"));
            d.put("overtime", price.get("overtime"));
            d.put("timeoutId", (Double) price.get("overtime") > 0 ? "t" + st.newId() : "");
            d.put("status", "0");
            o.delays.add(d);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", o.id);
            m.put("needPay", price.get("orderRentCount"));
            m.put("sonRenewalId", d.get("id"));
            m.put("sonTimeOutId", d.get("timeoutId"));
            return m;
        });
        StandInServer.Handler cancelDelay = call -> {
            State.Order o = mineOrder(st, call);
            Map<String, Object> d = unpaidDelay(o);
            if (d == null) throw new Fail("ec00059", "没有待支付的续租订单");
            d.put("status", "2");
            return null;
        };
        s.route("/order/cancelRerent", cancelDelay);
        s.route("/order/cancelRenewal", cancelDelay);
        s.route("/order/cancelDelay", cancelDelay);

        // ---- the car: control, Bluetooth box, damage ----
        s.route("/car/control", call -> {
            State.Order o = mineOrder(st, call);
            if (!"1".equals(o.status) && !"2".equals(o.status)) throw new Fail("ec00061", "当前订单不能控制车辆");
            String type = call.need("type");
            switch (type) {
                case "1":
                    o.controls.add("open");
                    // the trip starts with the first unlock
                    if ("1".equals(o.status)) o.status = "2";
                    break;
                case "2":
                    o.controls.add("lock");
                    break;
                case "3":
                    o.controls.add("horn");
                    break;
                default:
                    throw new Fail("ec0000", "控制类型错误");
            }
            return null;
        });
        s.route("/car/bluetoothInfo", call -> {
            State.Order o = mineOrder(st, call);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("securityCode", securityCode(o));
            m.put("bluetoothMac", car(st, o).mac);
            return m;
        });
        s.route("/car/damageUpload", call -> {
            State.Order o = mineOrder(st, call);
            if (!o.carId.equals(call.need("carId"))) throw new Fail("ec0000", "车辆与订单不符");
            int photos = photos(call);
            if (photos == 0) throw new Fail("ec0001", "请上传车损照片");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("description", call.get("description") == null ? "" : call.get("description"));
            d.put("photos", photos);
            o.damages.add(d);
            return "success";
        });

        // ---- rating ----
        s.route("/order/evaluateTags", call -> {
            mineOrder(st, call);
            return st.evaluateTags;
        });
        s.route("/order/evaluate", call -> {
            State.Order o = mineOrder(st, call);
            if (!"3".equals(o.status) && !"6".equals(o.status)) throw new Fail("ec00110", "订单未完成，不能评价");
            if (o.evaluation != null) throw new Fail("ec00111", "该订单已评价");
            int level = Integer.parseInt(call.need("level"));
            if (level < 1 || level > 5) throw new Fail("ec0000", "评分错误");
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("level", level);
            e.put("content", call.get("content") == null ? "" : call.get("content"));
            e.put("photos", photos(call));
            o.evaluation = e;
            return null;
        });

        // ---- violations ----
        s.route("/peccancy/list", call -> page(peccancyList(st, call, false), call));
        s.route("/peccancy/listAlt", call -> page(peccancyList(st, call, true), call));
        s.route("/peccancy/longRentOrderPeccancies", call -> orderPeccancies(st, call));
        s.route("/peccancy/shortRentOrderPeccancies", call -> orderPeccancies(st, call));
        s.route("/peccancy/confirm", call -> {
            State.Order o = mineOrder(st, call);
            State.Peccancy p = null;
            for (State.Peccancy x : peccanciesOf(st, o.id)) if (x.id.equals(call.need("sorId"))) p = x;
            if (p == null) throw new Fail("ec0000", "违章记录不存在");
            if (!"0".equals(p.status) && !"2".equals(p.status)) throw new Fail("ec00112", "该违章已在处理");
            p.status = "1";
            return null;
        });

        // ---- E享行 history ----
        s.route("/order/history", call -> {
            State.User u = call.user();
            if (!u.phone.equals(call.need("phone"))) throw new Fail("ec0000", "手机号与登录用户不符");
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Order o : mine(st, call)) {
                if (inProgress(o)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderId", o.id);
                m.put("orderNumber", number(o));
                m.put("status", o.status);
                m.put("license", car(st, o).plate);
                m.put("pickCarTime", o.startTime);
                m.put("returnCarTime", o.endTime);
                m.put("pickCarAddress", address(st, o.takeStationId));
                m.put("returnCarAddress", address(st, returnStation(o)));
                out.add(m);
            }
            return out;
        });
    }

    // ------------------------------------------------------------------ orders

    static List<State.Order> mine(State st, Call call) throws Fail {
        State.User u = call.user();
        List<State.Order> out = new ArrayList<>();
        for (State.Order o : st.orders.values()) if (u.id.equals(o.userId)) out.add(o);
        return out;
    }

    static State.Order mineOrder(State st, Call call) throws Fail {
        State.User u = call.user();
        State.Order o = st.order(call.need("orderId"));
        if (!u.id.equals(o.userId)) throw new Fail("ec0000", "订单不存在");
        return o;
    }

    static State.User user(State st, String id) {
        for (State.User u : st.users) if (u.id.equals(id)) return u;
        throw new IllegalStateException("no user " + id);
    }

    static boolean isStore(State.Order o) {
        return "2".equals(o.rentType);
    }

    static boolean inProgress(State.Order o) {
        return "0".equals(o.status) || "1".equals(o.status) || "2".equals(o.status);
    }

    static String number(State.Order o) {
        return o.number == null || o.number.isEmpty() ? o.id : o.number;
    }

    static State.Car car(State st, State.Order o) {
        State.Car c = st.car(o.carId);
        if (c == null) throw new IllegalStateException("order " + o.id + " has no car");
        return c;
    }

    static String returnStation(State.Order o) {
        return o.returnStationId == null || o.returnStationId.isEmpty() ? o.takeStationId : o.returnStationId;
    }

    static String address(State st, String stationId) {
        State.Station x = st.station(stationId);
        return x == null ? "" : x.address;
    }

    /** Orders of one kind (store or not): "5" in progress, "7" history, newest first, one page. */
    static List<Map<String, Object>> orderPage(State st, Call call, boolean store) throws Fail {
        String type = call.need("orderType");
        List<Map<String, Object>> all = new ArrayList<>();
        for (State.Order o : mine(st, call)) {
            if (isStore(o) != store) continue;
            if ("5".equals(type) ? !inProgress(o) : inProgress(o)) continue;
            all.add(0, listItem(st, o));
        }
        return page(all, call);
    }

    static List<Map<String, Object>> violationOrders(State st, Call call, boolean store) throws Fail {
        List<Map<String, Object>> all = new ArrayList<>();
        for (State.Order o : mine(st, call)) {
            if (isStore(o) == store && !peccanciesOf(st, o.id).isEmpty()) all.add(0, listItem(st, o));
        }
        return page(all, call);
    }

    static <T> List<T> page(List<T> all, Call call) throws Fail {
        int page = Integer.parseInt(call.need("pageNum"));
        int rows = Integer.parseInt(call.need("rows"));
        int from = Math.min(all.size(), page * rows);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + rows)));
    }

    static Map<String, Object> listItem(State st, State.Order o) {
        State.Car c = car(st, o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.id);
        m.put("orderNumber", number(o));
        m.put("status", o.status);
        m.put("orderChargeType", "3".equals(o.rentType) ? "1" : "0");
        m.put("orderPayStatus", o.paid > 0 ? "1" : "0");
        m.put("orderAmount", money(total(st, o)));
        m.put("totalRest", "3".equals(o.status) ? money(o.paid - total(st, o)) : "");
        m.put("orderTime", o.createTime);
        m.put("carName", c.brand + c.model);
        m.put("carTypeName", c.brand + c.model);
        m.put("license", c.plate);
        m.put("pickCarDate", o.startTime);
        m.put("returnCarDate", o.endTime);
        m.put("pickCarAddress", address(st, o.takeStationId));
        m.put("returnCarAddress", address(st, returnStation(o)));
        m.put("pickCarStoreName", stationName(st, o.takeStationId));
        m.put("returnCarStoreName", stationName(st, returnStation(o)));
        m.put("peccancyStatus", peccancyStatus(st, o));
        m.put("returnViolationStatus", o.settleStatus);
        return m;
    }

    static String stationName(State st, String stationId) {
        State.Station x = st.station(stationId);
        return x == null ? "" : x.name;
    }

    /** "1" when an unhandled violation is on record for the order, "0" otherwise. */
    static String peccancyStatus(State st, State.Order o) {
        for (State.Peccancy p : peccanciesOf(st, o.id)) if ("0".equals(p.status) || "2".equals(p.status)) return "1";
        return "0";
    }

    /** The order detail as OrderDetailBean reads it (plus the E享行 detail's fields). */
    static Map<String, Object> detail(State st, State.Order o, String couponId) {
        State.Car c = car(st, o);
        State.Station take = st.station(o.takeStationId);
        State.Station back = st.station(returnStation(o));
        boolean settling = "3".equals(o.status) || "6".equals(o.status);
        State.Coupon coupon = null;
        if (couponId != null && !couponId.isEmpty()) {
            for (State.Coupon k : st.coupons) if (k.id.equals(couponId) && k.userId.equals(o.userId)) coupon = k;
        }
        double off = settling ? deduction(coupon, owed(st, o)) : 0;
        Map<String, Object> m = new LinkedHashMap<>(listItem(st, o));
        m.put("isSecondBalance", "0");
        m.put("isComboOrder", o.comboId == null || o.comboId.isEmpty() ? "0" : "1");
        m.put("comboType", o.comboType);
        m.put("allowCancle", "0".equals(o.status) || "1".equals(o.status) ? "1" : "0");
        m.put("regionalId", "");
        m.put("couponAmount", money(off));
        m.put("couponsNumber", String.valueOf(settling ? usableCoupons(st, user(st, o.userId), o).size() : 0));
        m.put("useBond", "0");
        m.put("settlementType", "0");
        m.put("oweFeeMoney", "0");
        m.put("paidFare", money(o.paid).equals("0.00") ? "0" : money(o.paid));
        m.put("carId", c.id);
        m.put("companyName", "租车公司");
        m.put("companyContact", st.company.contact);
        m.put("storeName", take == null ? "" : take.name);
        m.put("storeContract", st.company.contact);
        m.put("pickCarStationAddress", take == null ? "" : take.address);
        m.put("returnCarStationAddress", back == null ? "" : back.address);
        m.put("pickCarLatitude", take == null ? "" : String.valueOf(take.latitude));
        m.put("pickCarLongitude", take == null ? "" : String.valueOf(take.longitude));
        m.put("pickCarStoreAddress", take == null ? "" : take.address);
        m.put("pickCarStoreLatitude", take == null ? "" : String.valueOf(take.latitude));
        m.put("pickCarStoreLongitude", take == null ? "" : String.valueOf(take.longitude));
        m.put("returnCarStoreAddress", back == null ? "" : back.address);
        m.put("returnCarStoreLatitude", back == null ? "" : String.valueOf(back.latitude));
        m.put("returnCarStoreLongitude", back == null ? "" : String.valueOf(back.longitude));

        List<Map<String, Object>> sons = new ArrayList<>();
        Map<String, Object> first = new LinkedHashMap<>();
        first.put("type", "1");
        first.put("actuallyAmount", money(rent(st, o)));
        first.put("startTime", o.startTime);
        first.put("endTime", baseEnd(o));
        first.put("mileage", String.valueOf(o.km));
        List<Map<String, Object>> items = new ArrayList<>();
        items.add(son("时长费", money(rent(st, o)), "ORDERRENT"));
        first.put("orderSonPrices", items);
        sons.add(first);
        for (Map<String, Object> d : o.delays) {
            if (!"1".equals(d.get("status"))) continue;
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("type", "2");
            r.put("actuallyAmount", money((Double) d.get("rent") + (Double) d.get("overtime")));
            r.put("startTime", d.get("from"));
            r.put("endTime", d.get("to"));
            r.put("mileage", "0");
            List<Map<String, Object>> ri = new ArrayList<>();
            ri.add(son("续租费", money((Double) d.get("rent")), "ORDERRENT"));
            r.put("orderSonPrices", ri);
            sons.add(r);
        }
        Map<String, Object> price = new LinkedHashMap<>();
        price.put("orderSonPrice", sons);
        if (settling) {
            double total = total(st, o);
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("totalAmount", money(total));
            t.put("totalRest", money(o.paid - total));
            t.put("totalToPay", money(Math.max(0, owed(st, o) - off)));
            t.put("totalAdvance", money(o.paid));
            t.put("totalRent", money(rent(st, o) + delaysPaid(o)));
            t.put("totalPeccancy", "0.00");
            t.put("totalCoupon", money(off));
            t.put("totalDeposit", "");
            t.put("totalExtrafee", "0.00");
            price.put("totalPrice", t);
        }
        price.put("deposit", "0.00");
        price.put("wzDeposit", "0.00");
        price.put("sofmp", "0.00");
        price.put("liquidatedDamages", money(o.cancelFee));
        m.put("detailPrice", price);
        m.put("extrafees", new ArrayList<>());
        m.put("extraRefunds", new ArrayList<>());
        m.put("instalments", new ArrayList<>());
        // read by the E享行 history detail
        m.put("pickCarTime", o.startTime);
        m.put("returnCarTime", o.endTime);
        m.put("mileage", String.valueOf(o.km));
        m.put("leaseType", isStore(o) ? "长租" : "分时");
        m.put("balanceAmount", money(total(st, o)));
        return m;
    }

    /** The fields a pay-after order's own details screen reads its own way (station names as addresses). */
    static Map<String, Object> payAfterDetail(State st, State.Order o) {
        State.Car c = car(st, o);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderNumber", o.id);
        m.put("orderAmount", money(o.amount));
        m.put("carName", c.brand + " " + c.model);
        m.put("companyName", st.company.name);
        m.put("pickCarAddress", st.station(o.takeStationId).name);
        m.put("returnCarAddress", st.station(o.returnStationId).name);
        return m;
    }

    static Map<String, Object> son(String name, String amount, String code) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("chargeName", name);
        m.put("amount", amount);
        m.put("chargeNum", "1");
        m.put("itemCode", code);
        return m;
    }

    static Map<String, Object> item(String name, String price) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("itemName", name);
        m.put("price", price);
        return m;
    }

    // ------------------------------------------------------------------ amounts

    /**
     * The booked rent: the order's amount, or hours (days at a store) at the car's price; none yet
     * for a pay-after order, which has no return time until the car is back.
     */
    static double rent(State st, State.Order o) {
        if (o.amount > 0) return o.amount;
        if (baseEnd(o).isEmpty()) return 0;
        State.Car c = car(st, o);
        long ms = parse(baseEnd(o)).getTime() - parse(o.startTime).getTime();
        long hours = Math.max(1, (ms + 3599999) / 3600000);
        return isStore(o) ? Math.max(1, (hours + 23) / 24) * c.dayPrice : hours * c.hourPrice;
    }

    static double delaysPaid(State.Order o) {
        double sum = 0;
        for (Map<String, Object> d : o.delays) {
            if ("1".equals(d.get("status"))) sum += (Double) d.get("rent") + (Double) d.get("overtime");
        }
        return sum;
    }

    /** What the trip costs: rent, paid renewals and the kilometres driven. */
    static double total(State st, State.Order o) {
        return round(rent(st, o) + delaysPaid(o) + o.km * car(st, o).kmPrice);
    }

    static double owed(State st, State.Order o) {
        return Math.max(0, round(total(st, o) - o.paid - o.couponOff));
    }

    /** The end time before any renewal (a paid renewal moves endTime on). */
    static String baseEnd(State.Order o) {
        for (Map<String, Object> d : o.delays) if ("1".equals(d.get("status"))) return (String) d.get("from");
        return o.endTime;
    }

    static Map<String, Object> toPay(State st, State.Order o, String couponId) throws Fail {
        State.Coupon c = null;
        if (couponId != null && !couponId.isEmpty()) {
            c = couponFor(st, user(st, o.userId), o, couponId);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("totalToPay", money(toPay(st, o, c)));
        return m;
    }

    /** The trip's balance: what it owes less what the coupon (null: none) takes off. */
    static double toPay(State st, State.Order o, State.Coupon c) {
        double owed = owed(st, o);
        return Math.max(0, owed - deduction(c, owed));
    }

    /** Coupons and paying the balance of a trip wait for its settlement (status 3). */
    static State.Order settled(State.Order o) throws Fail {
        if (!"3".equals(o.status)) throw new Fail("ec00105", "订单尚未结算");
        return o;
    }

    /**
     * A coupon of the user for this order: unused ("0"), not past its end, and the order owes at
     * least its minimum (ec00120 / ec00121 otherwise).
     */
    static State.Coupon couponFor(State st, State.User u, State.Order o, String couponId) throws Fail {
        State.Coupon c = null;
        for (State.Coupon k : st.coupons) if (k.id.equals(couponId) && u.id.equals(k.userId)) c = k;
        if (c == null) throw new Fail("ec00120", "优惠券不存在");
        if (!"0".equals(c.status) || (c.endTime != null && c.endTime.compareTo(format(new Date())) < 0)) {
            throw new Fail("ec00120", "该优惠券已使用或已过期");
        }
        if (c.minAmount > 0 && owed(st, o) < c.minAmount) {
            throw new Fail("ec00121", "订单金额未满" + money(c.minAmount) + "元，不能使用该优惠券");
        }
        return c;
    }

    static List<State.Coupon> usableCoupons(State st, State.User u, State.Order o) {
        List<State.Coupon> out = new ArrayList<>();
        for (State.Coupon c : st.couponsOf(u.id)) {
            if ("0".equals(c.status) && (c.endTime == null || c.endTime.compareTo(format(new Date())) >= 0)) out.add(c);
        }
        return out;
    }

    /**
     * What a coupon takes off an amount: a discount coupon (type "1") takes (10 - amount) tenths
     * of it, at most its maxDeduction; the others their amount. Never more than the amount.
     */
    static double deduction(State.Coupon c, double amount) {
        if (c == null) return 0;
        double off = "1".equals(c.type) ? amount * (10 - c.amount) / 10 : c.amount;
        if ("1".equals(c.type) && c.maxDeduction > 0) off = Math.min(off, c.maxDeduction);
        return round(Math.min(amount, Math.max(0, off)));
    }

    // ------------------------------------------------------------------ cancelling

    /**
     * Unpaid orders cancel free; a paid one free until 30 minutes before its pick-up time, then for
     * one hour's rent (a day's at a store). Once the car is in use it cannot be cancelled (ec00095).
     */
    static double cancelFee(State st, State.Order o) throws Fail {
        if ("0".equals(o.status)) return 0;
        if (!"1".equals(o.status)) throw new Fail("ec00095", "订单已开始用车，不能取消");
        long left = parse(o.startTime).getTime() - System.currentTimeMillis();
        if (left > FREE_CANCEL_MS) return 0;
        State.Car c = car(st, o);
        return Math.min(o.paid, isStore(o) ? c.dayPrice : c.hourPrice);
    }

    static Object cancel(State st, Call call, State.Order o) throws Fail {
        double fee = cancelFee(st, o);
        State.User u = call.user();
        u.balance = round(u.balance + o.paid - fee);
        o.cancelFee = fee;
        o.paid = fee;
        o.status = "7";
        State.Car c = car(st, o);
        c.status = "0";
        return null;
    }

    // ------------------------------------------------------------------ renewal

    /** Short orders paid or in use renew, at most twice, and not fixed-time packages (ec00047). */
    static void renewable(State.Order o) throws Fail {
        if (isStore(o) || (!"1".equals(o.status) && !"2".equals(o.status))) {
            throw new Fail("ec00051", "该订单不能续租，请联系客服");
        }
        if ("2".equals(o.comboType)) throw new Fail("ec00060", "固定时长套餐不支持续租");
        int n = 0;
        for (Map<String, Object> d : o.delays) if (!"2".equals(d.get("status"))) n++;
        if (n >= MAX_RENEWALS) throw new Fail("ec00047", "每个订单仅可续租两次");
    }

    static Map<String, Object> unpaidDelay(State.Order o) {
        for (Map<String, Object> d : o.delays) if ("0".equals(d.get("status"))) return d;
        return null;
    }

    /**
     * The price of renewing from delayTime (the return time, or now when that has passed) to
     * newReturnTime: later than delayTime by at most 24 hours (ec00048). Rent is hours at the car's
     * price; the time overdue since the return time is charged as overtime at the same rate.
     */
    static Map<String, Object> delayPrice(State st, State.Order o, Call call) throws Fail {
        Date end = parse(o.endTime);
        Date base = parseOr(call.need("delayTime"));
        Date to = parseOr(call.need("newReturnTime"));
        if (base.before(end) || !to.after(base) || to.getTime() - base.getTime() > RENEW_HOURS * 3600000L) {
            throw new Fail("ec00048", "续租时间不正确");
        }
        State.Car c = car(st, o);
        long hours = (to.getTime() - base.getTime() + 3599999) / 3600000;
        long overHours = (base.getTime() - end.getTime() + 3599999) / 3600000;
        double rent = hours * c.hourPrice;
        double overtime = overHours * c.hourPrice;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderRentCount", money(rent + overtime));
        List<Map<String, Object>> infos = new ArrayList<>();
        infos.add(priceInfo("2", rent, hours, new String[]{"ORDERRENT", money(rent), "ORDERMILEAGE", "0.00", "ORDERINSURANCE", "0.00"}));
        if (overtime > 0) {
            infos.add(priceInfo("3", overtime, overHours, new String[]{"ORDERRENT", money(overtime), "ORDERMILEAGE", "0.00"}));
        }
        m.put("priceInfo", infos);
        m.put("rent", rent);
        m.put("overtime", overtime);
        return m;
    }

    static Map<String, Object> priceInfo(String type, double total, long hours, String[] items) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("totalPrice", money(total));
        m.put("duration", hours + "小时");
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < items.length; i += 2) {
            Map<String, Object> it = new LinkedHashMap<>();
            it.put("itemCode", items[i]);
            it.put("amount", items[i + 1]);
            list.add(it);
        }
        m.put("priceItem", list);
        return m;
    }

    /** The unpaid renewal as DelayOrderUnPaidActivity reads it (time, insurance, mileage). */
    static Map<String, Object> unpaidJson(State st, State.Order o, Map<String, Object> d) {
        double rent = (Double) d.get("rent");
        double overtime = (Double) d.get("overtime");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.id);
        m.put("startDate", d.get("from"));
        m.put("endDate", d.get("to"));
        m.put("priceSum", money(rent + overtime));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("orderSonPriceEntities", amounts(money(rent), "0.00", "0.00"));
        r.put("expectAmount", money(rent));
        r.put("orderSonId", d.get("id"));
        m.put("renewal", r);
        if (overtime > 0) {
            Map<String, Object> t = new LinkedHashMap<>();
            t.put("orderSonPriceEntities", amounts(money(overtime), "0.00"));
            t.put("expectAmount", money(overtime));
            t.put("orderSonId", d.get("timeoutId"));
            m.put("timeout", t);
        }
        return m;
    }

    static List<Map<String, Object>> amounts(String... values) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (String v : values) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("amount", v);
            out.add(m);
        }
        return out;
    }

    // ------------------------------------------------------------------ car, uploads

    /** The code the car box checks when paired for this order. */
    static String securityCode(State.Order o) {
        return String.format(Locale.US, "%06d", Math.abs(("box" + o.id).hashCode()) % 1000000);
    }

    static int photos(Call call) {
        int n = 0;
        for (Map.Entry<String, byte[]> f : call.files.entrySet()) {
            if (f.getKey().startsWith("carPics:") && f.getValue().length > 0) n++;
        }
        return n;
    }

    // ------------------------------------------------------------------ violations

    static List<State.Peccancy> peccanciesOf(State st, String orderId) {
        List<State.Peccancy> out = new ArrayList<>();
        for (State.Peccancy p : st.peccancies) if (p.orderId.equals(orderId)) out.add(p);
        return out;
    }

    static List<Map<String, Object>> peccancyList(State st, Call call, boolean store) throws Fail {
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Order o : mine(st, call)) {
            if (isStore(o) != store) continue;
            for (State.Peccancy p : peccanciesOf(st, o.id)) out.add(peccancyJson(st, o, p));
        }
        return out;
    }

    static List<Map<String, Object>> orderPeccancies(State st, Call call) throws Fail {
        State.Order o = mineOrder(st, call);
        List<Map<String, Object>> out = new ArrayList<>();
        for (State.Peccancy p : peccanciesOf(st, o.id)) out.add(peccancyJson(st, o, p));
        return out;
    }

    static Map<String, Object> peccancyJson(State st, State.Order o, State.Peccancy p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", o.id);
        m.put("peccancyId", p.id);
        m.put("peccancyCode", p.code);
        m.put("peccancyCore", String.valueOf(p.points));
        m.put("peccancyCost", money(p.fine));
        m.put("plates", car(st, o).plate);
        m.put("peccancyDescribe", p.describe);
        m.put("peccancyTime", p.time);
        m.put("peccancyPlace", p.place);
        m.put("status", p.status);
        return m;
    }

    // ------------------------------------------------------------------ formats

    static Date parse(String s) {
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(s);
        } catch (ParseException | NullPointerException e) {
            throw new IllegalStateException("bad time in state: " + s);
        }
    }

    /** A time the app sent; a malformed one is a wrong renewal time (ec00048). */
    static Date parseOr(String s) throws Fail {
        try {
            return new SimpleDateFormat(TIME, Locale.US).parse(s);
        } catch (ParseException e) {
            throw new Fail("ec00048", "续租时间不正确");
        }
    }
}
