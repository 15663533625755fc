// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's "my location" layer style: how the map follows the location,
 * whether the direction is shown, and a custom icon (null = the default dot).
 */
public class MyLocationConfiguration {

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }

    /**
     * Only NORMAL here; the Baidu SDK also has FOLLOWING and COMPASS.
     */
    public enum LocationMode {
        NORMAL
    }
}
