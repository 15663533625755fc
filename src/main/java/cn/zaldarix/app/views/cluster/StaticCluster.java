/*
 * Groups cluster items around a fixed map point: the centre is set once at construction and never
 * moves as items are added. getItems hands back the live list that add fills, not a copy.
 */
package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Cluster with a fixed centre. The items are kept in an ArrayList, which callers may cast
 * getItems() to.
 */
public class StaticCluster<T extends ClusterItem> implements Cluster<T> {
    private final LatLng center;
    private final ArrayList<T> items = new ArrayList<>();

    public StaticCluster(LatLng center) {
        this.center = center;
    }

    public void add(T item) {
        items.add(item);
    }

    @Override
    public LatLng getPosition() {
        return center;
    }

    @Override
    public Collection<T> getItems() {
        return items;
    }
}
