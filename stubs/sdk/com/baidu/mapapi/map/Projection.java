// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's screen/geography conversion, taken from the map's status at the
 * time it is asked for. The map centre (target) sits at the middle of the map view; at zoom z one
 * pixel spans 2^(18 - z) metres, and degrees are converted with a flat local approximation, which
 * is close enough at city scale.
 */
public final class Projection {

    private static final double METRES_PER_DEGREE = 111320.0;

    private final LatLng target;
    private final float zoom;
    private final int width;
    private final int height;

    Projection(LatLng target, float zoom, int width, int height) {
        this.target = target;
        this.zoom = zoom;
        this.width = width;
        this.height = height;
    }

    static double metresPerPixel(float zoom) {
        return Math.pow(2, 18 - zoom);
    }

    public LatLng fromScreenLocation(Point point) {
        if (point == null) {
            return null;
        }
        double mpp = metresPerPixel(zoom);
        double dx = (point.x - width / 2.0) * mpp;
        double dy = (point.y - height / 2.0) * mpp;
        double lat = target.latitude - dy / METRES_PER_DEGREE;
        double lng = target.longitude + dx / (METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude)));
        return new LatLng(lat, lng);
    }

    /** Screen position of a point, as float pixels in the map view. */
    float[] toScreen(LatLng latLng) {
        double mpp = metresPerPixel(zoom);
        double dy = (target.latitude - latLng.latitude) * METRES_PER_DEGREE / mpp;
        double dx = (latLng.longitude - target.longitude)
                * METRES_PER_DEGREE * Math.cos(Math.toRadians(target.latitude)) / mpp;
        return new float[]{(float) (width / 2.0 + dx), (float) (height / 2.0 + dy)};
    }

    /** Length in pixels of a distance in metres. */
    float metresToPixels(double metres) {
        return (float) (metres / metresPerPixel(zoom));
    }
}
