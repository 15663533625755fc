// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for the Baidu map SDK's map controller, owned by one MapView. It keeps what is added
 * to it (overlays in the order added, the shown info window, the "my location" fix) and the map
 * status (centre and zoom), and calls the listeners that are registered: map loaded once the view
 * is first laid out, marker and map clicks from taps on the view, and status changes after every
 * status update or drag. Status updates take effect at once; their listener calls are posted to
 * the main looper, as the real map reports them after the change.
 */
public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 21f;
    /** Reason passed to onMapStatusChangeStart: 1 = user gesture, 3 = change made by the app. */
    private static final int REASON_GESTURE = 1;
    private static final int REASON_DEVELOPER_ANIMATION = 3;

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Overlay> overlays = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    private MapStatus mapStatus = new MapStatus(new LatLng(39.915, 116.404), 12f, true, true);
    private InfoWindow infoWindow;
    private View infoWindowView;
    private boolean myLocationEnabled;
    private MyLocationConfiguration myLocationConfiguration;
    private MyLocationData myLocationData;
    private int mapType = MAP_TYPE_NORMAL;
    private boolean buildingsEnabled;
    private boolean loaded;

    private OnMapLoadedCallback mapLoadedCallback;
    private OnMarkerClickListener markerClickListener;
    private OnMapClickListener mapClickListener;
    private OnMapStatusChangeListener mapStatusChangeListener;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        this.mapLoadedCallback = callback;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.mapClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.mapStatusChangeListener = listener;
    }

    /**
     * The flag is stored, but draw never reads it, so no buildings ever appear; the real map turns
     * its building layer on or off with it.
     */
    public void setBuildingsEnabled(boolean enabled) {
        this.buildingsEnabled = enabled;
    }

    /**
     * draw paints the same plain background for every type; on the real map, a type such as
     * satellite changes the base imagery.
     */
    public void setMapType(int mapType) {
        this.mapType = mapType;
        invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) {
            return null;
        }
        Overlay overlay = options.createOverlay();
        overlay.map = this;
        overlays.add(overlay);
        invalidate();
        return overlay;
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : overlays) {
            overlay.map = null;
        }
        overlays.clear();
        hideInfoWindow();
        invalidate();
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window == null) {
            return;
        }
        infoWindow = window;
        View view = window.view;
        if (view == null && window.bitmapDescriptor != null) {
            ImageView image = new ImageView(mapView.getContext());
            image.setImageBitmap(window.bitmapDescriptor.getBitmap(mapView.getContext()));
            final InfoWindow.OnInfoWindowClickListener listener = window.listener;
            if (listener != null) {
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onInfoWindowClick();
                    }
                });
            }
            view = image;
        }
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            infoWindowView = view;
            mapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void hideInfoWindow() {
        if (infoWindowView != null) {
            mapView.removeView(infoWindowView);
            infoWindowView = null;
        }
        infoWindow = null;
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        applyUpdate(update);
    }

    /** The stand-in does not animate; durationMs does not delay the change. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        applyUpdate(update);
    }

    public Projection getProjection() {
        return new Projection(mapStatus.target, mapStatus.zoom, mapView.getWidth(), mapView.getHeight());
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        invalidate();
    }

    /**
     * The configuration is stored, but draw ignores it and always paints the fixed blue dot; the
     * real map applies the configuration's mode and custom icon.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        this.myLocationConfiguration = configuration;
        invalidate();
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
        invalidate();
    }

    // ---- used by the overlays and the map view ----

    void invalidate() {
        mapView.invalidate();
        if (infoWindowView != null) {
            mapView.requestLayout();
        }
    }

    void removeOverlay(Overlay overlay) {
        overlays.remove(overlay);
        invalidate();
    }

    private void applyUpdate(MapStatusUpdate update) {
        if (update == null) {
            return;
        }
        setStatus(update.applyTo(mapStatus, mapView.getWidth(), mapView.getHeight()));
        final MapStatus status = mapStatus;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                OnMapStatusChangeListener listener = mapStatusChangeListener;
                if (listener != null) {
                    listener.onMapStatusChangeStart(status, REASON_DEVELOPER_ANIMATION);
                    listener.onMapStatusChange(status);
                    listener.onMapStatusChangeFinish(status);
                }
            }
        });
    }

    private void setStatus(MapStatus status) {
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, status.zoom));
        mapStatus = new MapStatus(status.target, zoom, true, true);
        invalidate();
    }

    /** First layout of the view with a size: the map counts as loaded. */
    void onViewLaidOut() {
        if (loaded) {
            return;
        }
        loaded = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mapLoadedCallback != null) {
                    mapLoadedCallback.onMapLoaded();
                }
            }
        });
    }

    /** A tap at (x, y) on the view: the topmost visible marker under it, else the map. */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        List<Overlay> topFirst = sortedByZIndex();
        Collections.reverse(topFirst);
        for (Overlay overlay : topFirst) {
            if (overlay instanceof Marker && overlay.visible) {
                float[] b = ((Marker) overlay).screenBounds(projection, mapView);
                if (b != null && x >= b[0] && x <= b[2] && y >= b[1] && y <= b[3]) {
                    if (markerClickListener != null) {
                        markerClickListener.onMarkerClick((Marker) overlay);
                    }
                    return;
                }
            }
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new Point((int) x, (int) y)));
        }
    }

    void onDragStart() {
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeStart(mapStatus, REASON_GESTURE);
        }
    }

    /** The finger moved by (dx, dy) pixels: the map follows it, so the centre moves the other way. */
    void onDrag(float dx, float dy) {
        Projection projection = getProjection();
        LatLng target = projection.fromScreenLocation(
                new Point((int) (mapView.getWidth() / 2f - dx), (int) (mapView.getHeight() / 2f - dy)));
        setStatus(new MapStatus(target, mapStatus.zoom, true, true));
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChange(mapStatus);
        }
    }

    void onDragEnd() {
        if (mapStatusChangeListener != null) {
            mapStatusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    /** Places the info window view over its point; called after the view's own layout. */
    void layoutInfoWindow() {
        if (infoWindowView == null || infoWindow == null || infoWindow.position == null) {
            return;
        }
        float[] p = getProjection().toScreen(infoWindow.position);
        int w = infoWindowView.getMeasuredWidth();
        int h = infoWindowView.getMeasuredHeight();
        int left = (int) (p[0] - w / 2f);
        int top = (int) (p[1] + infoWindow.yOffset - h);
        infoWindowView.layout(left, top, left + w, top + h);
    }

    void draw(Canvas canvas) {
        canvas.drawColor(0xFFF2EFE9);
        Projection projection = getProjection();
        for (Overlay overlay : sortedByZIndex()) {
            if (overlay.visible) {
                overlay.draw(canvas, projection, mapView);
            }
        }
        if (myLocationEnabled && myLocationData != null) {
            float[] p = projection.toScreen(new LatLng(myLocationData.latitude, myLocationData.longitude));
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(0x301E90FF);
            canvas.drawCircle(p[0], p[1], Math.max(12f, projection.metresToPixels(myLocationData.accuracy)), paint);
            paint.setColor(0xFF1E90FF);
            canvas.drawCircle(p[0], p[1], 10f, paint);
        }
    }

    private List<Overlay> sortedByZIndex() {
        List<Overlay> sorted = new ArrayList<>(overlays);
        Collections.sort(sorted, new Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        return sorted;
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }
}
