// Stand-in for the Baidu Map search SDK (not served by any registry): no search service here.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for one Baidu walking route: its steps, each with the points it walks through. The
 * stand-in search finds no routes, so none is ever made.
 */
public class WalkingRouteLine {

    private final List<WalkingStep> steps = new ArrayList<>();

    WalkingRouteLine() {
    }

    public List<WalkingStep> getAllStep() {
        return steps;
    }

    /** One step of a walking route. */
    public static class WalkingStep {

        private final List<LatLng> wayPoints = new ArrayList<>();

        WalkingStep() {
        }

        public List<LatLng> getWayPoints() {
            return wayPoints;
        }
    }
}
