/*
 * One order row as the lists receive it, with money, dates, places, stores and violation states as
 * strings. STATUS_TYPE turns a status code into text by index. Code 0 gives the first entry and 7
 * the last, while 4 and 5 give empty text. A code outside 0 to 7 throws
 * ArrayIndexOutOfBoundsException.
 */
package cn.zaldarix.app.bean;

/**
 * An order in the order lists.
 */
public class OrderBean {
    public String orderId;
    public String orderNumber;
    public String status;
    public String orderChargeType; //0 分时 1 后付
    public String orderPayStatus;
    public String orderAmount;
    public String totalRest;
    public String orderTime;
    public String carName;
    public String carTypeName;
    public String license;
    public String pickCarDate;
    public String returnCarDate;
    public String pickCarAddress;
    public String returnCarAddress;
    public String pickCarStoreName;
    public String returnCarStoreName;
    public String peccancyStatus;
    public String returnViolationStatus;

    /**
     * Status text by status code (see OrderDetailActivity.statusCodes).
     */
    public static final String[] STATUS_TYPE = {"已预订", "待取车", "进行中", "已还车", "", "", "已完成", "已取消"};
}
