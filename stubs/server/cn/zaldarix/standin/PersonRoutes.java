/*
 * Part of the backend stand-in: the personal centre: the user's detail and logout,
 * the Zhima credit authorisation (whose service grants nothing here), the head picture, the
 * account and sub-account, refunds and withdrawals, coupons and their exchange, invoices,
 * feedback, the share campaign and the help page.
 */
package cn.zaldarix.standin;

import cn.zaldarix.standin.StandInServer.Call;
import cn.zaldarix.standin.StandInServer.Fail;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static cn.zaldarix.standin.Routes.format;
import static cn.zaldarix.standin.Routes.money;
import static cn.zaldarix.standin.Routes.plain;

/**
 * Each route registered here reads and changes the shared State through the server's Call, and
 * every route but the help page starts with call.user(), so it acts for the session's user.
 * Handlers answer with LinkedHashMaps or lists of them, or with null, and report refusals by
 * throwing Fail with a code and message. Logout, the head picture, feedback, share codes,
 * exchanges and invoices change State, while the other routes only read it. The lists are built by
 * inserting at index 0, so they reverse State's order, and the refund, invoice and invoice-history
 * lists are then cut to one page by page().
 */
final class PersonRoutes {
    /** Most orders one invoice may cover (the app's own limit, InvoiceListActivity). */
    static final int INVOICE_MAX_ORDERS = 60;
    /** Lengths the feedback screen allows. */
    static final int FEEDBACK_MAX = 100;
    static final int CONTACT_MAX = 20;

    private PersonRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;

        // ---- the user
        s.route("/user/detail", call -> userDetail(call.user()));
        s.route("/user/logout", call -> {
            State.User u = call.user();
            call.session.user = null;
            u.loginToken = null;
            return null;
        });
        s.route("/user/uploadHead", call -> {
            State.User u = call.user();
            if (!"3".equals(call.need("picType"))) throw new Fail("ec0000", "图片类型错误");
            byte[] pic = null;
            for (Map.Entry<String, byte[]> f : call.files.entrySet()) if (f.getKey().startsWith("pic:")) pic = f.getValue();
            if (pic == null || pic.length == 0) throw new Fail("ec0001", "请选择头像图片");
            st.headPics.put(u.id, pic);
            u.headPic = "/user/headPic/" + u.id + "?v=" + st.newId();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("headPic", u.headPic);
            return m;
        });

        // ---- Zhima credit: the score is known once the credit service granted it; the
        // service's signed result cannot be verified here, so no authorisation is ever granted.
        s.route("/credit/authorizeInfo", call -> {
            State.User u = call.user();
            if (!u.phone.equals(call.need("phone"))) throw new Fail("ec0000", "手机号与登录用户不符");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("scoreLine", st.company.zmScoreLine);
            if (!u.zmScore.isEmpty()) {
                m.put("zmScore", u.zmScore);
                return m;
            }
            String params = "identity_type=1&identity_param=" + u.phone + "&user_id=" + u.id;
            m.put("appId", st.company.zmAppId);
            m.put("params", params);
            m.put("sign", digest(st.company.zmAppId + "&" + params));
            return m;
        });
        s.route("/credit/authResult", call -> {
            call.user();
            throw new Fail("ec00117", "芝麻信用授权结果无法验证，授权失败");
        });

        // ---- account and sub-account
        s.route("/user/account", call -> {
            State.User u = call.user();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("availableFunds", money(u.balance));
            m.put("freezingFunds", money(u.deposit));
            m.put("subsidiaryFunds", money(subsidiaryFunds(st, u)));
            m.put("instructions", st.company.subsidiaryInstructions);
            return m;
        });
        s.route("/balance/checkRecharge", call -> {
            call.user();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("recharge", st.company.recharge);
            return m;
        });
        s.route("/user/subsidiaryAccounts", call -> {
            State.User u = call.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.SubAccountDeal d : st.subAccountDeals) {
                if (!u.id.equals(d.userId)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("dealTime", d.dealTime);
                m.put("dealFee", (d.dealFee < 0 ? "-" : "+") + money(Math.abs(d.dealFee)));
                m.put("dealType", d.dealType);
                out.add(0, m);
            }
            return out;
        });

