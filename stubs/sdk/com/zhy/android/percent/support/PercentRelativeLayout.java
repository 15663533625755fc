// Stand-in for the percent-support-extend library (not served here): hands on to android.support.percent.
package com.zhy.android.percent.support;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for the percent-support-extend library's RelativeLayout whose children may be sized in
 * percent. It hands everything on to the support library's android.support.percent
 * PercentRelativeLayout (children use its layout_widthPercent, layout_heightPercent,
 * layout_marginXxxPercent attributes).
 */
public class PercentRelativeLayout extends android.support.percent.PercentRelativeLayout {

    /**
     * Only support-library fraction attributes apply here, not the extend library's textSize or %w
     * forms.
     */
    public PercentRelativeLayout(Context context) {
        super(context);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PercentRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
