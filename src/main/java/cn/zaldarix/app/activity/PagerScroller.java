/*
 * Scroller whose every scroll runs for a fixed time: both startScroll overloads drop any duration
 * from the caller and use scrollDuration, which setScrollDuration changes for the scrolls started
 * after it.
 */
package cn.zaldarix.app.activity;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * Scroller put into a ViewPager in place of its own so that page changes take a set time instead
 * of the time ViewPager derives from the distance.
 */
public class PagerScroller extends Scroller {
    /**
     * In milliseconds, as Scroller takes them; 250 until it is changed.
     */
    private int scrollDuration = 250;

    public PagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration that ViewPager computed from the distance is ignored here.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Without this override, the four-argument form would use Scroller's own default duration.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
