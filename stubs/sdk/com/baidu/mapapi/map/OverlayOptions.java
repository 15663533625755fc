// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's base of overlay descriptions; BaiduMap.addOverlay turns one
 * into the overlay it describes.
 */
public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
