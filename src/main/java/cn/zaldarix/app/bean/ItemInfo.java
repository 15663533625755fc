/*
 * Name and price text of one fee item.
 */
package cn.zaldarix.app.bean;

/**
 * One fee item of a pay-after order.
 */
public class ItemInfo {
    public String itemName;
    public String price;
}
