// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Stand-in for the Baidu map SDK's camera state: the point at the centre of the map and the zoom
 * level. A status built without a target or zoom leaves that part of the map's status as it is
 * when applied.
 */
public final class MapStatus {

    /**
     * The real status also carries rotation and overlook angles; this one has only centre and
     * zoom, so no rotated or tilted camera can be expressed.
     */
    public final LatLng target;
    public final float zoom;

    final boolean hasTarget;
    final boolean hasZoom;

    MapStatus(LatLng target, float zoom, boolean hasTarget, boolean hasZoom) {
        this.target = target;
        this.zoom = zoom;
        this.hasTarget = hasTarget;
        this.hasZoom = hasZoom;
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom;
        private boolean hasTarget;
        private boolean hasZoom;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            this.hasTarget = target != null;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            this.hasZoom = true;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom, hasTarget, hasZoom);
        }
    }
}
