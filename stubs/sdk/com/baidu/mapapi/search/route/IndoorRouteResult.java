// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

/** Stand-in for the Baidu Indoor route answer; the stand-in search makes no Indoor searches. */
public class IndoorRouteResult extends SearchResult {

    IndoorRouteResult() {
    }
}
