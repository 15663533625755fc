/*
 * Plain holder of one refund's ids, title, date and price, all as strings.
 */
package cn.zaldarix.app.bean;

/**
 * A refund in the withdrawal list.
 */
public class UserRefund {
    public String orderId;
    public String refundId;
    public String orderNumber;
    public String title;
    public String refundDate;
    public String refundPrice;
}
