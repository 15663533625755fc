// Stand-in for the Baidu location SDK (not served by any registry): the position comes from a setting.
package com.baidu.location;

/**
 * Stand-in for the Baidu location SDK's location fix: position (BD09LL), accuracy radius in
 * metres, address, and how the fix was obtained (locType, with the SDK's public type codes).
 */
public class BDLocation {

    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkException = 63;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    public static final int GPS_ACCURACY_UNKNOWN = 0;
    public static final int GPS_ACCURACY_GOOD = 1;
    public static final int GPS_ACCURACY_MID = 2;
    public static final int GPS_ACCURACY_BAD = 3;

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final int locType;
    private final Address address;

    /**
     * Package-private and with no setters, unlike Baidu's BDLocation, which has a public
     * constructor and setters.
     */
    BDLocation(double latitude, double longitude, float radius, int locType, Address address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    /** Only fixes of type TypeGpsLocation have a GPS accuracy; the stand-in makes network fixes. */
    public int getGpsAccuracyStatus() {
        return GPS_ACCURACY_UNKNOWN;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address != null ? address.address : null;
    }

    public String getCity() {
        return address != null ? address.city : null;
    }
}
