// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's marker: an icon at a point, anchored at a fraction of the icon
 * (0.5, 1 = bottom centre). The map view draws it and hit-tests taps against the icon's bounds.
 */
public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;
    float anchorX = 0.5f;
    float anchorY = 1.0f;

    Marker() {
    }

    public LatLng getPosition() {
        return position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        if (map != null) {
            map.invalidate();
        }
    }

    public void setAnchor(float anchorX, float anchorY) {
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        if (map != null) {
            map.invalidate();
        }
    }

    /**
     * Icon bounds on screen: left, top, right, bottom; null without an icon or position. An icon
     * that gives no image counts as a 32dp square, so its marker can still be tapped.
     */
    float[] screenBounds(Projection projection, MapView view) {
        if (position == null || icon == null) {
            return null;
        }
        Bitmap bitmap = icon.getBitmap(view.getContext());
        int fallback = Math.round(32 * view.getResources().getDisplayMetrics().density);
        int w = bitmap != null && !bitmap.isRecycled() ? bitmap.getWidth() : fallback;
        int h = bitmap != null && !bitmap.isRecycled() ? bitmap.getHeight() : fallback;
        float[] p = projection.toScreen(position);
        float left = p[0] - anchorX * w;
        float top = p[1] - anchorY * h;
        return new float[]{left, top, left + w, top + h};
    }

    @Override
    void draw(Canvas canvas, Projection projection, MapView view) {
        float[] b = screenBounds(projection, view);
        Bitmap bitmap = icon != null ? icon.getBitmap(view.getContext()) : null;
        if (b != null && bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, b[0], b[1], null);
        }
    }
}
