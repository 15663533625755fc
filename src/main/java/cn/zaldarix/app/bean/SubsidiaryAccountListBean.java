/*
 * Plain holder of one deal's time, fee and type, all as strings.
 */
package cn.zaldarix.app.bean;

/**
 * A deal on the sub-account.
 */
public class SubsidiaryAccountListBean {
    public String dealTime;
    public String dealFee;
    public String dealType;
}
