/*
 * Price items with their total; the free-deposit flag stays a string.
 */
package cn.zaldarix.app.bean;

import java.util.List;

/**
 * Price items and total of a time-share or booked order.
 */
public class DividPriceDetailBean {
    public List<DividPriceOption> priceItem;
    public String totalPrice;
    public String allowFreeDeposit;
}
