/*
 * Declares a map marker that stands for several ClusterItems: one position for the group, plus the
 * items in it.
 */
package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.model.LatLng;

import java.util.Collection;

/**
 * A group of ClusterItems drawn as one marker: its position and the items it holds.
 */
public interface Cluster<T extends ClusterItem> {

    LatLng getPosition();

    Collection<T> getItems();
}
