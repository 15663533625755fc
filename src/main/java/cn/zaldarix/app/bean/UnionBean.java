/*
 * Plain holder of a single string, the transaction number tn.
 */
package cn.zaldarix.app.bean;

/**
 * UnionPay transaction number.
 */
public class UnionBean {
    public String tn;
}
