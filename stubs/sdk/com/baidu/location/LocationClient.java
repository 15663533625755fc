// Stand-in for the Baidu location SDK (not served by any registry): the position comes from a setting.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location client. There is no positioning device here: the position comes
 * from a setting, the system properties
 * <ul>
 *   <li>{@code baidu.location.lat}, {@code baidu.location.lng} (degrees, BD09LL; default 39.915, 116.404)</li>
 *   <li>{@code baidu.location.city} (default "北京市")</li>
 *   <li>{@code baidu.location.addr} (default "北京市东城区")</li>
 * </ul>
 * read at every fix. {@link #start()} delivers a network-type fix to every registered listener on
 * the main looper, and again every scan span (when it is at least 1000 ms) until {@link #stop()}.
 * Without setIsNeedAddress(true) the fix has no address.
 */
public class LocationClient {

    static final String PROP_LAT = "baidu.location.lat";
    static final String PROP_LNG = "baidu.location.lng";
    static final String PROP_CITY = "baidu.location.city";
    static final String PROP_ADDR = "baidu.location.addr";

    private static final double DEFAULT_LAT = 39.915;
    private static final double DEFAULT_LNG = 116.404;
    private static final String DEFAULT_CITY = "北京市";
    private static final String DEFAULT_ADDR = "北京市东城区";
    private static final float RADIUS_METRES = 40f;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = currentLocation();
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored in this stub; the real client uses it to bind to the SDK's
     * positioning service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(report);
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    private BDLocation currentLocation() {
        double lat = readDouble(PROP_LAT, DEFAULT_LAT);
        double lng = readDouble(PROP_LNG, DEFAULT_LNG);
        Address address = null;
        if (option.isNeedAddress) {
            address = new Address(System.getProperty(PROP_ADDR, DEFAULT_ADDR),
                    System.getProperty(PROP_CITY, DEFAULT_CITY));
        }
        // Every fix here has the network type and a fixed 40 m radius, at the properties'
        // coordinates as given, whatever coorType or openGps ask; the real client converts fixes
        // to the chosen coordinate type (gcj02 by default) and can return GPS fixes once GPS is
        // opened.
        return new BDLocation(lat, lng, RADIUS_METRES, BDLocation.TypeNetWorkLocation, address);
    }

    private static double readDouble(String key, double fallback) {
        String value = System.getProperty(key);
        if (value == null) {
            return fallback;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
