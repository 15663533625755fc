// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi;

/**
 * Stand-in for the Baidu map SDK's coordinate systems. BD09LL is Baidu's own latitude/longitude
 * system, the one every coordinate in the app is given in.
 */
public enum CoordType {
    BD09LL,
    GCJ02
}
