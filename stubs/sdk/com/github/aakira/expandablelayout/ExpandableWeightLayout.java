// Stand-in for the expandable-layout library (not served here), written from its callers.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for the expandable-layout library's weight-sized layout, for a child of a LinearLayout
 * sized by layout_weight: opening and closing scale its weight, so the space goes to its siblings,
 * animated by expand/collapse. Without a weight its height is scaled instead.
 */
public class ExpandableWeightLayout extends RelativeLayout implements Expander.Host {

    private final Expander expander;
    private float openWeight = -1;

    public ExpandableWeightLayout(Context context) {
        this(context, null);
    }

    public ExpandableWeightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        expander = new Expander(this, attrs);
    }

    public void expand() {
        expander.move(true);
    }

    public void collapse() {
        expander.move(false);
    }

    public boolean isExpanded() {
        return expander.isExpanded();
    }

    public void setListener(ExpandableLayoutListener listener) {
        expander.setListener(listener);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        openWeight = -1;
        super.setLayoutParams(params);
        applyWeight();
    }

    @Override
    public void onOpenFractionChanged() {
        applyWeight();
        requestLayout();
    }

    /** Sets the weight for the current opening; the weight from the layout is the open one. */
    private void applyWeight() {
        if (expander == null) {
            return;
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) params;
            if (openWeight < 0) {
                openWeight = lp.weight;
            }
            lp.weight = openWeight * expander.getFraction();
        }
    }

    /** Sized by weight, the parent already gives the scaled height; otherwise it is scaled here. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (openWeight <= 0) {
            int shown = Math.round(getMeasuredHeight() * expander.getFraction());
            setMeasuredDimension(getMeasuredWidth(), shown);
        }
    }
}
