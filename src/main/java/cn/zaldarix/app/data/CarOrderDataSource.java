/*
 * Interface only: each method returns nothing and reports through its SimpleCallback; createOrder
 * takes the order's fields as a string map of request parameters.
 */
package cn.zaldarix.app.data;

import cn.zaldarix.app.net.SimpleCallback;

import java.util.Map;

/**
 * A post-pay car: its detail, its return stations and the order made for it.
 */
public interface CarOrderDataSource {
    void getCarDetail(String carId, String comboId, String businessType, SimpleCallback callBack);

    void getStationList(String carId, SimpleCallback callBack);

    void createOrder(Map<String, String> params, SimpleCallback callBack);
}
