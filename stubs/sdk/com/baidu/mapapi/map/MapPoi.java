// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's point of interest drawn on the base map. The stand-in map draws
 * no base-map POIs, so none is ever made and onMapPoiClick is never called.
 */
public final class MapPoi {

    private MapPoi() {
    }
}
