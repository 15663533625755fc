/*
 * Holds only a token string for the charging pages.
 */
package cn.zaldarix.app.bean;

/**
 * Settings of the EV charging pages.
 */
public class H5Bean {
    public String token;
}
