/*
 * Carries the car list's filter between screens, and implements Serializable so it can travel in
 * an Intent or Bundle. Every string field starts as an empty string rather than null, and book
 * starts false. The fields are public and also have getters and setters, so callers use either
 * form.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * Filter of the car list, handed between the list and the map screens; empty strings when unset.
 */
public class CarListToMap implements Serializable {
    public String type = ""; //租车类型
    /**
     * Price bounds are text, so whoever reads them must parse them and handle the empty start
     * value.
     */
    public String minPrice = "";
    public String maxPrice = "";
    public String transmission = "";
    public String carType = "";
    public String comboId = ""; //套餐id, "" 非套餐
    /**
     * The only non-string field. Its getter is named getBook rather than isBook.
     */
    public boolean book; //订车
    public String orderChargeType = ""; //0 分时 1 后付
    /**
     * Coordinates are strings here, unlike the double fields of City and LatAndLong.
     */
    public String aLatitude = "";
    public String aLongitude = "";

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(String minPrice) {
        this.minPrice = minPrice;
    }

    public String getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(String maxPrice) {
        this.maxPrice = maxPrice;
    }

    public String getTransmission() {
        return transmission;
    }

    public void setTransmission(String transmission) {
        this.transmission = transmission;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getComboId() {
        return comboId;
    }

    public void setComboId(String comboId) {
        this.comboId = comboId;
    }

    public boolean getBook() {
        return book;
    }

    public void setBook(boolean book) {
        this.book = book;
    }

    public String getOrderChargeType() {
        return orderChargeType;
    }

    public void setOrderChargeType(String orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    public String getaLatitude() {
        return aLatitude;
    }

    public void setaLatitude(String aLatitude) {
        this.aLatitude = aLatitude;
    }

    public String getaLongitude() {
        return aLongitude;
    }

    public void setaLongitude(String aLongitude) {
        this.aLongitude = aLongitude;
    }
}
