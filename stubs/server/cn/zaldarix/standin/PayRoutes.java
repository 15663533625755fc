/*
 * Part of the backend stand-in: paying orders, the deposit and balance recharge.
 * Balance pays at once: an order, the unpaid renewal, a trip's balance, a violation's fine or the
 * deposit. Alipay, UnionPay, WeChat and Suning are billing services that cannot be
 * reached here: the server hands out their trade numbers (State.Payment) and books a payment only
 * once it is marked paid, which nothing here does (a test may, as the channel's notice would).
 */
package cn.zaldarix.standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static cn.zaldarix.standin.Routes.money;
import static cn.zaldarix.standin.Routes.plain;
import static cn.zaldarix.standin.Routes.round;

/**
 * Most routes find what a call pays for with target, price it with due, record a State.Payment in
 * st.payments and hand it to book, which applies it to the balance, the deposit or the order; the
 * booked flag keeps a payment from being applied twice. A balance pay is booked at once, while the
 * other channels only return a trade number, request fields or cashier data, and /pay/result books
 * their payments later, once something has set paid.
 */
final class PayRoutes {
    private PayRoutes() {
    }

    static final String RECHARGE = "1";
    static final String DEPOSIT = "16";
    /** What the pay screen pays for an order: its rent (5, 10), the renewal, the trip's balance, a fine. */
    static final List<String> ORDER_PAYS = Arrays.asList("5", "6", "7", "8", "10");
    static final String RENEWAL = "6";
    static final String TRIP = "7";
    static final String FINE = "8";

