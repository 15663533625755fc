// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu Transit route answer; the stand-in search makes no Transit searches. */
public class TransitRouteResult extends SearchResult {

    TransitRouteResult() {
    }
}
