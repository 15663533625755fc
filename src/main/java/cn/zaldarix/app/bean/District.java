/*
 * A district name with its coordinates as text.
 */
package cn.zaldarix.app.bean;

/**
 * A district of the current city.
 */
public class District {
    public String districtName;
    public String latitude;
    public String longitude;
}