    static void register(StandInServer s) {
        State st = s.state;

        s.route("/pay/types", call -> {
            State.User u = call.user();
            double due = due(st, u, call);
            List<String> types = new ArrayList<>(st.company.payTypes);
            // the deposit may come from the balance only when the balance covers it
            if (DEPOSIT.equals(call.get("consumType")) && u.balance < due) types.remove("5");
            return types;
        });
        s.route("/pay/check", call -> {
            State.User u = call.user();
            if (due(st, u, call) <= 0) throw new StandInServer.Fail("ec00031", "该订单已支付");
            return null;
        });
        s.route("/pay/balance", call -> {
            State.User u = call.user();
            double due = due(st, u, call);
            if (due <= 0) throw new StandInServer.Fail("ec00031", "该订单已支付");
            if (u.balance < due) throw new StandInServer.Fail("ec00070", "账户余额不足，请充值或选择其他支付方式");
            u.balance = round(u.balance - due);
            State.Payment p = newPayment(st, u, call, "5", due);
            p.paid = true;
            book(st, u, p);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("availableFunds", money(u.balance));
            return m;
        });
        s.route("/pay/unionPay", call -> {
            State.User u = call.user();
            return tn(newPayment(st, u, call, "2", payable(st, u, call)));
        });
        s.route("/pay/pay", call -> {
            State.User u = call.user();
            return wechatRequest(st, newPayment(st, u, call, "12", payable(st, u, call)));
        });
        s.route("/recharge/alipayOrder", call -> {
            State.User u = call.user();
            State.Payment p = call.get("orderId") != null
                    ? newPayment(st, u, call, "1", payable(st, u, call))
                    : newRecharge(st, u, call, "1", null);
            return alipayOrderInfo(p);
        });
        s.route("/recharge/unionPayOrder", call -> tn(newRecharge(st, call.user(), call, "2", null)));
        s.route("/recharge/wechatOrder", call -> wechatRequest(st, newRecharge(st, call.user(), call, "12", null)));
        // Suning's cashier pages (the web page of the pay screens): they show what is to be paid; nothing is paid here
        s.route("/pay/normal", call -> {
            State.User u = call.user();
            return cashier(newPayment(st, u, call, "10", payable(st, u, call)));
        });
        // the recharge screen names the trade itself, and asks for its result under that name
        s.route("/pay/other", call -> cashier(newRecharge(st, call.user(), call, "10", call.need("orderId"))));
        s.route("/pay/result", call -> {
            State.User u = call.user();
            if (RECHARGE.equals(call.get("consumType"))) {
                State.Payment p = rechargeOf(st, u, call);
                if (p == null || !p.paid) throw new StandInServer.Fail("ec00072", "未查询到支付结果，请稍后再试");
                book(st, u, p);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("availableFunds", money(u.balance));
                return m;
            }
            boolean booked = false;
            for (State.Payment p : st.payments.values()) {
                if (p.paid && !p.booked && p.userId.equals(u.id) && p.consumType.equals(call.get("consumType"))
                        && p.orderId.equals(target(st, u, call))) {
                    book(st, u, p);
                    booked = true;
                }
            }
            if (!booked && due(st, u, call) > 0) throw new StandInServer.Fail("ec00072", "未查询到支付结果，请稍后再试");
            return null;
        });

        s.route("/balance/coupons", call -> {
            call.user();
            List<Map<String, Object>> options = new ArrayList<>();
            for (State.RechargeOption o : st.company.rechargeOptions) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("money", plain(o.money) + "元");
                m.put("description", o.gift > 0 ? "充" + plain(o.money) + "元送" + plain(o.gift) + "元" : "");
                m.put("msg", o.gift > 0 ? "送" + plain(o.gift) + "元" : "");
                options.add(m);
            }
            List<String> types = new ArrayList<>(st.company.payTypes);
            types.remove("5");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("rechargeType", options);
            m.put("payType", types);
            return m;
        });
        s.route("/balance/checkPayable", call -> {
            call.user();
            if (!st.company.recharge) throw new StandInServer.Fail("ec00073", "暂不支持余额充值");
            return null;
        });
        s.route("/balance/query", call -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("availableFunds", money(call.user().balance));
            return m;
        });

        s.route("/bail/info", call -> {
            State.User u = call.user();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("paied", money(u.deposit));
            m.put("needPay", money(Math.max(0, st.company.deposit - u.deposit)));
            m.put("bondPaymentType", st.company.bondPaymentType);
            return m;
        });
        s.route("/bail/refund", call -> {
            State.User u = call.user();
            for (State.Order o : st.orders.values()) {
                if (o.userId.equals(u.id) && ("0".equals(o.status) || "1".equals(o.status) || "2".equals(o.status))) {
                    throw new StandInServer.Fail("ec00061", "您有未完成的订单，暂不能退还保证金");
                }
            }
            if (u.deposit <= 0) throw new StandInServer.Fail("ec00064", "暂无可退还的保证金");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("refund", money(u.deposit));
            u.deposit = 0;
            return m;
        });
    }

    /**
     * What is paid: the deposit of the user (consumType 16, orderId = the user's id) or an order
     * (ORDER_PAYS), whose id the balance pay sends with the app's one-letter prefix.
     */
    static String target(State st, State.User u, StandInServer.Call call) throws StandInServer.Fail {
        String consumType = call.need("consumType");
        String id = call.need("orderId");
        if (DEPOSIT.equals(consumType)) {
            if (!id.equals(u.id)) throw new StandInServer.Fail("ec0000", "订单不存在");
            return "";
        }
        if (!ORDER_PAYS.contains(consumType)) {
            throw new StandInServer.Fail("ec0001", "暂不支持的支付类型: " + consumType);
        }
        if (!st.orders.containsKey(id) && id.length() > 1 && Character.isLetter(id.charAt(0))) id = id.substring(1);
        State.Order o = st.order(id);
        if (!o.userId.equals(u.id)) throw new StandInServer.Fail("ec0000", "订单不存在");
        if ("4".equals(o.status)) throw new StandInServer.Fail("ec00030", "订单已取消");
        return o.id;
    }

    /**
     * The amount still to pay for the target: the deposit, the unpaid renewal, the trip's balance,
     * the violations' fines (sorId names one), or the rest of the order's amount.
     */
    static double due(State st, State.User u, StandInServer.Call call) throws StandInServer.Fail {
        String orderId = target(st, u, call);
        if (orderId.isEmpty()) return round(Math.max(0, st.company.deposit - u.deposit));
        State.Order o = st.order(orderId);
        switch (call.need("consumType")) {
            case RENEWAL:
                Map<String, Object> d = OrderRoutes.unpaidDelay(o);
                return d == null ? 0 : round((Double) d.get("rent") + (Double) d.get("overtime"));
            case TRIP:
                return round(OrderRoutes.toPay(st, o, chosenCoupon(st, o)));
            case FINE:
                double fines = 0;
                for (State.Peccancy p : fines(st, o, call.get("sorId"))) fines += p.fine;
                return round(fines);
            default:
                return round(Math.max(0, o.amount - o.paid));
        }
    }

    /** The coupon chosen for the order (/coupon/useForOrder) while it is unused. */
    static State.Coupon chosenCoupon(State st, State.Order o) {
        for (State.Coupon c : st.coupons) {
            if (c.id.equals(o.couponId) && c.userId.equals(o.userId) && "0".equals(c.status)) return c;
        }
        return null;
    }

    /** The order's unhandled violations: the one sorId names, or all when it names none. */
    static List<State.Peccancy> fines(State st, State.Order o, String sorId) throws StandInServer.Fail {
        boolean one = sorId != null && !sorId.isEmpty();
        boolean named = false;
        List<State.Peccancy> out = new ArrayList<>();
        for (State.Peccancy p : OrderRoutes.peccanciesOf(st, o.id)) {
            if (one && !sorId.equals(p.id)) continue;
            named = true;
            if ("0".equals(p.status) || "2".equals(p.status)) out.add(p);
        }
        if (one && !named) throw new StandInServer.Fail("ec0000", "违章记录不存在");
        return out;
    }

    static double payable(State st, State.User u, StandInServer.Call call) throws StandInServer.Fail {
        double due = due(st, u, call);
        if (due <= 0) throw new StandInServer.Fail("ec00031", "该订单已支付");
        return due;
    }

    static State.Payment newPayment(State st, State.User u, StandInServer.Call call, String channel, double amount)
            throws StandInServer.Fail {
        State.Payment p = new State.Payment();
        p.id = "P" + st.newId();
        p.userId = u.id;
        p.channel = channel;
        p.consumType = call.need("consumType");
        p.orderId = target(st, u, call);
        p.sorId = call.get("sorId") == null ? "" : call.get("sorId");
        p.amount = amount;
        st.payments.put(p.id, p);
        return p;
    }

    /** A balance recharge of one of the amounts offered; id null: the server numbers it. */
    static State.Payment newRecharge(State st, State.User u, StandInServer.Call call, String channel, String id)
            throws StandInServer.Fail {
        if (!st.company.recharge) throw new StandInServer.Fail("ec00073", "暂不支持余额充值");
        String money = call.need("money");
        State.RechargeOption option = null;
        for (State.RechargeOption o : st.company.rechargeOptions) if (money.equals(plain(o.money))) option = o;
        if (option == null) throw new StandInServer.Fail("ec0001", "充值金额不正确: " + money);
        State.Payment p = new State.Payment();
        p.id = id != null ? id : "P" + st.newId();
        p.userId = u.id;
        p.channel = channel;
        p.consumType = RECHARGE;
        p.amount = option.money;
        st.payments.put(p.id, p);
        return p;
    }

    /** The recharge a result query asks about: by its trade number, else the user's newest of that money. */
    static State.Payment rechargeOf(State st, State.User u, StandInServer.Call call) {
        String id = call.get("orderId");
        if (id != null && !id.isEmpty()) {
            State.Payment p = st.payments.get(id);
            return p != null && p.userId.equals(u.id) && RECHARGE.equals(p.consumType) ? p : null;
        }
        State.Payment found = null;
        for (State.Payment p : st.payments.values()) {
            if (p.userId.equals(u.id) && RECHARGE.equals(p.consumType) && plain(p.amount).equals(call.get("money"))) found = p;
        }
        return found;
    }

    /**
     * Books a paid payment once: the balance with its gift, the deposit, or the order's paid amount
     * and what it paid for (the renewal moves the return time on; the trip's coupon is used and the
     * trip finished; the fines are handled). A trip owing nothing then no longer answers as owing.
     */
    static void book(State st, State.User u, State.Payment p) throws StandInServer.Fail {
        if (p.booked) return;
        p.booked = true;
        if (RECHARGE.equals(p.consumType)) {
            double gift = 0;
            for (State.RechargeOption o : st.company.rechargeOptions) if (o.money == p.amount) gift = o.gift;
            u.balance = round(u.balance + p.amount + gift);
        } else if (p.orderId.isEmpty()) {
            u.deposit = round(u.deposit + p.amount);
        } else {
            State.Order o = st.order(p.orderId);
            if (FINE.equals(p.consumType)) {
                for (State.Peccancy f : fines(st, o, p.sorId)) f.status = "3";
                if ("4".equals(o.settleStatus) && fines(st, o, null).isEmpty()) o.settleStatus = "2";
                return;
            }
            if (RENEWAL.equals(p.consumType)) {
                Map<String, Object> d = OrderRoutes.unpaidDelay(o);
                if (d == null) return;
                d.put("status", "1");
                o.endTime = (String) d.get("to");
            } else if (TRIP.equals(p.consumType)) {
                State.Coupon c = chosenCoupon(st, o);
                o.couponOff = OrderRoutes.deduction(c, OrderRoutes.owed(st, o));
                if (c != null) c.status = "1";
            }
            o.paid = round(o.paid + p.amount);
            o.payType = p.channel;
            if (o.paid >= o.amount && "0".equals(o.status)) o.status = "1";
            if (TRIP.equals(p.consumType) && "3".equals(o.status) && OrderRoutes.owed(st, o) <= 0) {
                o.status = "6";
                if ("1".equals(o.settleStatus)) o.settleStatus = "2";
            }
        }
    }

    static Map<String, Object> tn(State.Payment p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tn", p.id);
        return m;
    }

    /** The fields of WeChat's PayReq, as the server signs them (the stand-in holds no merchant key). */
    static Map<String, Object> wechatRequest(State st, State.Payment p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("appId", st.company.wechatAppId);
        m.put("partnerId", "1900000109");
        m.put("prepayId", "wx" + p.id);
        m.put("nonceStr", Long.toHexString(p.id.hashCode() & 0xffffffffL));
        m.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        m.put("packageValue", "Sign=WXPay");
        m.put("sign", "unsigned");
        return m;
    }

    /** The order string PayTask.pay takes (app pay; unsigned, the stand-in holds no merchant key). */
    static String alipayOrderInfo(State.Payment p) {
        String biz = "{\"out_trade_no\":\"" + p.id + "\",\"total_amount\":\"" + money(p.amount)
                + "\",\"subject\":\"" + (RECHARGE.equals(p.consumType) ? "余额充值" : "租车费用") + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}";
        return "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&version=1.0&sign=unsigned";
    }

    static Map<String, Object> cashier(State.Payment p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("tradeNo", p.id);
        m.put("amount", money(p.amount));
        m.put("paid", p.paid);
        return m;
    }
}
