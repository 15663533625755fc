// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu POI search's indoor answer; never made by the stand-in search. */
public class PoiIndoorResult extends SearchResult {

    PoiIndoorResult() {
    }
}
