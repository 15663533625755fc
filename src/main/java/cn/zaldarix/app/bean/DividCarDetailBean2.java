/*
 * Server reply for one time-share car. It covers identity and picture, company and station, pick
 * and return times, price and insurance fields, booking limits and order tips. Three nested parts
 * hold the car data, package prices and promotion texts. Every value is a string as sent, numbers
 * included, so callers must parse them.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * Detail of a time-share car: prices, station, times and the car's features.
 */
public class DividCarDetailBean2 {
    public String carId;
    public String carName;
    public String license;
    public String carBigPic;
    public String companyName;
    public String storeContact;
    public String stationId; //取车(默认还车)站点id
    public String pickCarStationName;
    public String pickCarAddress;
    public String returnCarStationName;
    public String latitude;
    public String longitude;
    public String pickCarDate;
    public String returnCarDate;
    public String hourPrice;
    public String dayPrice;
    public String mileagePrice;
    public String dayMileagePrice;
    public String sdewPrice;
    public String regionalPrice;
    public String regionalRemark;
    public String oneInsurance;
    public String dayInsurance;
    public String advTimeMax; //最多可提前预订的分钟数
    public String convertTime; //转天租车的时间段
    public String rentTime; //最短租车时长
    public String rentDay; //最长租车天数
    public String fullCut;
    public String wzcToken;
    public String createOrderTipMsg;
    public CarInfo carInfo;
    /**
     * This part is passed on its own to the car detail view's showComboPrice, while the whole bean
     * goes to the regional and normal price calls.
     */
    public ComboInfo comboInfo;
    /**
     * One entry per promotion, each holding only a description text.
     */
    public List<ActiveInfos> activeInfos;

    /**
     * Car readings such as range and charge are text, even where they are percentages.
     */
    public static class CarInfo {
        public String license;
        public String power;//0 燃油车 1 电动车
        public String fuel;
        public String sweptVolume;
        public String mileLeft;
        public String fuelPercentage;
        public String electricVolume;
        public String electricPercent;
        public String capacity;
        public String age;
    }

    public static class ComboInfo {
        public String limitTime;
        public String rentPrice;
        public String mileagePrice;
        public String insurancePrice;
        public String timeOutFee;
    }

    public static class ActiveInfos {
        public String activeDescription;
    }
}
