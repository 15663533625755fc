/*
 * Fields are public and filled straight from the reply, and every value, including the score,
 * stays a string.
 */
package cn.zaldarix.app.bean;

/**
 * Zhima credit authorisation info from the server: the score, if already authorised, or the SDK parameters.
 */
public class AuthorizeBean {
    public String zmScore; //芝麻分
    public String scoreLine; //分数线
    public String appId;
    public String sign;
    public String params;
}
