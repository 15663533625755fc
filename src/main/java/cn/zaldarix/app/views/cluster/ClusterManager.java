/*
 * Turns a list of map items into Baidu map markers, merging items that lie close together. Every
 * regroup copies the item list under its lock, projects each position to world coordinates and
 * groups the items greedily. It then replaces all markers on the map, keeping two marker maps so a
 * tap can be traced back to its cluster or item. The class does not register itself with the map:
 * the map must be given it as marker-click and status-change listener for taps and zoom regrouping
 * to reach it.
 */
package cn.zaldarix.app.views.cluster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups ClusterItems that lie close together on screen into one marker with the item count.
 * Items are grouped by their distance in world pixels at the current zoom level: every item
 * within MAX_DISTANCE_PX of an ungrouped item joins that item's cluster. A group of one is drawn
 * with the item's own icon. The groups are rebuilt whenever the map finishes moving or zooming
 * and when items are added or cleared. Registered as the map's marker-click listener, it sends
 * clicks on a group marker to the ClusterClickListener and clicks on a single item to the
 * ClusterItemClickListener.
 */
public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMarkerClickListener,
        BaiduMap.OnMapStatusChangeListener {
    /** Largest distance, in pixels at the current zoom, between an item and its cluster's first item. */
    private static final int MAX_DISTANCE_PX = 100;
    /** Width in pixels of the whole world at zoom level 0 (web mercator tiles). */
    private static final double WORLD_WIDTH_PX = 256;

    /**
     * Used only to build the count badges.
     */
    private final Context context;
    private final BaiduMap baiduMap;
    /**
     * All changes to this list, and the snapshot in buildClusters, lock on the list itself.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * Both maps hold only the markers of the latest render and are refilled by each render.
     */
    private final Map<Marker, Cluster<T>> markerToCluster = new HashMap<>();
    private final Map<Marker, T> markerToItem = new HashMap<>();
    /**
     * Badges are cached per count and never removed, so each count is built only once.
     */
    private final SparseArray<BitmapDescriptor> countIcons = new SparseArray<>();

    private ClusterClickListener<T> clusterClickListener;
    private ClusterItemClickListener<T> clusterItemClickListener;

    public ClusterManager(Context context, BaiduMap map) {
        this.context = context;
        this.baiduMap = map;
    }

    public void setOnClusterClickListener(ClusterClickListener<T> listener) {
        this.clusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(ClusterItemClickListener<T> listener) {
        this.clusterItemClickListener = listener;
    }

    public void clearItems() {
        synchronized (items) {
            items.clear();
        }
        cluster();
    }

    public void addItems(Collection<T> newItems) {
        synchronized (items) {
            items.addAll(newItems);
        }
        cluster();
    }

    /**
     * Regroups the items at the map's current zoom and redraws the markers.
     */
    public void cluster() {
        // Without a map status nothing is regrouped, and the existing markers stay.
        MapStatus status = baiduMap.getMapStatus();
        if (status == null) {
            return;
        }
        render(buildClusters(status.zoom));
    }

    private List<Cluster<T>> buildClusters(float zoom) {
        // Turns the pixel distance into world units, where the whole world is 1 wide. At zoom 10
        // this is 100 / (256 × 1024) ≈ 0.00038, about 0.14° of longitude.
        double span = MAX_DISTANCE_PX / (WORLD_WIDTH_PX * Math.pow(2, zoom));
        List<T> snapshot;
        synchronized (items) {
            // Grouping runs on a copy, so the lock is held only while copying.
            snapshot = new ArrayList<>(items);
        }
        int count = snapshot.size();
        double[] xs = new double[count];
        double[] ys = new double[count];
        for (int i = 0; i < count; i++) {
            LatLng position = snapshot.get(i).getPosition();
            xs[i] = toWorldX(position.longitude);
            ys[i] = toWorldY(position.latitude);
        }
        boolean[] grouped = new boolean[count];
        List<Cluster<T>> clusters = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (grouped[i]) {
                continue;
            }
            // The cluster takes the position of its first item, not an average of its members.
            StaticCluster<T> cluster = new StaticCluster<>(snapshot.get(i).getPosition());
            // j starts at i so the first item joins its own cluster. The test is a square of
            // half-width span around that first item only, so groups depend on item order: three
            // items 0.8 span apart in a row give one pair and one single.
            for (int j = i; j < count; j++) {
                if (!grouped[j] && Math.abs(xs[j] - xs[i]) <= span && Math.abs(ys[j] - ys[i]) <= span) {
                    grouped[j] = true;
                    cluster.add(snapshot.get(j));
                }
            }
            clusters.add(cluster);
        }
        return clusters;
    }

    /**
     * Every marker from the previous render is removed before the new ones are added, so each
     * regroup redraws everything.
     */
    private void render(List<Cluster<T>> clusters) {
        for (Marker marker : markerToCluster.keySet()) {
            marker.remove();
        }
        for (Marker marker : markerToItem.keySet()) {
            marker.remove();
        }
        markerToCluster.clear();
        markerToItem.clear();
        for (Cluster<T> cluster : clusters) {
            // A lone item keeps its own icon and the default anchor, while a group badge is
            // anchored at its centre.
            if (cluster.getItems().size() == 1) {
                T item = cluster.getItems().iterator().next();
                MarkerOptions options = new MarkerOptions().position(item.getPosition()).icon(item.getIcon());
                // addOverlay returns an Overlay, which is a Marker here because MarkerOptions were
                // passed in.
                markerToItem.put((Marker) baiduMap.addOverlay(options), item);
            } else {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition())
                        .icon(getCountIcon(cluster.getItems().size())).anchor(0.5f, 0.5f);
                markerToCluster.put((Marker) baiduMap.addOverlay(options), cluster);
            }
        }
    }

    /**
     * A round badge showing the number of items in a cluster; one descriptor is kept per count.
     */
    private BitmapDescriptor getCountIcon(int size) {
        BitmapDescriptor icon = countIcons.get(size);
        if (icon == null) {
            float density = context.getResources().getDisplayMetrics().density;
            // The badge is 40 dp across, with a 2 dp white ring and 15 sp text, and fromView draws
            // it into a bitmap.
            int diameter = (int) (40 * density);
            GradientDrawable background = new GradientDrawable();
            background.setShape(GradientDrawable.OVAL);
            background.setColor(Color.argb(220, 0, 160, 233));
            background.setStroke((int) (2 * density), Color.WHITE);
            TextView badge = new TextView(context);
            badge.setLayoutParams(new ViewGroup.LayoutParams(diameter, diameter));
            badge.setWidth(diameter);
            badge.setHeight(diameter);
            badge.setGravity(Gravity.CENTER);
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(15);
            badge.setBackground(background);
            badge.setText(String.valueOf(size));
            icon = BitmapDescriptorFactory.fromView(badge);
            countIcons.put(size, icon);
        }
        return icon;
    }

    private static double toWorldX(double longitude) {
        // Maps longitude −180…180 to 0…1; for example, 116.4 gives about 0.823.
        return longitude / 360 + 0.5;
    }

    /**
     * Computes Web Mercator y, with 0 at the north edge and 1 at the south, so latitude 0 gives
     * 0.5. Clamping the sine keeps the logarithm finite at the poles.
     */
    private static double toWorldY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        sin = Math.max(-0.9999, Math.min(0.9999, sin));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Group markers are checked first. A marker in neither map, or a missing listener, returns
        // false and leaves the tap unhandled.
        Cluster<T> cluster = markerToCluster.get(marker);
        if (cluster != null) {
            return clusterClickListener != null && clusterClickListener.onClusterClick(cluster);
        }
        T item = markerToItem.get(marker);
        if (item != null) {
            return clusterItemClickListener != null && clusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int reason) {
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // Only the end of a move or zoom regroups, using the zoom from the status passed in.
        render(buildClusters(mapStatus.zoom));
    }

    /**
     * Called when a cluster marker is tapped; return true when the tap is handled.
     */
    public interface ClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    /**
     * Called when the marker of a single item is tapped; return true when the tap is handled.
     */
    public interface ClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }
}
