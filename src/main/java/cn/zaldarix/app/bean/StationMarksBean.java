/*
 * Serializable plain holder of a station's map position and counts, all of them strings, plus a
 * list of nested AppEnclosureVo shapes.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A pay-after station on the map, with its enclosures.
 */
public class StationMarksBean implements Serializable {
    public String stationId;
    public String stationName;
    public String stationAddress;
    public String stationType;
    public String baiduLatitude;
    public String baiduLongitude;
    public String avaliableCarNum;
    public String parkingNum;
    public String avaliableParkingNum;
    public String chargingPileNum;
    public List<AppEnclosureVo> appEnclosureVoList;

    /**
     * Unlike StationListBean.RegionalEnclosure, type here is an int and radius a double, so the
     * two enclosure classes cannot be swapped for each other.
     */
    public static class AppEnclosureVo implements Serializable {
        public int type;//2 圆 3 多边形
        public double radius;
        public List<LatAndLong> coordVOs;
    }
}
