// Stand-in for the Baidu navigation SDK (not served by any registry): no navigation engine here.
package com.baidu.navisdk.adapter;

/**
 * Stand-in for the Baidu navigation SDK's route point: longitude, latitude, name, description
 * and the coordinate system they are given in.
 */
public class BNRoutePlanNode {

    private final double longitude;
    private final double latitude;
    private final String name;
    private final String description;
    private final CoordinateType coordinateType;

    public BNRoutePlanNode(double longitude, double latitude, String name, String description,
                           CoordinateType coordinateType) {
        this.longitude = longitude;
        this.latitude = latitude;
        this.name = name;
        this.description = description;
        this.coordinateType = coordinateType;
    }

    /** Coordinate systems a route point can be given in; BD09LL is Baidu's latitude/longitude. */
    public enum CoordinateType {
        BD09LL
    }
}
