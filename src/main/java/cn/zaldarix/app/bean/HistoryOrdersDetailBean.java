/*
 * One old order with its plate, times, addresses, mileage, lease type, balance and status, all as
 * strings.
 */
package cn.zaldarix.app.bean;

/**
 * Detail of an order of the old (E享行) system.
 */
public class HistoryOrdersDetailBean {
    public String orderNumber;
    public String license;
    public String pickCarTime;
    public String returnCarTime;
    public String pickCarAddress;
    public String returnCarAddress;
    public String mileage;
    public String leaseType;
    public String balanceAmount;
    public String status;
}
