/*
 * A city with its id, name, grouping initial and a point given as double coordinates.
 */
package cn.zaldarix.app.bean;

/**
 * A city the service runs in.
 */
public class City {
    public String cityId;
    public String cityName;
    public String initial; //首字母
    public double latitude;
    public double longitude;
}
