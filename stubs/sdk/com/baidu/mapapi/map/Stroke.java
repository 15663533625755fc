// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's outline style: a width in pixels and an ARGB colour. */
public final class Stroke {

    final int strokeWidth;
    final int color;

    public Stroke(int width, int color) {
        this.strokeWidth = width;
        this.color = color;
    }
}
