/*
 * Plain holder of three strings; money is text, not a number.
 */
package cn.zaldarix.app.bean;

/**
 * A recharge amount and what it brings.
 */
public class RechargeTypeBean {
    public String money;
    public String description;
    public String msg;
}
