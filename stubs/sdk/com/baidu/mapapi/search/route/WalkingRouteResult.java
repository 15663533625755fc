// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Baidu walking route answer: the routes found (none from the stand-in search). */
public class WalkingRouteResult extends SearchResult {

    private final List<WalkingRouteLine> routeLines = new ArrayList<>();

    WalkingRouteResult(ERRORNO error) {
        super(error);
    }

    public List<WalkingRouteLine> getRouteLines() {
        return routeLines;
    }
}
