// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for the Baidu map SDK's line overlay: points joined in order, with a width and colour. */
public final class Polyline extends Overlay {

    List<LatLng> points;
    int width;
    int color;

    Polyline() {
    }

    @Override
    void draw(Canvas canvas, Projection projection, MapView view) {
        if (points == null || points.size() < 2) {
            return;
        }
        Path path = path(points, projection);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        paint.setColor(color);
        canvas.drawPath(path, paint);
    }
}
