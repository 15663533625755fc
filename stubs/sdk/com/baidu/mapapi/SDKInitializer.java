// Stand-in for the Baidu Map SDK (not served by any registry): a plain renderer, see the class comment.
package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the Baidu map SDK's initializer. The real one loads the native map engine and checks
 * the developer key; here there is no engine and no key, so both calls do nothing.
 */
public class SDKInitializer {

    private SDKInitializer() {
    }

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType type) {
    }
}
