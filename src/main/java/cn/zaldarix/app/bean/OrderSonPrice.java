/*
 * Plain data holder: amounts, times and mileage are kept as strings, and the part's charge items
 * sit in orderSonPrices.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * One part of an order's price (rent, extension, overtime) with its items.
 */
public class OrderSonPrice {
    public String type;
    public String actuallyAmount;
    public String startTime;
    public String endTime;
    public String mileage;
    public List<OrderSonPrices> orderSonPrices;
}
