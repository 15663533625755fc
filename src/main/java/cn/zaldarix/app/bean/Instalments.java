/*
 * One instalment with its amount, due time, and pay and overdue flags, all as strings.
 */
package cn.zaldarix.app.bean;

/**
 * One instalment of a long rental.
 */
public class Instalments {
    public String type; //1 2 3
    public String money;
    public String payStatus; //0未付 1已付
    public String deadLineTime;
    public String deadLineStatus; //0:正常，1:逾期
}
