/*
 * Measures a vertical RecyclerView as tall as all of its items stacked, so its height comes from
 * its content rather than from a fixed size. onMeasure adds up the height of every item, each one
 * measured by measureItemHeight through the Recycler, and then adds the top and bottom padding.
 */
package cn.zaldarix.app.tools;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * A vertical LinearLayoutManager that, when its height is not fixed, makes the list as tall as
 * all its items, so the list can sit inside a ScrollView.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // An exact height, or a horizontal list, keeps the normal measuring. AT_MOST and
        // UNSPECIFIED heights both take the summed height, even when that sum is larger than the
        // AT_MOST size.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY || getOrientation() != VERTICAL) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            height += measureItemHeight(recycler, i, widthSpec);
        }
        // Example: three items of 40 px, each with 4 px top and bottom margins, plus 10 px padding
        // above and below, give 3 × 48 + 20 = 164 px.
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    /** Height of the item at position, margins included. */
    static int measureItemHeight(RecyclerView.Recycler recycler, int position, int widthSpec) {
        View view = recycler.getViewForPosition(position);
        RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
        int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, p.leftMargin + p.rightMargin, p.width);
        int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(childWidthSpec, childHeightSpec);
        int height = view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
        // The measured view goes back to the recycler so the layout pass can reuse it.
        recycler.recycleView(view);
        return height;
    }
}
