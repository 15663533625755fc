/*
 * Enlarges a header while the user drags down with the scroll view already at its top, then
 * animates it back. setHeaderLayoutParams gives the header its resting height. onTouchEvent turns
 * the downward distance into extra height through setHeaderHeight, and on release
 * smoothResetHeader animates from the current height back to the resting one. lastMotionY, zooming
 * and resetAnimator carry the gesture's state between these calls.
 */
package cn.zaldarix.app.views.pullzoomview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * ScrollView with a header picture that grows when the list is pulled down at its top and springs
 * back when released. The header area holds the zoom view (the picture) with the header view on
 * top of it; the content view follows below.
 */
public class PullToZoomScrollViewEx extends ScrollView {
    /**
     * Divides the finger travel, so the header grows by half the distance pulled.
     */
    private static final float FRICTION = 2.0f;

    private final LinearLayout rootContainer;
    private final FrameLayout headerContainer;
    private View zoomView;
    private View headerView;
    private View contentView;
    /**
     * Resting header height. It is 0 until setHeaderLayoutParams runs, and negative for
     * WRAP_CONTENT or MATCH_PARENT; all of these keep the zoom off.
     */
    private int headerHeight;
    private float lastMotionY = -1;
    private boolean zooming;
    private ValueAnimator resetAnimator;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Turns off the edge glow, so at the top only the header stretch shows.
        setOverScrollMode(OVER_SCROLL_NEVER);
        rootContainer = new LinearLayout(context);
        rootContainer.setOrientation(LinearLayout.VERTICAL);
        headerContainer = new FrameLayout(context);
        rootContainer.addView(headerContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setZoomView(View zoomView) {
        if (this.zoomView != null) {
            headerContainer.removeView(this.zoomView);
        }
        this.zoomView = zoomView;
        if (zoomView != null) {
            // Index 0 puts the picture under any header view, whichever setter ran first.
            headerContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setHeaderView(View headerView) {
        if (this.headerView != null) {
            headerContainer.removeView(this.headerView);
        }
        this.headerView = headerView;
        if (headerView != null) {
            headerContainer.addView(headerView);
        }
    }

    public void setScrollContentView(View contentView) {
        if (this.contentView != null) {
            rootContainer.removeView(this.contentView);
        }
        this.contentView = contentView;
        if (contentView != null) {
            rootContainer.addView(contentView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Sets the size of the header area; its height is the resting height the zoom returns to.
     */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams layoutParams) {
        // Stored before being applied, since a pull measures growth from this value and a release
        // animates back to it.
        headerHeight = layoutParams.height;
        headerContainer.setLayoutParams(layoutParams);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastMotionY < 0) {
                    lastMotionY = ev.getY();
                }
                // While zooming, lastMotionY is not updated, so dy is the whole pull since the
                // zoom began. With headerHeight 300, a 100 px drag makes the header 300 + 100 / 2
                // = 350.
                float dy = ev.getY() - lastMotionY;
                // Zooms only at scroll position 0. Once zooming, a finger moving back up still
                // lands here: Math.max clamps the height to the resting value and zooming turns
                // off.
                if (headerHeight > 0 && getScrollY() == 0 && (dy > 0 || zooming)) {
                    int newHeight = (int) (headerHeight + Math.max(0, dy) / FRICTION);
                    setHeaderHeight(newHeight);
                    zooming = newHeight > headerHeight;
                    return true;
                }
                // Outside a zoom the reference follows the finger, so a later pull is measured
                // from where the downward move begins.
                lastMotionY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastMotionY = -1;
                // A release after a zoom is consumed so the scroll view does not also fling from
                // it.
                if (zooming) {
                    zooming = false;
                    smoothResetHeader();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
        // Skips equal heights so a move that does not change the size causes no relayout.
        if (params != null && params.height != height) {
            params.height = height;
            headerContainer.setLayoutParams(params);
        }
    }

    private void smoothResetHeader() {
        if (resetAnimator != null) {
            // Stops an animation still running so two animators do not both set the height.
            resetAnimator.cancel();
        }
        // Starts from the drawn height, which may be partway if an earlier animation was
        // cancelled, and runs for 200 ms back to headerHeight.
        resetAnimator = ValueAnimator.ofInt(headerContainer.getHeight(), headerHeight);
        resetAnimator.setDuration(200);
        resetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        resetAnimator.start();
    }
}
