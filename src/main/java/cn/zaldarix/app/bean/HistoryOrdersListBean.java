/*
 * One row of the old order list, keyed by orderId, with its plate, times and addresses.
 */
package cn.zaldarix.app.bean;

/**
 * An order of the old (E享行) system.
 */
public class HistoryOrdersListBean {
    public String orderId;
    public String orderNumber;
    public String status;
    public String license;
    public String pickCarTime;
    public String returnCarTime;
    public String pickCarAddress;
    public String returnCarAddress;
}
