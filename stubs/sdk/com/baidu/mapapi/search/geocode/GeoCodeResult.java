// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu address-to-point answer; never made by the stand-in GeoCoder. */
public class GeoCodeResult extends SearchResult {

    GeoCodeResult() {
    }
}
