/*
 * Station name with its free-car count, both kept as text.
 */
package cn.zaldarix.app.bean;

/**
 * A station where cars can be taken, with the number of cars free there.
 */
public class CarPositionBean {
    public String stationName;
    public String availableCarNum;
}
