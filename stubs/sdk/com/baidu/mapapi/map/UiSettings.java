// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's gesture settings. The stand-in map has no tilt (overlooking)
 * gesture, so turning it off changes nothing.
 */
public final class UiSettings {

    UiSettings() {
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
    }
}
