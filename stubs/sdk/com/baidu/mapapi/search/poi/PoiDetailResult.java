// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu POI search's detail answer. The stand-in search never makes one (it has
 * no POIs to detail), so its fields stay empty.
 */
public class PoiDetailResult extends SearchResult {

    private String name;
    private String address;
    private String type;
    private LatLng location;

    PoiDetailResult() {
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }

    public LatLng getLocation() {
        return location;
    }
}
