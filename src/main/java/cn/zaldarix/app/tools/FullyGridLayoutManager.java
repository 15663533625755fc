/*
 * Overrides only onMeasure: it measures each row's tallest item through
 * FullyLinearLayoutManager.measureItemHeight, adds up the rows and the vertical padding, and
 * reports that sum as its own height.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A vertical GridLayoutManager that, when its height is not fixed, makes the grid as tall as all
 * its rows, so the grid can sit inside a ScrollView.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // A fixed height or a horizontal grid uses the normal measuring, and nothing below runs.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || getOrientation() != VERTICAL) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int spanCount = getSpanCount();
        // Each item gets an equal share of the width inside the padding; for example, width 1080
        // with 20 padding on each side and 3 spans gives 1040 / 3 = 346, and integer division
        // drops the remainder.
        int itemWidthSpec = View.MeasureSpec.makeMeasureSpec(
                (width - getPaddingLeft() - getPaddingRight()) / spanCount, View.MeasureSpec.EXACTLY);
        int height = 0;
        // Steps one row at a time: with 7 items and 3 spans, rows start at 0, 3 and 6, and the
        // last row holds only item 6.
        for (int i = 0; i < state.getItemCount(); i += spanCount) {
            int rowHeight = 0;
            for (int j = i; j < i + spanCount && j < state.getItemCount(); j++) {
                // A row is as tall as its tallest item.
                rowHeight = Math.max(rowHeight, FullyLinearLayoutManager.measureItemHeight(recycler, j, itemWidthSpec));
            }
            height += rowHeight;
        }
        // Padding is added once around all the rows; no spacing between rows is counted here.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }
}
