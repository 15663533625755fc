// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Stand-in for the Baidu map SDK's polygon overlay: the corner points in order, fill and outline. */
public final class Polygon extends Overlay {

    List<LatLng> points;
    int fillColor;
    Stroke stroke;

    Polygon() {
    }

    @Override
    void draw(Canvas canvas, Projection projection, MapView view) {
        if (points == null || points.size() < 3) {
            return;
        }
        Path path = path(points, projection);
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawPath(path, paint);
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.strokeWidth);
            paint.setColor(stroke.color);
            canvas.drawPath(path, paint);
        }
    }
}
