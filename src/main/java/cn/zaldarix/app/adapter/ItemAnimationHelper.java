/*
 * Plays a staggered entrance animation on each RecyclerView item view the first time a position
 * beyond the last animated one is bound. animateItem records the first and last animated positions
 * and calls startItemAnimation. That method hides the view, plays the supplied animators together
 * with a computed start delay and fixed duration, and stores the set under the view's hashCode so
 * cancelAnimation can end it later. calculateDelay casts the layout manager to
 * LinearLayoutManager, so the RecyclerView must use one or a subclass such as GridLayoutManager.
 */
package cn.zaldarix.app.adapter;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

/**
 * 为RecyclerView的条目依次执行入场动画
 */
public class ItemAnimationHelper {
    /**
     * Running sets keyed by the item view's hashCode. Animating the same view again replaces its
     * entry, and only cancelAnimation removes entries.
     */
    private final SparseArray<Animator> animators = new SparseArray<>();
    private final RecyclerView recyclerView;
    //delay in ms for initial lists
    private int initialDelay = 300;
    //delay in ms between items
    private int itemDelay = 100;
    private int duration=400;

    /**
     * Uptime of the first started animation, -1 until then. Delays for the initial batch of items
     * are measured from this moment.
     */
    private long startTime;
    /**
     * Both positions are -1 until the first animateItem call. Positions only ever grow, because
     * only a larger position passes the check in animateItem.
     */
    private int firstAnimatedPosition;
    private int lastAnimatedPosition;

    //whether item animations are enabled
    private boolean animationEnabled = true;

    public ItemAnimationHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        startTime = -1;
        firstAnimatedPosition = -1;
        lastAnimatedPosition = -1;
    }

    public void cancelAnimation(View view) {
        int viewHash = view.hashCode();
        Animator animator = animators.get(viewHash);
        if (animator != null) {
            // end() moves the set to its final values, so a cancelled view is not left at alpha 0.
            animator.end();
            animators.remove(viewHash);
        }
    }
    /**
     * Each position animates once: after binding 0, 1 and 2, binding 1 again while scrolling back
     * is skipped because 1 is not greater than 2.
     */
    public void animateItem(int position, View itemView, Animator[] animators1) {
        if (animationEnabled
                && position > lastAnimatedPosition) {
            if (firstAnimatedPosition == -1)
                firstAnimatedPosition = position;
            startItemAnimation(position, itemView, animators1);
            lastAnimatedPosition = position;
        }
    }

    private void startItemAnimation(int position, View itemView, Animator[] animators) {
        if (startTime == -1)
            startTime = SystemClock.uptimeMillis();

        // The view stays hidden during the start delay; the supplied animators must raise alpha,
        // or the item stays invisible.
        ViewCompat.setAlpha(itemView, 0);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animators);
        set.setStartDelay(calculateDelay(position));
        set.setDuration(duration);
        set.start();

        this.animators.put(itemView.hashCode(), set);
    }

    //计算条目动画的启动延迟
    @SuppressLint("NewApi")
    private int calculateDelay(int position) {
        int lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();//布局上最后一项索引
        int firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();//布局上第一项索引
        int maxVisibleIndex = lastAnimatedPosition > lastVisiblePosition ?
                lastAnimatedPosition : lastVisiblePosition;
        int visibleItems = maxVisibleIndex - firstVisiblePosition;
        int delay;
        //待动画条目超出一屏时按固定间隔延迟
        int number = position - 1;
        // Example with firstAnimatedPosition 0 and items 0 to 5 visible: visibleItems is 5.
        // Position 8 gives 6 < 7, so it takes the fixed delay; position 6 gives 6 < 5, false, so
        // it takes the timed branch.
        if (visibleItems + 1 < number-firstAnimatedPosition) {
            delay = itemDelay;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {//表格
                int spanCount = ((GridLayoutManager) recyclerView.getLayoutManager()).getSpanCount();
                // In a grid, each column adds one itemDelay; with spanCount 3, position 7 waits
                // 100 + 100 * 1 = 200 ms.
                delay = delay + itemDelay * (position % spanCount);
                Log.d("GAB", "Delay[" + position + "]=*" + maxVisibleIndex + "|"+firstVisiblePosition+"|");
            }
        } else {
            // Example: first position 0, position 3, 50 ms after startTime gives 300 + 300 - 50 =
            // 550 ms. Once that moment has passed the delay clamps to 0.
            int itemDelays = (position - firstAnimatedPosition) * itemDelay;
            delay = Math.max(0, (int) (-(SystemClock.uptimeMillis()) + startTime
                    + initialDelay+itemDelays));
        }

        Log.d("GAB", "Delay[" + position + "]=" + delay + "|" + maxVisibleIndex+"|"+firstVisiblePosition+"|");
        return delay;
    }






}
