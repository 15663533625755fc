/*
 * A single limit, typed Integer so an absent value stays null rather than 0.
 */
package cn.zaldarix.app.bean;

/**
 * Limits of an enterprise car application.
 */
public class GovernmentApplyBean {
    public Integer limitTime; //分钟
}
