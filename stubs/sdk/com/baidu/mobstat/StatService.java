// Stand-in for the Baidu mobile statistics SDK (not served by any registry): no-ops.
package com.baidu.mobstat;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the Baidu mobile statistics SDK. Usage statistics would be sent to Baidu's
 * service, which is not reachable here, so every call does nothing.
 */
public class StatService {

    private StatService() {
    }

    public static void start(Activity activity) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String pageName) {
    }

    public static void onPageEnd(Context context, String pageName) {
    }
}
