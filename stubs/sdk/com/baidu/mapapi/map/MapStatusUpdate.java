// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

/**
 * Stand-in for the Baidu map SDK's description of a camera change; made by
 * MapStatusUpdateFactory and applied by BaiduMap.setMapStatus/animateMapStatus.
 */
public final class MapStatusUpdate {

    private final MapStatus status;
    private final float zoomBy;
    private final boolean relative;
    private final LatLngBounds bounds;

    MapStatusUpdate(MapStatus status, float zoomBy, boolean relative) {
        this.status = status;
        this.zoomBy = zoomBy;
        this.relative = relative;
        this.bounds = null;
    }

    MapStatusUpdate(LatLngBounds bounds) {
        this.status = null;
        this.zoomBy = 0;
        this.relative = false;
        this.bounds = bounds;
    }

    /** The status the map has after this update is applied to current, on a view of this size. */
    MapStatus applyTo(MapStatus current, int width, int height) {
        if (bounds != null) {
            return fit(current, width, height);
        }
        if (relative) {
            return new MapStatus(current.target, current.zoom + zoomBy, true, true);
        }
        return new MapStatus(status.hasTarget ? status.target : current.target,
                status.hasZoom ? status.zoom : current.zoom, true, true);
    }

    /** Centres the bounds and takes the largest zoom at which they fit the view. */
    private MapStatus fit(MapStatus current, int width, int height) {
        LatLng ne = bounds.northeast;
        LatLng sw = bounds.southwest;
        LatLng centre = new LatLng((ne.latitude + sw.latitude) / 2, (ne.longitude + sw.longitude) / 2);
        if (width <= 0 || height <= 0) {
            return new MapStatus(centre, current.zoom, true, true);
        }
        double latMetres = (ne.latitude - sw.latitude) * 111320.0;
        double lngMetres = (ne.longitude - sw.longitude) * 111320.0 * Math.cos(Math.toRadians(centre.latitude));
        double metresPerPixel = Math.max(latMetres / height, lngMetres / width);
        if (metresPerPixel <= 0) {
            return new MapStatus(centre, current.zoom, true, true);
        }
        float zoom = (float) (18 - Math.log(metresPerPixel) / Math.log(2));
        return new MapStatus(centre, zoom, true, true);
    }
}
