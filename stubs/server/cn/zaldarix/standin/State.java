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
        // booking area (J14-J20)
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
        // booking area (J14-J20)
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
    }

    public static class Order {
        public String id;
        public String userId;
        public String carId;
        /** "1" time-share, "2" reserve (store), "3" pay-after. */
        public String rentType = "1";
        /** "0" unpaid, "1" paid and waiting, "2" in use, "3" finished, "4" cancelled. */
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
        // booking area (J14-J20)
        /** "3" hourly, "2" daily (time-share); "2".."6" day to year (reserve). */
        public String businessType = "";
        /** Reserve orders: the car type booked. */
        public String carTypeId = "";
        /** The price items charged at booking, by item id (ORDERRENT, ORDERINSURANCE...). */
        public final Map<String, Double> items = new LinkedHashMap<>();
    }

    public static class Company {
        public String comCode;
        public String contact;
        /** Which screen Home's entry buttons open: the server's charge type. */
        public String chargeType = "1";
        // booking area (J14-J20)
        public String name = "";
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
    public List<Station> stations = new ArrayList<>();
    public List<Car> cars = new ArrayList<>();
    public List<User> users = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public Company company = new Company();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** Codes sent by SMS, by phone (the stand-in "sends" them into this map). */
    public final Map<String, String> sentCodes = new LinkedHashMap<>();
    // booking area (J14-J20)
    public List<Combo> combos = new ArrayList<>();
    public List<Regional> regionals = new ArrayList<>();
    public List<District> districts = new ArrayList<>();
    /** The notice shown above the packages. */
    public String comboTip = "";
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
