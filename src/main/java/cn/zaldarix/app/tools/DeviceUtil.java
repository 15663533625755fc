/*
 * Two checks of the running Android API level against fixed version codes; nothing is cached, and
 * each call reads Build.VERSION.SDK_INT.
 */
package cn.zaldarix.app.tools;

import android.os.Build;

/**
 * What the device's Android version supports.
 */
public class DeviceUtil {

    /** A transparent (immersive) status bar needs Android 4.4 or later. */
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** Dangerous permissions are asked for at run time from Android 6.0 on. */
    public static boolean isRuntimePermissionRequired() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
