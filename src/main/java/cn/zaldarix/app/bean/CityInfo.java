/*
 * A lone city id wrapped in an object so it can be parsed as one.
 */
package cn.zaldarix.app.bean;

/**
 * The city the pay-after map is in.
 */
public class CityInfo {
    public String cityId;
}
