// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.baidu.mapapi.model.LatLng;

/** Stand-in for the Baidu map SDK's circle overlay: a centre, a radius in metres, fill and outline. */
public final class Circle extends Overlay {

    LatLng center;
    int radius;
    int fillColor;
    Stroke stroke;

    Circle() {
    }

    @Override
    void draw(Canvas canvas, Projection projection, MapView view) {
        if (center == null) {
            return;
        }
        float[] p = projection.toScreen(center);
        float r = projection.metresToPixels(radius);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(fillColor);
        canvas.drawCircle(p[0], p[1], r, paint);
        if (stroke != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke.strokeWidth);
            paint.setColor(stroke.color);
            canvas.drawCircle(p[0], p[1], r, paint);
        }
    }
}
