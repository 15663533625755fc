// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu point-to-address answer: the point asked about, its address, the POIs
 * around it, its address parts and business circle. The stand-in GeoCoder fills only the point;
 * the text parts are empty, but for the device's own place (see GeoCoder).
 */
public class ReverseGeoCodeResult extends SearchResult {

    private final LatLng location;
    String address = "";
    private final String businessCircle = "";
    private final List<PoiInfo> poiList = new ArrayList<>();
    private final AddressComponent addressDetail = new AddressComponent();

    ReverseGeoCodeResult(ERRORNO error, LatLng location) {
        super(error);
        this.location = location;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessCircle() {
        return businessCircle;
    }

    public List<PoiInfo> getPoiList() {
        return poiList;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    @Override
    public String toString() {
        return "ReverseGeoCodeResult{error=" + error + ", location=" + location + ", address=" + address + "}";
    }

    /** The parts of an address. */
    public static class AddressComponent {
        /**
         * Only city and district here; the Baidu SDK's AddressComponent also has province, street
         * and streetNumber.
         */
        public String city = "";
        public String district = "";

        AddressComponent() {
        }
    }
}
