// Stand-in for the expandable-layout library (not served here), written from its callers.
package com.github.aakira.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for the expandable-layout library's RelativeLayout that opens and closes vertically:
 * its height is its content's height times how far it is open, animated by expand/collapse;
 * content below the shown height is clipped.
 */
public class ExpandableRelativeLayout extends RelativeLayout implements Expander.Host {

    private final Expander expander;

    public ExpandableRelativeLayout(Context context) {
        this(context, null);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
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
    public void onOpenFractionChanged() {
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int shown = Math.round(getMeasuredHeight() * expander.getFraction());
        setMeasuredDimension(getMeasuredWidth(), shown);
    }
}
