/*
 * Serializable plain holder of a station with its nested RegionalEnclosure.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A station cars can be returned to, with its enclosure.
 */
public class StationListBean implements Serializable {
    public String stationId;
    public String stationName;
    public String address;
    public String type; //0 1 2
    public String latitude;
    public String longitude;
    public RegionalEnclosure regionalEnclosure;

    /**
     * Implements Serializable as well, because Java serialization writes this object along with
     * the station whenever the field is not null.
     */
    public static class RegionalEnclosure implements Serializable {
        public String type;//2 圆 3 多边形
        public String radius;
        public List<LatAndLong> coordVOs;
    }
}