        // ---- refunds and withdrawals
        s.route("/refund/list", call -> {
            State.User u = call.user();
            List<State.Refund> mine = new ArrayList<>();
            for (State.Refund r : st.refunds) if (u.id.equals(r.userId)) mine.add(0, r);
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Refund r : page(mine, call)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderId", r.orderId);
                m.put("refundId", r.id);
                m.put("orderNumber", r.orderNumber);
                m.put("title", r.title);
                m.put("refundDate", r.refundDate);
                m.put("refundPrice", money(total(r)));
                out.add(m);
            }
            return out;
        });
        s.route("/refund/detail", call -> {
            State.User u = call.user();
            String id = call.need("refundId");
            for (State.Refund r : st.refunds) {
                if (!r.id.equals(id) || !u.id.equals(r.userId)) continue;
                if (!r.orderId.equals(call.get("orderId") == null ? "" : call.get("orderId"))) break;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("consumerType", r.consumerType);
                m.put("totalRefund", money(total(r)));
                m.put("orderNumber", r.orderNumber);
                m.put("carName", r.carName);
                List<Map<String, Object>> details = new ArrayList<>();
                for (State.RefundPart p : r.details) {
                    Map<String, Object> d = new LinkedHashMap<>();
                    d.put("accountType", p.accountType);
                    d.put("refundPrice", money(p.refundPrice));
                    d.put("createTime", p.createTime);
                    d.put("refundStatus", p.refundStatus);
                    d.put("successTime", p.successTime);
                    details.add(d);
                }
                m.put("details", details);
                return m;
            }
            throw new Fail("ec0000", "退款记录不存在");
        });
        s.route("/refund/withdrawDetail", call -> {
            State.User u = call.user();
            String id = call.need("tradeId");
            for (State.Withdrawal w : st.withdrawals) {
                if (!w.id.equals(id) || !u.id.equals(w.userId)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("amount", money(w.amount));
                m.put("tradeName", w.tradeName);
                m.put("accountType", w.accountType);
                m.put("account", w.account);
                m.put("status", w.status);
                m.put("tradeDate", w.tradeDate);
                m.put("operationDate", w.operationDate);
                m.put("realOperationDate", w.realOperationDate);
                m.put("tradeNumber", w.tradeNumber);
                m.put("remark", w.remark);
                return m;
            }
            throw new Fail("ec0000", "提现记录不存在");
        });

        // ---- coupons
        s.route("/coupon/list", call -> {
            State.User u = call.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Coupon c : st.couponsOf(u.id)) out.add(0, couponJson(c));
            return out;
        });
        s.route("/coupon/exchange", call -> exchange(st, call.user(), call.get("sharedCode")));

        // ---- invoices
        s.route("/invoice/list", call -> {
            State.User u = call.user();
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Order o : page(invoiceable(st, u), call)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("orderId", o.id);
                m.put("orderNumber", orderNumber(o));
                m.put("amount", money(o.paid));
                m.put("pickTime", o.startTime);
                m.put("returnTime", o.endTime);
                out.add(m);
            }
            return out;
        });
        s.route("/invoice/submit", call -> submitInvoice(st, call.user(), call));
        s.route("/invoice/history", call -> {
            State.User u = call.user();
            List<State.Invoice> mine = new ArrayList<>();
            for (State.Invoice i : st.invoices) if (u.id.equals(i.userId)) mine.add(0, i);
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Invoice i : page(mine, call)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("status", i.status);
                m.put("createTime", i.createTime);
                m.put("amount", money(i.amount));
                m.put("invoiceTitle", i.invoiceTitle);
                m.put("invoiceTaxpayerNo", i.invoiceTaxpayerNo);
                m.put("mailAddress", i.mailAddress);
                m.put("email", i.email);
                m.put("logisticsCompany", i.logisticsCompany);
                m.put("logisticsNo", i.logisticsNo);
                out.add(m);
            }
            return out;
        });

        // ---- feedback
        s.route("/user/feedback", call -> {
            State.User u = call.user();
            String content = call.need("content").trim();
            String contact = call.get("phone") == null ? "" : call.get("phone").trim();
            if (content.isEmpty()) throw new Fail("ec0001", "请填写反馈内容");
            if (content.length() > FEEDBACK_MAX) throw new Fail("ec0000", "反馈内容不能超过" + FEEDBACK_MAX + "个字");
            if (contact.length() > CONTACT_MAX) throw new Fail("ec0000", "联系方式不能超过" + CONTACT_MAX + "个字");
            State.Feedback f = new State.Feedback();
            f.userId = u.id;
            f.content = content;
            f.contact = contact;
            f.time = now();
            st.feedbacks.add(f);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("hint", "感谢您的反馈，我们会尽快处理");
            return m;
        });

        // ---- share campaign
        s.route("/campaign/shareData", call -> {
            State.User u = call.user();
            State.ShareCampaign c = shareCampaign(st, call.get("campaignId"));
            if (c == null) throw new Fail("ec0000", "活动不存在");
            if (c.endTime != null && c.endTime.compareTo(now()) < 0) throw new Fail("ec0000", "活动已结束");
            State.SharedCode code = null;
            for (State.SharedCode k : st.sharedCodes) {
                if (k.userId.equals(u.id) && k.campaignId.equals(c.campaignId)) code = k;
            }
            if (code == null) {
                code = new State.SharedCode();
                code.code = "S" + c.campaignId.toUpperCase(Locale.ROOT) + u.id.toUpperCase(Locale.ROOT) + st.newId();
                code.userId = u.id;
                code.campaignId = c.campaignId;
                st.sharedCodes.add(code);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("yourCouponType", Integer.parseInt(c.yourCouponType));
            m.put("yourFaceAmount", plain(c.yourFaceAmount));
            m.put("yourCouponName", c.yourCouponName);
            m.put("hisCouponType", Integer.parseInt(c.hisCouponType));
            m.put("hisFaceAmount", plain(c.hisFaceAmount));
            m.put("hisCouponName", c.hisCouponName);
            m.put("sharedCode", code.code);
            m.put("companyId", st.company.comCode);
            m.put("campaignId", c.campaignId);
            return m;
        });

        // ---- help centre: its page, which the app's WebView loads as it comes
        s.route("/helpCenter/index", call -> new StandInServer.Raw(200, "text/html", st.helpCenter));
    }

    /** The user as the personal centre (UserBean) and the profile (UserDetailBean) read it. */
    static Map<String, Object> userDetail(State.User u) {
        Map<String, Object> m = AccountRoutes.userJson(u);
        String status = certification(u);
        m.put("status", status);
        m.put("name", u.name);
        m.put("gender", u.gender);
        m.put("phoneNum", u.phone);
        m.put("userStatus", status);
        // each document as the paying screens read it ("3" incomplete, "0" review, "1" passed, "2" refused)
        String doc = "1".equals(u.status) ? "0" : "2".equals(u.status) ? "1" : "3".equals(u.status) ? "2" : "3";
        m.put("idPic", "");
        m.put("idStatus", doc);
        m.put("driverCardPic", "");
        m.put("driverStatus", doc);
        m.put("otherPicType", "0");
        return m;
    }

    /**
     * The app's certification codes (1 incomplete, 2 under review, 3 passed, 4 refused, 5 blacklisted)
     * for the state's ("0" none, "1" under review, "2" passed, "3" refused).
     */
    static String certification(State.User u) {
        switch (u.status) {
            case "1":
                return "2";
            case "2":
                return "3";
            case "3":
                return "4";
            default:
                return "1";
        }
    }

    static double subsidiaryFunds(State st, State.User u) {
        double sum = 0;
        for (State.SubAccountDeal d : st.subAccountDeals) if (u.id.equals(d.userId)) sum += d.dealFee;
        return sum;
    }

    static double total(State.Refund r) {
        double sum = 0;
        for (State.RefundPart p : r.details) sum += p.refundPrice;
        return sum;
    }

    /** A coupon as CouponListBean reads it; an unused coupon past its end shows as expired ("2"). */
    static Map<String, Object> couponJson(State.Coupon c) {
        Map<String, Object> m = new LinkedHashMap<>();
        String status = c.status;
        if ("0".equals(status) && c.endTime != null && c.endTime.compareTo(now()) < 0) status = "2";
        m.put("userCouponId", c.id);
        m.put("status", status);
        m.put("type", c.type);
        m.put("faceAmount", plain(c.amount));
        m.put("maxDeduction", c.maxDeduction > 0 ? money(c.maxDeduction) : "0");
        m.put("restrictionOrderMoney", c.minAmount > 0 ? plain(c.minAmount) : "");
        m.put("endDate", c.endTime);
        m.put("appName", c.name);
        return m;
    }

    /**
     * Exchanges a code for a coupon: a one-time exchange code (state.coupons' code) becomes the
     * user's coupon and is gone; a code shared for a campaign gives its "his" coupon to the user and its "your"
     * coupon to the sharer, once per user, never to the sharer himself.
     */
    static Map<String, Object> exchange(State st, State.User u, String typed) throws Fail {
        String code = typed == null ? "" : typed.trim();
        if (code.isEmpty()) throw new Fail("ec0001", "请输入兑换码");
        Map<String, Object> m = new LinkedHashMap<>();
        for (State.Coupon c : st.coupons) {
            if (!code.equalsIgnoreCase(c.code)) continue;
            c.userId = u.id;
            c.code = "";
            m.put("hint", "兑换成功，获得" + c.name);
            return m;
        }
        for (State.SharedCode k : st.sharedCodes) {
            if (!code.equalsIgnoreCase(k.code)) continue;
            if (k.userId.equals(u.id)) throw new Fail("ec0000", "不能兑换自己分享的优惠码");
            if (k.usedBy.contains(u.id)) throw new Fail("ec0000", "每个优惠码只能兑换一次");
            State.ShareCampaign c = shareCampaign(st, k.campaignId);
            if (c == null || (c.endTime != null && c.endTime.compareTo(now()) < 0)) {
                throw new Fail("ec0000", "活动已结束");
            }
            k.usedBy.add(u.id);
            st.coupons.add(coupon(st, u.id, c.hisCouponName, c.hisFaceAmount, c.hisCouponType, c.endTime));
            st.coupons.add(coupon(st, k.userId, c.yourCouponName, c.yourFaceAmount, c.yourCouponType, c.endTime));
            m.put("hint", "兑换成功，获得" + c.hisCouponName);
            return m;
        }
        throw new Fail("ec0000", "兑换码无效");
    }

    static State.Coupon coupon(State st, String userId, String name, double amount, String type, String end) {
        State.Coupon c = new State.Coupon();
        c.id = "k" + st.newId();
        c.userId = userId;
        c.name = name;
        c.amount = amount;
        c.type = type;
        c.endTime = end;
        return c;
    }

    static State.ShareCampaign shareCampaign(State st, String id) {
        for (State.ShareCampaign c : st.shareCampaigns) if (c.campaignId.equals(id)) return c;
        return null;
    }

    /** The user's finished orders (the app's status "6") that were paid and have no invoice yet, newest first. */
    static List<State.Order> invoiceable(State st, State.User u) {
        List<String> invoiced = new ArrayList<>();
        for (State.Invoice i : st.invoices) invoiced.addAll(i.orderIds);
        List<State.Order> out = new ArrayList<>();
        for (State.Order o : st.orders.values()) {
            if (u.id.equals(o.userId) && "6".equals(o.status) && o.paid > 0 && !invoiced.contains(o.id)) out.add(0, o);
        }
        return out;
    }

    /** The number the user sees for an order. */
    static String orderNumber(State.Order o) {
        return o.id;
    }

    /**
     * An invoice for some of the user's invoiceable orders: the title, recipient, phone and mailing
     * address always; a company (taxpayerType 1) its taxpayer number; a VAT invoice (invoiceType 2,
     * companies only) the address/phone and the bank; the total must be what the orders were paid.
     */
    static Object submitInvoice(State st, State.User u, Call call) throws Fail {
        List<String> ids = new ArrayList<>(Arrays.asList(call.need("orderIds").split(",")));
        if (ids.size() > INVOICE_MAX_ORDERS) throw new Fail("ec0000", "一次最多选择" + INVOICE_MAX_ORDERS + "个行程");
        List<State.Order> open = invoiceable(st, u);
        double sum = 0;
        for (String id : ids) {
            State.Order found = null;
            for (State.Order o : open) if (o.id.equals(id)) found = o;
            if (found == null) throw new Fail("ec0000", "订单" + id + "不能开具发票");
            open.remove(found);
            sum += found.paid;
        }
        double told;
        try {
            told = Double.parseDouble(call.need("totalMoney"));
        } catch (NumberFormatException e) {
            throw new Fail("ec0000", "发票金额错误");
        }
        if (Math.abs(told - sum) > 0.01) throw new Fail("ec0000", "发票金额与订单金额不符");
        String taxpayerType = call.need("taxpayerType");
        String invoiceType = call.need("invoiceType");
        if (!"1".equals(taxpayerType) && !"2".equals(taxpayerType)) throw new Fail("ec0000", "发票抬头类型错误");
        if (!"1".equals(invoiceType) && !"2".equals(invoiceType)) throw new Fail("ec0000", "发票类型错误");
        if ("2".equals(invoiceType) && !"1".equals(taxpayerType)) throw new Fail("ec0000", "个人不能开具增值税专用发票");
        State.Invoice i = new State.Invoice();
        i.id = "i" + st.newId();
        i.userId = u.id;
        i.orderIds = ids;
        i.amount = sum;
        i.taxpayerType = taxpayerType;
        i.invoiceType = invoiceType;
        i.invoiceTitle = call.need("invoiceTitle");
        if ("1".equals(taxpayerType)) i.invoiceTaxpayerNo = call.need("invoiceTaxpayerNo");
        if ("2".equals(invoiceType)) {
            i.addressPhone = call.need("addressPhone");
            i.bankNameNumber = call.need("bankNameNumber");
        }
        i.linkUser = call.need("linkUser");
        i.linkPhone = call.need("linkPhone");
        i.mailAddress = call.need("mailAddress");
        i.email = call.get("email") == null ? "" : call.get("email");
        i.createTime = now();
        st.invoices.add(i);
        return null;
    }

    /** The page of a list the app asks for: pageNum from 0, rows a page. */
    static <T> List<T> page(List<T> all, Call call) throws Fail {
        int page;
        int rows;
        try {
            page = Integer.parseInt(call.need("pageNum"));
            rows = Integer.parseInt(call.need("rows"));
        } catch (NumberFormatException e) {
            throw new Fail("ec0000", "分页参数错误");
        }
        int from = Math.min(all.size(), Math.max(0, page) * Math.max(1, rows));
        return all.subList(from, Math.min(all.size(), from + Math.max(1, rows)));
    }

    static String now() {
        return format(new Date());
    }

    static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
