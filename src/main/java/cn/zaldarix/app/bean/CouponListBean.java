/*
 * One coupon with its limits and validity. Amounts and the end date stay text, and status and type
 * are code strings.
 */
package cn.zaldarix.app.bean;

/**
 * A coupon of the user.
 */
public class CouponListBean {
    public String userCouponId;
    public String status; //0可用 1已使用 2已过期 3
    public String type; //0现金券 1折扣券 2租金券
    public String maxDeduction;
    public String restrictionOrderMoney;
    public String endDate;
    public String appName;
    public String faceAmount;
}
