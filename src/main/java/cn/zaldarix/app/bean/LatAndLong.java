/*
 * A latitude and longitude pair as doubles, Serializable so the beans that hold it can be.
 */
package cn.zaldarix.app.bean;

import java.io.Serializable;

/**
 * A point of a regional enclosure (kept in the station beans that travel in bundles).
 */
public class LatAndLong implements Serializable {
    public double lat;
    public double lng;
}
