/*
 * Plain holder that combines the car type, its price calendar, the store that offers it and, in
 * the nested CarInfo, the car's specification; coordinates and prices are strings.
 */
package cn.zaldarix.app.bean;

/**
 * Detail of a car type that can be booked at a store.
 */
public class ReserveCarDetailBean {
    public String carTypeId;
    public String carTypeName;
    public String carBigPic;
    public String price;
    public String insurance;
    /**
     * One ReserveDayRentItem per calendar day, each with its own price; it is an array, unlike the
     * lists the other beans use.
     */
    public ReserveDayRentItem[] prices;
    public String companyId;
    public String companyName;
    public String storeId;
    public String storeName;
    public String storeAddress;
    public String storeContact;
    public String latitude;
    public String longitude;
    public CarInfo carInfo;

    public static class CarInfo {
        public String power;//0 燃油车 1 电动车
        public String fuel;
        public String sweptVolume;
        public String capacity;
        public String age;
    }
}
