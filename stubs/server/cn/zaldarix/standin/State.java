/*
 * Part of the backend stand-in: its state, in memory, seeded from seed.json (cities, stations, cars,
 * one user, coupons, the company's settings). Orders and everything else are made at run time.
 * Every handler runs under a lock on this object.
 */
package cn.zaldarix.standin;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {

    public static class User {
        public String id;
        public String phone;
        public String password;
        public String name;
        public String headPic = "";
        public String loginToken;
        /** Certification: "0" none, "1" under review, "2" passed, "3" refused. */
        public String status = "0";
        public double balance;
        public double deposit;
        /** Device ids this user has logged in from (the unfamiliar-device check). */
        public List<String> devices = new ArrayList<>();
        /** The account is disabled (forgot-password codes are refused: ec00046). */
        public boolean disabled;
        /** The session the user last logged in with; another one that still holds the user has ended (ec00045). */
        public transient StandInServer.Session session;
        /** Verification pictures uploaded (idCardPic, dlPic, mavenPic, othersPicture, handsHoldIDCard) and their fields. */
        public final Map<String, byte[]> pictures = new LinkedHashMap<>();
        public final Map<String, String> idDocs = new LinkedHashMap<>();
        // personal centre
        /** "0" female, "1" male, "" not given. */
        public String gender = "";
        /** The Zhima credit score recorded once the credit service granted it ("" until then). */
        public String zmScore = "";
    }

    public static class City {
        public String cityId;
        public String cityName;
        public String initial;
        public double latitude;
        public double longitude;
        public boolean hot;
    }

    public static class Station {
        public String id;
        public String name;
        public String cityId;
        public String address;
        public double latitude;
        public double longitude;
        /** Station kind as the map colours it: "1" normal, "2" shared, "3" vip. */
        public String type = "1";
        // booking area
        public String contact = "";
        public int parkingNum;
        public int chargingPileNum;
        /** Radius in metres of the circle a car may be returned in around the station (0: none). */
        public int radius;
    }

    public static class Car {
        public String id;
        public String plate;
        public String brand;
        public String model;
        public int seats;
        public String stationId;
        public String cityId;
        public double latitude;
        public double longitude;
        /** Price per hour and per kilometre, in yuan. */
        public double hourPrice;
        public double kmPrice;
        public double dayPrice;
        /** Remaining range in km. */
        public int mileage;
        public String pic = "";
        /** "0" free, "1" booked or in use. */
        public String status = "0";
        public String mac = "";
        // booking area
        /** "1" automatic, "0" manual. */
        public String transmission = "1";
        /** "0" fuel, "1" electric. */
        public String power = "1";
        /** Class code: 1 economy, 2 business, 3 comfort, 4 luxury, 5 SUV, 6 MPV. */
        public String carType = "1";
        /** The pay-after region the car belongs to ("" none). */
        public String regionalId = "";
    }

    public static class Coupon {
        public String id;
        public String userId;
        public String name;
        public double amount;
        /** "0" unused, "1" used, "2" expired. */
        public String status = "0";
        public String type = "1";
        public String endTime;
        /** An exchange code turns into a coupon of the user who types it (empty once used). */
        public String code = "";
        /** Order amount a coupon needs (0: none) and, for a discount coupon, its largest deduction. */
        public double minAmount;
        public double maxDeduction;
    }

    /** A traffic violation found for an order's car while it was rented. */
    public static class Peccancy {
        public String id;
        public String orderId;
        public String code;
        public int points;
        public double fine;
        public String time;
        public String place;
        public String describe = "";
        /** "0" and "2" unhandled, "1" the user says paid (under review), "3" handled. */
        public String status = "0";
    }

    /** A rating tag: level 1 for ratings of 1-3 stars, 0 for 4-5. */
    public static class Tag {
        public String content;
        public int level;
    }

    public static class Order {
        public String id;
        public String userId;
        public String carId;
        /** "1" time-share, "2" reserve (store), "3" pay-after. */
        public String rentType = "1";
        /**
         * The app's codes (OrderBean.STATUS_TYPE): "0" booked, unpaid; "1" paid, waiting for pick-up;
         * "2" in use; "3" returned, settling; "6" finished; "7" cancelled.
         */
        public String status = "0";
        public String startTime;
        public String endTime;
        public String createTime;
        public String takeStationId;
        public String returnStationId;
        public double amount;
        public double paid;
        public String couponId = "";
        /** What the chosen coupon took off once the trip's balance was paid. */
        public double couponOff;
        public String comboId = "";
        public String payType = "";
        public final List<Map<String, Object>> delays = new ArrayList<>();
        // booking area
        /** "3" hourly, "2" daily (time-share); "2".."6" day to year (reserve). */
        public String businessType = "";
        /** Reserve orders: the car type booked. */
        public String carTypeId = "";
        /** The price items charged at booking, by item id (ORDERRENT, ORDERINSURANCE...). */
        public final Map<String, Double> items = new LinkedHashMap<>();
        // orders area
        /** The number shown to the user; the id when empty. */
        public String number = "";
        /** After return: "0" settling, "1" owing, "4" owing for violations, "2" paid off; "" before. */
        public String settleStatus = "";
        /** Kilometres driven (charged at the car's kmPrice on settlement). */
        public double km;
        /** "1" a combo (package) order; comboType "2" a fixed-time package that cannot be renewed. */
        public String comboType = "";
        public double cancelFee;
        public String cancelFeedback = "";
        /** Commands the car got for this order: "open", "lock", "horn". */
        public final List<String> controls = new ArrayList<>();
        /** Damage reports: description and the number of photos. */
        public final List<Map<String, Object>> damages = new ArrayList<>();
        /** The trip's rating (level, content, photos), null until rated. */
        public Map<String, Object> evaluation;
    }

    public static class Company {
        public String comCode;
        public String contact;
        /** Which screen Home's entry buttons open: the server's charge type. */
        public String chargeType = "1";
        /** Documents asked for on top of ID card and licence: "0" none, "1" work card, "2" another document. */
        public String otherPicType = "0";
        public String otherPicDesc = "";
        // booking area
        public String name = "";
        // personal centre
        /** Whether the balance can be recharged (the account screens' recharge check). */
        public boolean recharge = true;
        /** The Zhima score from which no deposit is asked, and the company's Zhima app id. */
        public String zmScoreLine = "650";
        public String zmAppId = "";
        /** How the sub-account is used (HTML, shown by the account screen's notice). */
        public String subsidiaryInstructions = "";
        /** Pay channels offered, as accountType codes: "5" balance, "1" Alipay, "2" UnionPay, "12" WeChat, "10" Suning. */
        public List<String> payTypes = new ArrayList<>(Arrays.asList("5", "1", "2", "12", "10"));
        /** The deposit a user pays before renting, and where: "1" in the app, "0" at a store. */
        public double deposit = 500;
        public String bondPaymentType = "1";
        /** The recharge amounts offered. */
        public List<RechargeOption> rechargeOptions = new ArrayList<>(Arrays.asList(
                new RechargeOption(50, 0), new RechargeOption(100, 10), new RechargeOption(200, 30)));
        /** The app id the server signs WeChat pay requests for. */
        public String wechatAppId = "wx0123456789abcdef";
    }

    /** A campaign: in the home carousel, as a home gift pop-up, and in the campaign list. */
    public static class Campaign {
        public String campaignId;
        public String title;
        /** "1"/"5" recharge, "3" share, "4" register. */
        public String campaignType;
        public String pic;
        public boolean carousel;
        public boolean gift;
        /** Carousel target: urlType "1" in the app (appInnerUrlFlag "0" centre, "1" balance, "2" share), "2" outside. */
        public String urlType = "1";
        public String appInnerUrlFlag = "0";
        public String outSideUrl = "";
    }

    /** The home notice, shown once per id. */
    public static class Notice {
        public String id;
        public String content;
    }

    /** Versions for the update check: below minVersionCode the update is forced. */
    public static class Release {
        public int latestVersionCode;
        public int minVersionCode;
        /** The latest build as the distribution server lists it: app name, version name, build number. */
        public String appName;
        public String versionName;
        public String buildNo;
    }

    /** A recharge amount and the gift credited with it. */
    public static class RechargeOption {
        public double money;
        public double gift;

        public RechargeOption(double money, double gift) {
            this.money = money;
            this.gift = gift;
        }
    }

    /** A package (combo): a fixed price for a daily time window, e.g. 20:00 to 08:00 the next day. */
    public static class Combo {
        public String id;
        public String name;
        public String cityId;
        /** The window, "HH:mm"; an end not after the start is on the next day. */
        public String startTime;
        public String endTime;
        public double price;
        /** Last day on sale, "yyyy-MM-dd" ("" none). */
        public String endDate = "";
    }

    /** A pay-after region of a city: a circle ("2", centre and radius in metres) or a polygon ("3"). */
    public static class Regional {
        public String id;
        public String cityId;
        public String type;
        public double radius;
        /** Points as [latitude, longitude]. */
        public List<double[]> points = new ArrayList<>();
    }

    /** A district of a city, with its centre. */
    public static class District {
        public String cityId;
        public String name;
        public double latitude;
        public double longitude;
    }

    public List<City> cities = new ArrayList<>();
    public List<Campaign> campaigns = new ArrayList<>();
    public Notice notice = new Notice();
    public Release release = new Release();
    public List<Station> stations = new ArrayList<>();
    public List<Car> cars = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public Company company = new Company();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public List<Peccancy> peccancies = new ArrayList<>();
    /** The reasons a user may give for cancelling, and the tags of a trip's rating. */
    public List<String> cancelReasons = new ArrayList<>();
    public List<Tag> evaluateTags = new ArrayList<>();
    /** Codes sent by SMS, by phone (the stand-in "sends" them into this map). */
    public final Map<String, String> sentCodes = new LinkedHashMap<>();
    // booking area
    public List<Combo> combos = new ArrayList<>();
    public List<Regional> regionals = new ArrayList<>();
    public List<District> districts = new ArrayList<>();
    /** The notice shown above the packages. */
    public String comboTip = "";
    /** The help centre's page (HTML). */
    public String helpCenter = "";
    private int nextId = 1000;

    public static State seeded() {
        try (Reader r = new InputStreamReader(State.class.getResourceAsStream("seed.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, State.class);
        } catch (Exception e) {
            throw new IllegalStateException("stand-in seed.json unreadable", e);
        }
    }

    public synchronized String newId() {
        return String.valueOf(++nextId);
    }

    public User userByPhone(String phone) {
        for (User u : users) if (u.phone.equals(phone)) return u;
        return null;
    }

    public User userByToken(String token) {
        for (User u : users) if (token != null && token.equals(u.loginToken)) return u;
        return null;
    }

    public Car car(String id) {
        for (Car c : cars) if (c.id.equals(id)) return c;
        return null;
    }

    public Station station(String id) {
        for (Station s : stations) if (s.id.equals(id)) return s;
        return null;
    }

    public City city(String id) {
        for (City c : cities) if (c.cityId.equals(id)) return c;
        return null;
    }

    public Order order(String id) throws StandInServer.Fail {
        Order o = id == null ? null : orders.get(id);
        if (o == null) throw new StandInServer.Fail("ec0000", "订单不存在");
        return o;
    }

    public List<Coupon> couponsOf(String userId) {
        List<Coupon> out = new ArrayList<>();
        for (Coupon c : coupons) if (userId.equals(c.userId)) out.add(c);
        return out;
    }

    // ---- enterprise car applications, campaign pages, the charging pages ----

    /** The company's enterprise car service: its members, their department cards, the applications. */
    public static class Enterprise {
        /** How far after the server's time a take time may lie, in minutes. */
        public int limitTime = 120;
        /** Member user id -> department id. */
        public Map<String, String> members = new LinkedHashMap<>();
        public List<Card> cards = new ArrayList<>();
        public List<Apply> applies = new ArrayList<>();
    }

    /** A department's card (cards pay the enterprise's trips). */
    public static class Card {
        public String cardId;
        public String cardNum;
        public String deptId;
    }

    /** An enterprise car application. */
    public static class Apply {
        public String id;
        public String userId;
        public String applyDate;
        /** "0" under review, "1" refused, "2" passed, "3" cancelled. */
        public String status = "0";
        public String cardNum;
        public String carId;
        public String stationId;
        public String pickCarDate;
        public String returnCarDate;
        public String approver = "";
        public String approverPhone = "";
        public String approverNote = "";
    }

    /** A campaign of the activity centre, with its page. */
    public static class Act {
        public String campaignId;
        /** "1"/"5" recharge, "3" share, "4" personal centre. */
        public String campaignType;
        /** 1 running, 2 over. */
        public int status = 1;
        public String inListPic = "";
        public String html = "";
    }

    public Enterprise enterprise = new Enterprise();
    public List<Act> acts = new ArrayList<>();
    /** The server's clock as "yyyy-MM-dd HH:mm"; empty: the real time. */
    public String clock = "";
    /** Tokens of the charging pages, by user id. */
    public final Map<String, String> h5Tokens = new LinkedHashMap<>();
    // ---- personal centre: sub-account, refunds, withdrawals, invoices, feedback, sharing

    /** A movement of a user's sub-account: dealType 1 recharge bonus, 2 car use, 3/4 manual -/+, 5 cleared. */
    public static class SubAccountDeal {
        public String userId;
        public String dealTime;
        public double dealFee;
        public String dealType;
    }

    /** A refund to a user, split over the accounts it goes back to. */
    public static class Refund {
        public String id;
        public String userId;
        public String orderId = "";
        public String orderNumber = "";
        public String title;
        public String refundDate;
        /** The order's kind as the refund detail gives it ("0" time-share ...); the app adds one for rentType. */
        public String consumerType = "0";
        public String carName = "";
        public List<RefundPart> details = new ArrayList<>();
    }

    public static class RefundPart {
        /** Pay type codes of the app's PayTypeConfig: "1" Alipay, "2" UnionPay, "5" balance, "12" WeChat... */
        public String accountType;
        public double refundPrice;
        public String createTime;
        /** "1"/"2" applied, "3" failed, "4" refunded. */
        public String refundStatus = "1";
        public String successTime = "";
    }

    /** A withdrawal of balance to an Alipay account. */
    public static class Withdrawal {
        public String id;
        public String userId;
        public double amount;
        public String tradeName;
        /** "1" Alipay. */
        public String accountType = "1";
        public String account;
        /** "1" applied, "2" processed, "3" rejected, "4" refunded, "5" failed. */
        public String status = "1";
        public String tradeDate;
        public String operationDate = "";
        public String realOperationDate = "";
        public String tradeNumber = "";
        public String remark = "";
    }

    /** An invoice asked for some finished orders. */
    public static class Invoice {
        public String id;
        public String userId;
        public List<String> orderIds = new ArrayList<>();
        public double amount;
        /** "1" company, "2" person. */
        public String taxpayerType;
        /** "1" plain, "2" VAT. */
        public String invoiceType;
        public String invoiceTitle;
        public String invoiceTaxpayerNo = "";
        public String addressPhone = "";
        public String bankNameNumber = "";
        public String linkUser;
        public String linkPhone;
        public String mailAddress;
        public String email = "";
        public String createTime;
        /** "0" submitted, "1" sent (with its logistics). */
        public String status = "0";
        public String logisticsCompany = "";
        public String logisticsNo = "";
    }

    public static class Feedback {
        public String userId;
        public String content;
        public String contact;
        public String time;
    }

    /** A share campaign: the sharer ("your") and whoever types the shared code ("his") each get a coupon. */
    public static class ShareCampaign {
        public String campaignId;
        public String endTime;
        public String yourCouponType;
        public double yourFaceAmount;
        public String yourCouponName;
        public String hisCouponType;
        public double hisFaceAmount;
        public String hisCouponName;
    }

    /** The code a user shares for a campaign, and the users who exchanged it. */
    public static class SharedCode {
        public String code;
        public String userId;
        public String campaignId;
        public List<String> usedBy = new ArrayList<>();
    }

    public List<SubAccountDeal> subAccountDeals = new ArrayList<>();
    public List<Refund> refunds = new ArrayList<>();
    public List<Withdrawal> withdrawals = new ArrayList<>();
    public List<Invoice> invoices = new ArrayList<>();
    public List<Feedback> feedbacks = new ArrayList<>();
    public List<ShareCampaign> shareCampaigns = new ArrayList<>();
    public List<SharedCode> sharedCodes = new ArrayList<>();
    /** Uploaded head pictures, by user id. */
    public final Map<String, byte[]> headPics = new LinkedHashMap<>();
    /**
     * A payment handed to a pay channel (Alipay, UnionPay, WeChat, Suning): what it pays and whether the
     * channel has reported it paid. The channels cannot be reached here, so nothing in the stand-in sets
     * paid: only a test does, as the channel's notice to the server would.
     */
    public static class Payment {
        public String id;
        public String userId;
        /** accountType of the channel. */
        public String channel;
        /** "1" balance recharge, "5"/"10" an order, "6" its renewal, "7" a trip's balance, "8" a fine, "16" the deposit. */
        public String consumType;
        /** The order paid ("" for a recharge or the deposit). */
        public String orderId = "";
        /** The violation a fine pays ("" all of the order's). */
        public String sorId = "";
        public double amount;
        public boolean paid;
        /** Set once the server has booked the paid amount (order, deposit or balance). */
        public boolean booked;
    }

    /** Payments by id (the channel's trade number). */
    public final Map<String, Payment> payments = new LinkedHashMap<>();
}
