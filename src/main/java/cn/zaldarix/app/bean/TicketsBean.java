/*
 * Plain holder of a single string, the hint text to show.
 */
package cn.zaldarix.app.bean;

/**
 * Notice shown on the coupon screen.
 */
public class TicketsBean {
    public String hint;
}
