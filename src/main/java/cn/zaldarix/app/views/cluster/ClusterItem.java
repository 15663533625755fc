/*
 * Declares what the clustering code needs from each point: its map position and the icon drawn
 * when it is not grouped.
 */
package cn.zaldarix.app.views.cluster;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.model.LatLng;

/**
 * One point that the ClusterManager groups with its neighbours: where it stands and the icon it
 * shows on the map when it stands alone.
 */
public interface ClusterItem {

    LatLng getPosition();

    BitmapDescriptor getIcon();
}
