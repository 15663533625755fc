/*
 * Part of the backend stand-in: car lists and maps, stations and regions, car detail and prices,
 * time-share, pay-after and reserve bookings, packages. Orders go into state.orders;
 * a booked car gets status "1".
 */
package cn.zaldarix.standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import cn.zaldarix.standin.StandInServer.Call;
import cn.zaldarix.standin.StandInServer.Fail;

import static cn.zaldarix.standin.Routes.format;
import static cn.zaldarix.standin.Routes.money;

final class BookingRoutes {
    /** A city serves points within this distance of its centre. */
    static final double CITY_RADIUS_M = 60000;
    static final double TIME_SHARE_DEPOSIT = 500;
    static final double RESERVE_DEPOSIT = 2000;
    static final double ONE_INSURANCE = 10;
    static final double DAY_INSURANCE = 30;
    static final double SOFMP_PER_DAY = 20;
    /** Hours from which an hourly rental is charged by the day. */
    static final int CONVERT_HOURS = 6;
    /** Minutes a pay-after booking holds the car before it must be picked up. */
    static final int PAY_AFTER_HOLD_MIN = 15;

    private BookingRoutes() {
    }

    static void register(StandInServer s) {
        State st = s.state;

        // the car list and the car types to reserve
        s.route("/car/divideList", call -> {
            double[] at = coords(call);
            State.City city = cityOf(st, call, at, "ec00042");
            String type = call.need("type");
            State.Combo combo = combo(st, call.get("comboId"));
            List<State.Car> cars = freeCars(st, city, call, type, combo, false);
            sort(cars, call.get("orderBy"), at, type, combo, false);
            if (cars.isEmpty()) throw new Fail("ec00043", "附近暂无可租车辆");
            List<Object> out = new ArrayList<>();
            for (State.Car c : page(cars, call)) out.add(carItem(st, c, at, type, combo));
            return out;
        });
        s.route("/car/reserveList", call -> {
            double[] at = coords(call);
            State.City city = cityOf(st, call, at, "ec00084");
            String type = call.need("type");
            List<State.Car> types = carTypes(st, freeCars(st, city, call, type, null, true));
            sort(types, call.get("orderBy"), at, type, null, true);
            if (types.isEmpty()) throw new Fail("ec00043", "附近暂无可租车型");
            List<Object> out = new ArrayList<>();
            for (State.Car c : page(types, call)) out.add(typeItem(st, c, at, type));
            return out;
        });

        // the map: cars or stores around its centre, the districts of its city
        s.route("/car/divideCars", call -> {
            double[] at = coords(call);
            State.City city = cityOf(st, call, at, "ec00042");
            String type = call.need("type");
            State.Combo combo = combo(st, call.get("comboId"));
            List<State.Car> cars = freeCars(st, city, call, type, combo, false);
            sort(cars, "1", at, type, combo, false);
            if (cars.isEmpty()) throw new Fail("ec00043", "附近暂无可租车辆");
            List<Object> out = new ArrayList<>();
            for (State.Car c : cars) out.add(carItem(st, c, at, type, combo));
            return out;
        });
        s.route("/station/map", call -> {
            double[] at = coords(call);
            State.City city = cityOf(st, call, at, "ec00084");
            String type = call.need("type");
            List<State.Car> types = carTypes(st, freeCars(st, city, call, type, null, true));
            List<Object> out = new ArrayList<>();
            for (State.Station station : st.stations) {
                List<Object> here = new ArrayList<>();
                for (State.Car c : types) if (c.stationId.equals(station.id)) here.add(typeItem(st, c, at, type));
                if (here.isEmpty()) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("latitude", String.valueOf(station.latitude));
                m.put("longitude", String.valueOf(station.longitude));
                m.put("carTypeCount", String.valueOf(here.size()));
                m.put("carTypes", here);
                out.add(m);
            }
            if (out.isEmpty()) throw new Fail("ec00043", "附近暂无门店");
            return out;
        });
        s.route("/city/districts", call -> {
            double[] at = coords(call);
            State.City city = cityOf(st, call, at, "ec00042");
            List<Object> list = new ArrayList<>();
            for (State.District d : st.districts) {
                if (!d.cityId.equals(city.cityId)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("districtName", d.name);
                m.put("latitude", String.valueOf(d.latitude));
                m.put("longitude", String.valueOf(d.longitude));
                list.add(m);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("cityName", city.cityName);
            out.put("districts", list);
            return out;
        });

        // the pay-after map: the city, its stations and regions, a station's cars
        s.route("/city/info", call -> {
            State.City city = cityOf(st, call, coords(call), "ec00042");
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("cityId", city.cityId);
            return out;
        });
        s.route("/station/list", call -> {
            State.City city = known(st.city(call.need("cityId")), "ec00042");
            List<Object> out = new ArrayList<>();
            for (State.Station station : st.stations) {
                if (station.cityId.equals(city.cityId)) out.add(stationMark(st, station));
            }
            return out;
        });
        s.route("/city/regionals", call -> {
            State.City city = known(st.city(call.need("cityId")), "ec00042");
            List<Object> out = new ArrayList<>();
            for (State.Regional r : st.regionals) {
                if (!r.cityId.equals(city.cityId)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("type", r.type);
                m.put("radius", r.radius);
                m.put("coordVOs", coordVOs(r.points));
                out.add(m);
            }
            return out;
        });
        s.route("/station/cars", call -> {
            State.Station station = known(st.station(call.need("stationId")), "ec00043");
            List<Object> out = new ArrayList<>();
            for (State.Car c : st.cars) {
                if (!c.stationId.equals(station.id) || !"0".equals(c.status)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("carId", c.id);
                m.put("carBigPic", c.pic);
                m.put("brandName", c.brand);
                m.put("seriesName", c.model);
                m.put("comCartypeStyle", c.seats + "座");
                m.put("electrombile", c.power);
                m.put("mileLeft", c.mileage + "km");
                m.put("fuelPercentage", "");
                m.put("hourPrice", money(c.hourPrice));
                m.put("lcf", money(c.kmPrice));
                m.put("license", c.plate);
                m.put("regionalId", c.regionalId);
                out.add(m);
            }
            return out;
        });

        // a car's detail, prices, return stations and the order
        s.route("/car/detail", call -> carDetail(st, call));
        s.route("/car/dividePrice", call -> {
            State.Car c = known(st.car(call.need("carId")), "ec00065");
            State.Combo combo = combo(st, call.get("comboId"));
            Date pick = time(call.need("pickCarDate"), "ec00065");
            Date back = time(call.need("returnCarDate"), "ec00065");
            String type = call.need("type");
            checkSpan(pick, back, type, combo, "ec00065");
            return priceDetail(timeShareItems(c, pick, back, type, combo), deposited(call, TIME_SHARE_DEPOSIT));
        });
        if (!s.routed("/car/returnStations")) {
            s.route("/car/returnStations", call -> {
                State.Car c = known(st.car(call.need("carId")), "ec00043");
                List<Object> out = new ArrayList<>();
                for (State.Station station : st.stations) {
                    if (station.cityId.equals(c.cityId)) out.add(returnStation(station));
                }
                return out;
            });
        }
        s.route("/order/divideSubmit", call -> {
            State.User u = call.user();
            State.Car c = known(st.car(call.need("carId")), "ec00103");
            if (!"0".equals(c.status)) throw new Fail("ec00103", "该车辆已被预订，请选择其他车辆");
            checkCustomer(st, u);
            State.Station back = known(st.station(call.need("returnStationId")), "ec00111");
            if (!back.cityId.equals(c.cityId)) throw new Fail("ec00111", "还车网点不在车辆所在城市");
            State.Order o = newOrder(st, u, c);
            o.businessType = call.need("businessType");
            o.comboId = call.get("comboId") == null ? "" : call.get("comboId");
            o.returnStationId = back.id;
            if (call.get("pickCarDate") == null || call.get("pickCarDate").isEmpty()) {
                // pay after use: held for the pick-up, charged after the return
                if (u.deposit <= 0) throw new Fail("ec00104", "您的账户尚未充值保证金");
                o.rentType = "3";
                o.startTime = format(minutesFromNow(PAY_AFTER_HOLD_MIN));
                o.endTime = "";
                if ("1".equals(call.get("openSOFMP"))) o.items.put("ORDERSOFMP", 0.0);
            } else {
                State.Combo combo = combo(st, o.comboId);
                Date pick = time(call.get("pickCarDate"), "ec00110");
                Date back2 = time(call.need("returnCarDate"), "ec00111");
                Date now = new Date();
                if (combo == null && pick.getTime() < now.getTime() - 60000) {
                    throw new Fail("ec00110", "取车时间已过，请重新选择");
                }
                if (combo != null && back2.before(now)) throw new Fail("ec00110", "套餐时段已结束");
                checkSpan(pick, back2, o.businessType, combo, "ec00111");
                Map<String, Double> priced = timeShareItems(c, pick, back2, o.businessType, combo);
                boolean free = "true".equals(call.get("useBond"));
                if (free && !"1".equals(deposited(call, TIME_SHARE_DEPOSIT))) {
                    throw new Fail("ec00103", "保证金不足，不能免押金");
                }
                charge(o, priced, call.get("itemIds"), free);
                o.startTime = format(pick);
                o.endTime = format(back2);
            }
            st.orders.put(o.id, o);
            c.status = "1";
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("orderId", o.id);
            out.put("orderNumber", o.id);
            out.put("orderType", "3".equals(o.rentType) ? 9 : 1);
            out.put("orderAmount", money(o.amount));
            out.put("needPay", money(o.amount - o.paid));
            return out;
        });

        // a car type at a store
        s.route("/car/reserveDetail", call -> {
            State.Car c = carType(st, call.need("carTypeId"));
            String type = call.need("type");
            State.Station store = st.station(c.stationId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("carTypeId", typeId(c));
            m.put("carTypeName", c.brand + " " + c.model);
            m.put("carBigPic", c.pic);
            m.put("price", money(periodPrice(c, type)));
            m.put("insurance", money(DAY_INSURANCE));
            if ("2".equals(type)) {
                List<Object> days = new ArrayList<>();
                Calendar d = Calendar.getInstance();
                for (int i = 0; i < 28; i++) {
                    Map<String, Object> day = new LinkedHashMap<>();
                    day.put("date", new SimpleDateFormat("yyyy-MM-dd").format(d.getTime()));
                    day.put("price", money(dayPrice(c, d)));
                    days.add(day);
                    d.add(Calendar.DAY_OF_MONTH, 1);
                }
                m.put("prices", days);
            }
            m.put("companyId", st.company.comCode);
            m.put("companyName", st.company.name);
            m.put("storeId", store.id);
            m.put("storeName", store.name);
            m.put("storeAddress", store.address);
            m.put("storeContact", store.contact);
            m.put("latitude", String.valueOf(store.latitude));
            m.put("longitude", String.valueOf(store.longitude));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("power", c.power);
            info.put("fuel", "0".equals(c.power) ? "92#" : "");
            info.put("sweptVolume", "0".equals(c.power) ? "1.5L" : "");
            info.put("capacity", String.valueOf(c.seats));
            info.put("age", "驾龄1年以上");
            m.put("carInfo", info);
            return m;
        });
        s.route("/car/reservePrice", call -> {
            State.Car c = carType(st, call.need("carTypeId"));
            Date pick = time(call.need("pickCarDate"), "ec00065");
            Date back = time(call.need("returnCarDate"), "ec00065");
            if (!back.after(pick)) throw new Fail("ec00065", "还车时间必须晚于取车时间");
            return priceDetail(reserveItems(c, pick, back), deposited(call, RESERVE_DEPOSIT));
        });
        s.route("/order/reserveSubmit", call -> {
            State.User u = call.user();
            State.Car type = carType(st, call.need("carTypeId"));
            if (!type.stationId.equals(call.need("storeId"))) throw new Fail("ec00103", "门店没有该车型");
            checkCustomer(st, u);
            State.Car c = null;
            for (State.Car k : st.cars) {
                if (typeId(k).equals(typeId(type)) && "0".equals(k.status)) c = c == null ? k : c;
            }
            if (c == null) throw new Fail("ec00103", "该车型已约满，请选择其他车型");
            Date pick = time(call.need("pickCarDate"), "ec00110");
            Date back = time(call.need("returnCarDate"), "ec00110");
            if (pick.getTime() < System.currentTimeMillis() - 60000) throw new Fail("ec00110", "取车时间已过，请重新选择");
            if (!back.after(pick)) throw new Fail("ec00110", "还车时间必须晚于取车时间");
            State.Order o = newOrder(st, u, c);
            o.rentType = "2";
            o.businessType = call.need("type");
            o.carTypeId = typeId(type);
            o.returnStationId = c.stationId;
            charge(o, reserveItems(c, pick, back), call.get("itemIds"), false);
            o.startTime = format(pick);
            o.endTime = format(back);
            st.orders.put(o.id, o);
            c.status = "1";
            State.Station store = st.station(c.stationId);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("orderId", o.id);
            m.put("orderNumber", o.id);
            m.put("status", o.status);
            m.put("orderAmount", money(o.amount));
            m.put("carTypeName", c.brand + " " + c.model);
            m.put("companyName", st.company.name);
            m.put("storeName", store.name);
            m.put("storeContract", store.contact);
            m.put("pickCarStoreAddress", store.address);
            m.put("pickCarStoreLatitude", String.valueOf(store.latitude));
            m.put("pickCarStoreLongitude", String.valueOf(store.longitude));
            Map<String, Object> son = new LinkedHashMap<>();
            son.put("type", "1");
            son.put("actuallyAmount", money(o.amount));
            son.put("startTime", o.startTime);
            son.put("endTime", o.endTime);
            Map<String, Object> price = new LinkedHashMap<>();
            price.put("orderSonPrice", Arrays.asList(son));
            m.put("detailPrice", price);
            return m;
        });

        // packages
        s.route("/car/meals", call -> {
            List<Object> out = new ArrayList<>();
            for (State.Combo m : st.combos) {
                if (!onSale(m)) continue;
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("campaginId", m.id);
                item.put("campaginName", m.name);
                item.put("timeLimit", m.startTime + "-" + (minutes(m.endTime) <= minutes(m.startTime) ? "次日" : "") + m.endTime);
                out.add(item);
            }
            return out;
        });
        s.route("/car/mealTip", call -> {
            Map<String, Object> out = new LinkedHashMap<>();
            out.put("tipMsg", st.comboTip);
            return out;
        });
    }

    // ---- the car detail ----

    static Map<String, Object> carDetail(State st, Call call) throws Fail {
        State.Car c = known(st.car(call.need("carId")), "ec00043");
        if (!"0".equals(c.status)) throw new Fail("ec00043", "该车辆已被预订");
        String type = call.get("type") == null || call.get("type").isEmpty() ? "3" : call.get("type");
        State.Combo combo = combo(st, call.get("comboId"));
        State.Station station = st.station(c.stationId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("carId", c.id);
        m.put("carName", c.brand + " " + c.model);
        m.put("license", c.plate);
        m.put("carBigPic", c.pic);
        m.put("companyName", st.company.name);
        m.put("storeContact", station.contact);
        m.put("stationId", station.id);
        m.put("pickCarStationName", station.name);
        m.put("pickCarAddress", station.address);
        m.put("returnCarStationName", station.name);
        m.put("latitude", String.valueOf(station.latitude));
        m.put("longitude", String.valueOf(station.longitude));
        m.put("hourPrice", money(c.hourPrice));
        m.put("dayPrice", money(c.dayPrice));
        m.put("mileagePrice", money(c.kmPrice));
        m.put("dayMileagePrice", money(c.kmPrice));
        m.put("sdewPrice", money(SOFMP_PER_DAY));
        m.put("regionalPrice", c.regionalId.isEmpty() ? "" : money(c.hourPrice));
        m.put("regionalRemark", c.regionalId.isEmpty() ? "" : "在区域内任意停车点还车");
        m.put("oneInsurance", money(ONE_INSURANCE));
        m.put("dayInsurance", money(DAY_INSURANCE));
        m.put("advTimeMax", "1440");
        m.put("convertTime", String.valueOf(CONVERT_HOURS));
        m.put("rentTime", "2".equals(type) ? "24" : "1");
        m.put("rentDay", "2".equals(type) ? "30" : "3");
        m.put("fullCut", "");
        m.put("wzcToken", UUID.randomUUID().toString().replace("-", ""));
        m.put("createOrderTipMsg", "下单后请在" + PAY_AFTER_HOLD_MIN + "分钟内取车，超时订单将自动取消。");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("license", c.plate);
        info.put("power", c.power);
        info.put("fuel", "0".equals(c.power) ? "92#" : "");
        info.put("mileLeft", "0".equals(c.power) ? c.mileage + "km" : "");
        info.put("electricVolume", "1".equals(c.power) ? c.mileage + "km" : "");
        info.put("capacity", String.valueOf(c.seats));
        m.put("carInfo", info);
        if (combo != null) {
            Date[] window = window(combo);
            m.put("pickCarDate", format(window[0]));
            m.put("returnCarDate", format(window[1]));
            Map<String, Object> ci = new LinkedHashMap<>();
            ci.put("limitTime", combo.startTime + "-" + combo.endTime);
            ci.put("rentPrice", money(combo.price));
            ci.put("mileagePrice", money(c.kmPrice));
            ci.put("insurancePrice", money(ONE_INSURANCE));
            ci.put("timeOutFee", money(c.hourPrice));
            m.put("comboInfo", ci);
        }
        return m;
    }

    // ---- prices ----

    /**
     * The items of a time-share booking: hourly rent, charged by the day from CONVERT_HOURS on, or
     * daily rent; a package's fixed price for its window.
     */
    static Map<String, Double> timeShareItems(State.Car c, Date pick, Date back, String type, State.Combo combo) {
        long hours = (long) Math.ceil((back.getTime() - pick.getTime()) / 3600000.0);
        long days = Math.max(1, (long) Math.ceil(hours / 24.0));
        boolean daily = "2".equals(type) || hours >= CONVERT_HOURS;
        Map<String, Double> items = new LinkedHashMap<>();
        if (combo != null) {
            items.put("ORDERRENT", combo.price);
            items.put("ORDERINSURANCE", ONE_INSURANCE);
        } else {
            items.put("ORDERRENT", daily ? days * c.dayPrice : hours * c.hourPrice);
            items.put("ORDERINSURANCE", daily ? days * DAY_INSURANCE : ONE_INSURANCE);
        }
        items.put("ORDERMILEAGE", 0.0);
        items.put("ORDERDEPOSIT", TIME_SHARE_DEPOSIT);
        items.put("ORDERSOFMP", days * SOFMP_PER_DAY);
        return items;
    }

    /** The items of a reservation: the day prices of the days booked, less for long rentals. */
    static Map<String, Double> reserveItems(State.Car c, Date pick, Date back) {
        long days = Math.max(1, (long) Math.ceil((back.getTime() - pick.getTime()) / 86400000.0));
        Calendar d = Calendar.getInstance();
        d.setTime(pick);
        double rent = 0;
        for (long i = 0; i < days; i++) {
            rent += dayPrice(c, d);
            d.add(Calendar.DAY_OF_MONTH, 1);
        }
        double factor = days >= 365 ? 0.65 : days >= 180 ? 0.7 : days >= 90 ? 0.75 : days >= 30 ? 0.8 : 1;
        Map<String, Double> items = new LinkedHashMap<>();
        items.put("ORDERRENT", (double) Math.round(rent * factor));
        items.put("ORDERINSURANCE", days * DAY_INSURANCE);
        items.put("ORDERMILEAGE", 0.0);
        items.put("ORDERDEPOSIT", RESERVE_DEPOSIT);
        items.put("ORDERSOFMP", days * SOFMP_PER_DAY);
        return items;
    }

    /** A weekend day costs a fifth more. */
    static double dayPrice(State.Car c, Calendar day) {
        int w = day.get(Calendar.DAY_OF_WEEK);
        return w == Calendar.SATURDAY || w == Calendar.SUNDAY ? Math.round(c.dayPrice * 1.2) : c.dayPrice;
    }

    /** The price of one period of a rent type: "2" day, "3" month, "4" quarter, "5" half year, "6" year. */
    static double periodPrice(State.Car c, String type) {
        switch (type) {
            case "3": return Math.round(c.dayPrice * 30 * 0.8);
            case "4": return Math.round(c.dayPrice * 90 * 0.75);
            case "5": return Math.round(c.dayPrice * 180 * 0.7);
            case "6": return Math.round(c.dayPrice * 365 * 0.65);
            default: return c.dayPrice;
        }
    }

    /** The answer the detail screens read: every item, the total of the required ones. */
    static Map<String, Object> priceDetail(Map<String, Double> items, String allowFreeDeposit) {
        List<Object> list = new ArrayList<>();
        double total = 0;
        for (Map.Entry<String, Double> e : items.entrySet()) {
            boolean required = !"ORDERSOFMP".equals(e.getKey());
            if (required) total += e.getValue();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("itemId", e.getKey());
            m.put("price", money(e.getValue()));
            m.put("required", required ? "1" : "0");
            list.add(m);
        }
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("priceItem", list);
        out.put("totalPrice", money(total));
        out.put("allowFreeDeposit", allowFreeDeposit);
        return out;
    }

    /** "1" when the caller's deposit covers the booking's, so it need not pay it again; else "0". */
    static String deposited(Call call, double needed) {
        State.User u = call.session.user;
        return u != null && u.deposit >= needed ? "1" : "0";
    }

    /** Charges the items the app chose; the required ones must be among them, the deposit unless waived. */
    static void charge(State.Order o, Map<String, Double> priced, String itemIds, boolean depositWaived) throws Fail {
        Set<String> chosen = new HashSet<>();
        if (itemIds != null) for (String id : itemIds.split(",")) if (!id.trim().isEmpty()) chosen.add(id.trim());
        for (String id : chosen) if (!priced.containsKey(id)) throw new Fail("ec0001", "无效的计价项: " + id);
        for (Map.Entry<String, Double> e : priced.entrySet()) {
            String id = e.getKey();
            boolean optional = "ORDERSOFMP".equals(id) || ("ORDERDEPOSIT".equals(id) && depositWaived);
            if (!chosen.contains(id) && !optional) throw new Fail("ec0001", "缺少计价项: " + id);
            if (chosen.contains(id)) {
                o.items.put(id, e.getValue());
                o.amount += e.getValue();
            }
        }
    }

    // ---- rules ----

    /** Certified, no order still open, nothing owed. */
    static void checkCustomer(State st, State.User u) throws Fail {
        for (State.Order o : st.orders.values()) {
            if (!o.userId.equals(u.id)) continue;
            if ("0".equals(o.status) || "1".equals(o.status) || "2".equals(o.status)) {
                throw new Fail("ec00040", "您有尚未完结的订单");
            }
            if ("3".equals(o.status) && o.paid < o.amount) throw new Fail("ec00081", "您有欠费的订单，请补缴欠费后再次下单。");
        }
        if (!"2".equals(u.status)) throw new Fail("ec00026", "您的租客信息尚未审核通过");
    }

    /** The rental must end after it starts and last between the type's shortest and longest span. */
    static void checkSpan(Date pick, Date back, String type, State.Combo combo, String code) throws Fail {
        if (!back.after(pick)) throw new Fail(code, "还车时间必须晚于取车时间");
        if (combo != null) return;
        double hours = (back.getTime() - pick.getTime()) / 3600000.0;
        boolean daily = "2".equals(type);
        if (hours < (daily ? 24 : 1) - 0.001) throw new Fail(code, daily ? "日租最短租期为1天" : "最短租期为1小时");
        if (hours > (daily ? 30 * 24 : 3 * 24) + 0.001) throw new Fail(code, daily ? "日租最长租期为30天" : "时租最长租期为3天");
    }

    static State.Combo combo(State st, String id) throws Fail {
        if (id == null || id.isEmpty()) return null;
        for (State.Combo m : st.combos) if (m.id.equals(id) && onSale(m)) return m;
        throw new Fail("ec00101", "该套餐已下架，请选择其他套餐");
    }

    static boolean onSale(State.Combo m) {
        return m.endDate == null || m.endDate.isEmpty()
                || new SimpleDateFormat("yyyy-MM-dd").format(new Date()).compareTo(m.endDate) <= 0;
    }

    /** The package's window that has not ended yet: [start, end]. */
    static Date[] window(State.Combo m) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        start.add(Calendar.DAY_OF_MONTH, -1);
        start.add(Calendar.MINUTE, minutes(m.startTime));
        int length = minutes(m.endTime) - minutes(m.startTime);
        if (length <= 0) length += 24 * 60;
        while (true) {
            Calendar end = (Calendar) start.clone();
            end.add(Calendar.MINUTE, length);
            if (end.getTimeInMillis() > System.currentTimeMillis()) return new Date[]{start.getTime(), end.getTime()};
            start.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    // ---- places ----

    /** The point the app sends; none (or 0, 0) answers ec00012, as a phone without a fix. */
    static double[] coords(Call call) throws Fail {
        try {
            double lat = Double.parseDouble(call.get("latitude"));
            double lng = Double.parseDouble(call.get("longitude"));
            if (lat != 0 || lng != 0) return new double[]{lat, lng};
        } catch (NullPointerException | NumberFormatException ignored) {
            // falls through
        }
        throw new Fail("ec00012", "未能获取您的位置");
    }

    /** The city asked for, or the one the point lies in; none answers the code given. */
    static State.City cityOf(State st, Call call, double[] at, String code) throws Fail {
        String id = call.get("cityId");
        State.City city = null;
        if (id != null && !id.isEmpty()) {
            city = st.city(id);
        } else {
            double best = CITY_RADIUS_M;
            for (State.City c : st.cities) {
                double d = distance(at[0], at[1], c.latitude, c.longitude);
                if (d <= best) {
                    best = d;
                    city = c;
                }
            }
        }
        if (city != null) {
            for (State.Station s : st.stations) if (s.cityId.equals(city.cityId)) return city;
        }
        StringBuilder open = new StringBuilder();
        for (State.City c : st.cities) {
            for (State.Station s : st.stations) {
                if (s.cityId.equals(c.cityId)) {
                    open.append(open.length() == 0 ? "" : "、").append(c.cityName);
                    break;
                }
            }
        }
        throw new Fail(code, "您所在的城市尚未开通此业务，已开通城市：" + open);
    }

    static <T> T known(T t, String code) throws Fail {
        if (t == null) throw new Fail(code, "未找到");
        return t;
    }

    /** Metres between two points (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double p1 = Math.toRadians(lat1);
        double p2 = Math.toRadians(lat2);
        double dp = p2 - p1;
        double dl = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String distanceText(double metres) {
        return metres < 1000 ? Math.round(metres) + "m" : String.format("%.1fkm", metres / 1000);
    }

    static Map<String, Object> stationMark(State st, State.Station station) {
        int free = 0;
        int parked = 0;
        for (State.Car c : st.cars) {
            if (!c.stationId.equals(station.id)) continue;
            parked++;
            if ("0".equals(c.status)) free++;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stationId", station.id);
        m.put("stationName", station.name);
        m.put("stationAddress", station.address);
        m.put("stationType", station.type);
        m.put("baiduLatitude", String.valueOf(station.latitude));
        m.put("baiduLongitude", String.valueOf(station.longitude));
        m.put("avaliableCarNum", String.valueOf(free));
        m.put("parkingNum", String.valueOf(station.parkingNum));
        m.put("avaliableParkingNum", String.valueOf(Math.max(0, station.parkingNum - parked)));
        m.put("chargingPileNum", String.valueOf(station.chargingPileNum));
        List<Object> enclosures = new ArrayList<>();
        if (station.radius > 0) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("type", 2);
            e.put("radius", station.radius);
            e.put("coordVOs", coordVOs(Arrays.asList(new double[]{station.latitude, station.longitude})));
            enclosures.add(e);
        }
        m.put("appEnclosureVoList", enclosures);
        return m;
    }

    static Map<String, Object> returnStation(State.Station station) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("stationId", station.id);
        m.put("stationName", station.name);
        m.put("address", station.address);
        m.put("type", "0");
        m.put("latitude", String.valueOf(station.latitude));
        m.put("longitude", String.valueOf(station.longitude));
        if (station.radius > 0) {
            Map<String, Object> e = new LinkedHashMap<>();
            e.put("type", "2");
            e.put("radius", String.valueOf(station.radius));
            e.put("coordVOs", coordVOs(Arrays.asList(new double[]{station.latitude, station.longitude})));
            m.put("regionalEnclosure", e);
        }
        return m;
    }

    static List<Object> coordVOs(List<double[]> points) {
        List<Object> out = new ArrayList<>();
        for (double[] p : points) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("lat", p[0]);
            m.put("lng", p[1]);
            out.add(m);
        }
        return out;
    }

    // ---- cars ----

    /**
     * The free cars of a city that pass the list's filters: car classes ("1,5"), transmission
     * ("00" manual, "01" automatic fuel, "02" automatic electric) and the price range of the type.
     */
    static List<State.Car> freeCars(State st, State.City city, Call call, String type, State.Combo combo,
                                    boolean reserve) throws Fail {
        Set<String> classes = new HashSet<>();
        String carType = call.get("carType");
        if (carType != null && !carType.isEmpty()) classes.addAll(Arrays.asList(carType.split(",")));
        String gear = call.get("transmission") == null ? "" : call.get("transmission");
        Double min = number(call.get("minPrice"));
        Double max = number(call.get("maxPrice"));
        if (min != null && max != null && min > max) throw new Fail("ec0001", "价格区间错误");
        if (combo != null && !combo.cityId.equals(city.cityId)) throw new Fail("ec00101", "该套餐不适用于当前城市");
        List<State.Car> out = new ArrayList<>();
        for (State.Car c : st.cars) {
            if (!c.cityId.equals(city.cityId) || !"0".equals(c.status)) continue;
            if (!classes.isEmpty() && !classes.contains(c.carType)) continue;
            if ("00".equals(gear) && !"0".equals(c.transmission)) continue;
            if ("01".equals(gear) && !("1".equals(c.transmission) && "0".equals(c.power))) continue;
            if ("02".equals(gear) && !("1".equals(c.transmission) && "1".equals(c.power))) continue;
            double price = price(c, type, combo, reserve);
            if (min != null && price < min) continue;
            if (max != null && price > max) continue;
            out.add(c);
        }
        return out;
    }

    static Double number(String s) throws Fail {
        if (s == null || s.isEmpty()) return null;
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new Fail("ec0001", "价格格式错误: " + s);
        }
    }

    /**
     * The list price: a reservation's per period of its type; a time-share rental's per hour (type
     * "3") or per day ("2"), or the package's.
     */
    static double price(State.Car c, String type, State.Combo combo, boolean reserve) {
        if (reserve) return periodPrice(c, type);
        if (combo != null) return combo.price;
        return "2".equals(type) ? c.dayPrice : c.hourPrice;
    }

    /** orderBy "1" nearest first, "2" cheapest first, else ("0", overall) as listed. */
    static void sort(List<State.Car> cars, String orderBy, double[] at, String type, State.Combo combo, boolean reserve) {
        if ("1".equals(orderBy)) {
            cars.sort(Comparator.comparingDouble(c -> distance(at[0], at[1], c.latitude, c.longitude)));
        } else if ("2".equals(orderBy)) {
            cars.sort(Comparator.comparingDouble(c -> price(c, type, combo, reserve)));
        }
    }

    static <T> List<T> page(List<T> all, Call call) {
        int page = (int) Math.max(0, parse(call.get("pageNum"), 0));
        int rows = (int) Math.max(1, parse(call.get("rows"), 15));
        int from = Math.min(all.size(), page * rows);
        return all.subList(from, Math.min(all.size(), from + rows));
    }

    static double parse(String s, double fallback) {
        try {
            return Double.parseDouble(s);
        } catch (NullPointerException | NumberFormatException e) {
            return fallback;
        }
    }

    static Map<String, Object> carItem(State st, State.Car c, double[] at, String type, State.Combo combo) {
        State.Station station = st.station(c.stationId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("carId", c.id);
        m.put("carName", c.brand + " " + c.model);
        m.put("license", c.plate);
        m.put("electricVolume", "1".equals(c.power) ? c.mileage + "km" : "");
        m.put("mileLeft", "0".equals(c.power) ? c.mileage + "km" : "");
        m.put("stationName", station.name);
        m.put("companyName", st.company.name);
        m.put("price", money(price(c, type, combo, false)));
        m.put("priceType", "2".equals(type) ? "1" : "0");
        m.put("carPic", c.pic);
        m.put("transmission", c.transmission);
        m.put("distance", distanceText(distance(at[0], at[1], c.latitude, c.longitude)));
        m.put("power", c.power);
        m.put("latitude", String.valueOf(c.latitude));
        m.put("longitude", String.valueOf(c.longitude));
        m.put("orderChargeType", st.company.chargeType);
        m.put("regionalId", c.regionalId);
        return m;
    }

    /** A car type: the model at a station. */
    static String typeId(State.Car c) {
        return c.stationId + "-" + c.model;
    }

    /** One car of each type among the cars given, in their order. */
    static List<State.Car> carTypes(State st, List<State.Car> cars) {
        Map<String, State.Car> types = new LinkedHashMap<>();
        for (State.Car c : cars) types.putIfAbsent(typeId(c), c);
        return new ArrayList<>(types.values());
    }

    static State.Car carType(State st, String id) throws Fail {
        for (State.Car c : st.cars) if (typeId(c).equals(id)) return c;
        throw new Fail("ec00043", "未找到该车型");
    }

    static Map<String, Object> typeItem(State st, State.Car c, double[] at, String type) {
        State.Station station = st.station(c.stationId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("carTypeId", typeId(c));
        m.put("carTypeName", c.brand + " " + c.model);
        m.put("storeName", station.name);
        m.put("companyName", st.company.name);
        m.put("price", money(periodPrice(c, type)));
        m.put("priceType", type);
        m.put("carTypePic", c.pic);
        m.put("transmission", c.transmission);
        m.put("distance", distanceText(distance(at[0], at[1], station.latitude, station.longitude)));
        m.put("power", c.power);
        return m;
    }

    // ---- orders ----

    static State.Order newOrder(State st, State.User u, State.Car c) {
        State.Order o = new State.Order();
        o.id = st.newId();
        o.userId = u.id;
        o.carId = c.id;
        o.takeStationId = c.stationId;
        o.status = "0";
        o.createTime = format(new Date());
        return o;
    }

    // ---- times and amounts ----

    static Date time(String s, String code) throws Fail {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            f.setLenient(false);
            return f.parse(s);
        } catch (ParseException | NullPointerException e) {
            throw new Fail(code, "时间格式错误: " + s);
        }
    }

    static Date minutesFromNow(int minutes) {
        return new Date(System.currentTimeMillis() + minutes * 60000L);
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }
}
