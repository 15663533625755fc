/*
 * Turns a walking route into one polyline on a BaiduMap and frames it. setRouteLine stores the
 * route, and addToMap flattens the way points of every step into the shared points list and draws
 * them. zoomToSpan reads that same list, so it must run after addToMap to frame what was drawn.
 */
package cn.zaldarix.app.views.overlay;

import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws one walking route on the map as a polyline through the way points of all its steps, and
 * moves the map so the whole route is in view. Set as the map's marker-click listener while the
 * route is shown: the route adds no markers of its own, so marker taps are left unhandled.
 */
public class WalkingRouteOverlay implements BaiduMap.OnMarkerClickListener {
    /**
     * Blue at alpha 178 of 255, so the map shows faintly through the line.
     */
    private static final int ROUTE_COLOR = Color.argb(178, 0, 78, 255);
    private static final int ROUTE_WIDTH = 10;

    private final BaiduMap baiduMap;
    private WalkingRouteLine routeLine;
    private final List<LatLng> points = new ArrayList<>();
    private Overlay routeOverlay;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        this.baiduMap = baiduMap;
    }

    public void setRouteLine(WalkingRouteLine line) {
        this.routeLine = line;
    }

    /**
     * Adds the route to the map, replacing what this overlay drew before.
     */
    public void addToMap() {
        // Removing the old polyline first keeps repeated calls from stacking lines on the map.
        if (routeOverlay != null) {
            routeOverlay.remove();
            routeOverlay = null;
        }
        points.clear();
        // With no route or no steps nothing is drawn and points stays empty, which makes
        // zoomToSpan do nothing.
        if (routeLine == null || routeLine.getAllStep() == null) {
            return;
        }
        for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
            if (step.getWayPoints() != null) {
                points.addAll(step.getWayPoints());
            }
        }
        // A polyline needs at least two points.
        if (points.size() >= 2) {
            routeOverlay = baiduMap.addOverlay(new PolylineOptions().points(points).width(ROUTE_WIDTH).color(ROUTE_COLOR));
        }
    }

    /**
     * Zooms and moves the map so that every point of the drawn route is visible.
     */
    public void zoomToSpan() {
        // Empty only when addToMap found no way points; a route of a single point draws no line
        // but still gets framed here.
        if (points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng point : points) {
            builder.include(point);
        }
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves every marker tap to the map's default handling.
        return false;
    }
}
