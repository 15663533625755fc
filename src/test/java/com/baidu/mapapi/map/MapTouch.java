/*
 * Test helpers for Baidu map views. markers lists the visible markers and count counts the
 * overlays of one kind; both read BaiduMap's private "overlays" list through reflection, and a
 * reflection failure surfaces as an AssertionError. tap sends a down event and an up event at the
 * centre of a marker's screen bounds.
 */
package com.baidu.mapapi.map;

import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Test support: what a map shows, and a finger tapping one of its markers. */
public final class MapTouch {
    private MapTouch() {
    }

    /** The visible markers on the map, in the order they were added. */
    @SuppressWarnings("unchecked")
    public static List<Marker> markers(MapView view) {
        try {
            Field f = BaiduMap.class.getDeclaredField("overlays");
            f.setAccessible(true);
            List<Marker> out = new ArrayList<>();
            // Iterates over a copy, so a marker added or removed while the loop runs does not
            // disturb it.
            for (Overlay o : new ArrayList<>((List<Overlay>) f.get(view.getMap()))) {
                // Hidden markers are left out, and the rest keep the list's order.
                if (o instanceof Marker && o.visible) out.add((Marker) o);
            }
            return out;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The overlays of one kind on the map (circles, polygons...). */
    @SuppressWarnings("unchecked")
    public static int count(MapView view, Class<? extends Overlay> kind) {
        try {
            Field f = BaiduMap.class.getDeclaredField("overlays");
            f.setAccessible(true);
            int n = 0;
            // Unlike markers, this counts hidden overlays too, and subclasses of kind match
            // through isInstance.
            for (Overlay o : (List<Overlay>) f.get(view.getMap())) if (kind.isInstance(o)) n++;
            return n;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap in the middle of the marker's icon. */
    public static void tap(MapView view, Marker marker) {
        // b[0] and b[2] bound x, and b[1] and b[3] bound y. For example, bounds of 100, 200, 140,
        // 260 give a tap at 120, 230.
        float[] b = marker.screenBounds(view.getMap().getProjection(), view);
        float x = (b[0] + b[2]) / 2;
        float y = (b[1] + b[3]) / 2;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        // The up event is at the same point and 50 ms later, so the view gets a tap with no
        // movement.
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.onTouchEvent(down);
        view.onTouchEvent(up);
        // Both events go back to MotionEvent's pool once they have been dispatched.
        down.recycle();
        up.recycle();
    }
}
