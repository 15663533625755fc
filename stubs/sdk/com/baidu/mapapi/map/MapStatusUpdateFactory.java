// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's factory of camera changes: a new status, an absolute zoom, one
 * zoom level in or out, or showing a whole rectangle.
 */
public final class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        if (status == null) {
            return null;
        }
        return new MapStatusUpdate(status, 0, false);
    }

    public static MapStatusUpdate zoomTo(float zoom) {
        return new MapStatusUpdate(new MapStatus.Builder().zoom(zoom).build(), 0, false);
    }

    public static MapStatusUpdate zoomIn() {
        return new MapStatusUpdate(null, 1, true);
    }

    public static MapStatusUpdate zoomOut() {
        return new MapStatusUpdate(null, -1, true);
    }

    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds) {
        if (bounds == null) {
            return null;
        }
        return new MapStatusUpdate(bounds);
    }
}
