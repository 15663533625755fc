/*
 * Sets a drop-down PopupWindow's height to the space left below its anchor before it opens, on
 * Android 7.0 and later only.
 */
package cn.zaldarix.app.views;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Full-width filter popup shown below the filter bar. Since Android 7.0 a MATCH_PARENT popup shown
 * with showAsDropDown covers the whole screen, anchor included, so on those versions the height is
 * cut to the space between the anchor's bottom and the bottom of the screen.
 */
public class FilterPopup extends PopupWindow {

    public FilterPopup() {
        super();
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            // Example: a 1920 px display with the anchor ending at 400 px gets a 1520 px popup.
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            // The height is set before super.showAsDropDown so that it applies to this showing.
            setHeight(height);
        }
        super.showAsDropDown(anchor);
    }
}
