// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

/**
 * Stand-in for the Baidu geocoding search. There is no address data here but the device's own: a
 * reverse geocode is answered, on the main looper, with the location it was given, no POIs, and
 * for a point within 100 m of the location setting (baidu.location.lat/lng, see LocationClient)
 * that setting's address and city (baidu.location.addr/city); any other point gets an empty
 * address and an empty address component. The answer goes to the listener registered when it is
 * delivered.
 */
public class GeoCoder {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (option == null || option.location == null) {
            return false;
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(SearchResult.ERRORNO.NO_ERROR, option.location);
        LatLng device = new LatLng(number("baidu.location.lat", 39.915), number("baidu.location.lng", 116.404));
        if (DistanceUtil.getDistance(device, option.location) <= 100) {
            result.address = System.getProperty("baidu.location.addr", "北京市东城区");
            result.getAddressDetail().city = System.getProperty("baidu.location.city", "北京市");
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    private static double number(String key, double fallback) {
        try {
            return Double.parseDouble(System.getProperty(key, String.valueOf(fallback)).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
