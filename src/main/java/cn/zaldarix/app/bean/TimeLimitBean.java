/*
 * Plain holder of a single string, the hint text of the notice.
 */
package cn.zaldarix.app.bean;

/**
 * Notice given when feedback is sent too often.
 */
public class TimeLimitBean {
    public String hint;
}
