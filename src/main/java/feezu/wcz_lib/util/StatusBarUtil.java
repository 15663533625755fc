/*
 * Reads the colour a theme gives the status bar and paints the bar with a colour. On versions
 * before Lollipop, painting does nothing.
 */
package feezu.wcz_lib.util;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.WindowManager;

/**
 * Status bar colour.
 */
public class StatusBarUtil {

    /** The theme's colorPrimaryDark of the activity. */
    public static int getColor(Activity activity) {
        TypedArray a = activity.obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.colorPrimaryDark});
        // Gives 0, fully transparent, when the theme does not set the attribute; the array is
        // recycled after the read.
        int color = a.getColor(0, 0);
        a.recycle();
        return color;
    }

    /** Paints the status bar in color (Android 5.0 and later). */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The window must draw the system bar backgrounds for setStatusBarColor to show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
