/*
 * Plain holder in two mirrored halves, the your* fields for the user and the his* fields for the
 * friend; only the two coupon types are ints.
 */
package cn.zaldarix.app.bean;

/**
 * What the user and the invited friend get from a share.
 */
public class ShareBean {
    public int yourCouponType; //1 折扣
    public String yourFaceAmount;
    public String yourCouponName;
    public int hisCouponType;
    public String hisFaceAmount;
    public String hisCouponName;
    public String sharedCode;
    public String companyId;
    public String campaignId;
}
