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
        public String comboId = "";
        public String payType = "";
        public final List<Map<String, Object>> delays = new ArrayList<>();
        // orders area (J24-J33)
        /** The number shown to the user; the id when empty. */
        public String number = "";
        /** After return: "0" settling, "1" owing, "4" owing for violations; "" before. */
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
    }

    public List<City> cities = new ArrayList<>();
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
}
