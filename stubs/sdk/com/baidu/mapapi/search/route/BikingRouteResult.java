// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu Biking route answer; the stand-in search makes no Biking searches. */
public class BikingRouteResult extends SearchResult {

    BikingRouteResult() {
    }
}
