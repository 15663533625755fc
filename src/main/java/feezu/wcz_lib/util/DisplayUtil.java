/*
 * Wraps the display metrics of one context; getInstance builds a new wrapper on every call.
 */
package feezu.wcz_lib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion for one context.
 */
public class DisplayUtil {
    private final DisplayMetrics metrics;

    private DisplayUtil(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static DisplayUtil getInstance(Context context) {
        return new DisplayUtil(context);
    }

    /** Screen width in pixels. */
    public int getScreenWidth() {
        return metrics.widthPixels;
    }

    /** dp in pixels, rounded. */
    public int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds the value: 10 dp at density 2.75 is 27.5, which
        // gives 28.
        return (int) (dp * metrics.density + 0.5f);
    }
}
