// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/**
 * Stand-in for the Baidu map SDK's base of everything drawn on the map (markers, circles,
 * polygons). An overlay stays on the map that added it, with its extra info, until it is removed
 * or the map is cleared.
 */
public abstract class Overlay {

    BaiduMap map;
    boolean visible = true;
    int zIndex;
    private Bundle extraInfo;

    Overlay() {
    }

    public void setExtraInfo(Bundle extraInfo) {
        this.extraInfo = extraInfo;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        if (map != null) {
            map.invalidate();
        }
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
            map = null;
        }
    }

    abstract void draw(Canvas canvas, Projection projection, MapView view);

    /** The points joined in order, on the screen. */
    static Path path(List<LatLng> points, Projection projection) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            float[] p = projection.toScreen(points.get(i));
            if (i == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        return path;
    }
}
