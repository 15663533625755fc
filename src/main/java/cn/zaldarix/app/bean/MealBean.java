/*
 * Package id, name and time limit, all as text.
 */
package cn.zaldarix.app.bean;

/**
 * A special-offer package.
 */
public class MealBean {
    public String campaginId;
    public String campaginName;
    public String timeLimit;
}
