/*
 * Extension result: ids of the renewal and timeout parts plus the amount still due.
 */
package cn.zaldarix.app.bean;

/**
 * Result of submitting an extension: what is left to pay.
 */
public class DelayOrderBean {
    public String orderId;
    public String needPay;
    public String sonRenewalId;
    public String sonTimeOutId;
}
