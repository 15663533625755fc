// Replacement for ViewPagerIndicator's TabPageIndicator (not served here), written from its caller.
package com.viewpagerindicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Replacement for the ViewPagerIndicator tab strip, written from its caller: one tab per page of
 * the bound ViewPager, titled with the adapter's getPageTitle, filling the width. Tapping a tab
 * shows its page; the selected tab is marked (selected state, coloured text and an underline).
 * Once bound, the indicator listens to the pager and hands every page event on to the listener
 * given with setOnPageChangeListener. setPopInfo puts a small badge on tabs (position to text);
 * an empty or "0" text shows no badge.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = 0xFF00A0E9;
    private static final int NORMAL_COLOR = 0xFF666666;

    private final LinearLayout tabLayout;
    private final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;
    private final Map<Integer, String> popInfo = new HashMap<>();

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    /**
     * Colours, the 15sp text, the 10dp padding and the underline drawn in onDraw are all fixed in
     * code, and no theme or style attribute is read; the library's tab views instead take their
     * look from its indicator theme style.
     */
    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setWillNotDraw(false);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        underlinePaint.setColor(SELECTED_COLOR);
    }

    /** Binds the pager (which must have its adapter) and shows initialPosition. */
    public void setViewPager(ViewPager view, int initialPosition) {
        if (viewPager != view) {
            if (viewPager != null) {
                viewPager.removeOnPageChangeListener(this);
            }
            if (view.getAdapter() == null) {
                throw new IllegalStateException("ViewPager does not have adapter instance.");
            }
            viewPager = view;
            // The indicator joins the pager's other page listeners, so listeners added to the
            // pager elsewhere still get events; the library instead makes itself the pager's only
            // listener with setOnPageChangeListener and clears it from a previous pager.
            view.addOnPageChangeListener(this);
            buildTabs();
        }
        setCurrentItem(initialPosition);
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        selectedIndex = item;
        viewPager.setCurrentItem(item);
        markSelected(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Badges by tab position; replaces the previous ones. */
    public void setPopInfo(HashMap<Integer, String> info) {
        popInfo.clear();
        if (info != null) {
            popInfo.putAll(info);
        }
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            updateBadge(i);
        }
    }

    /** Builds the tabs from the pager's adapter. */
    private void buildTabs() {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            addTab(i, title != null ? title : "");
        }
        if (selectedIndex >= count) {
            selectedIndex = count - 1;
        }
        markSelected(selectedIndex);
        requestLayout();
    }

    private void addTab(final int index, CharSequence text) {
        FrameLayout tab = new FrameLayout(getContext());
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int oldSelected = viewPager.getCurrentItem();
                viewPager.setCurrentItem(index);
                // Tapping the tab already shown only marks it again; the library calls its
                // tab-reselected listener here instead, and this stub has no such listener.
                if (oldSelected == index) {
                    markSelected(index);
                }
            }
        });

        TextView title = new TextView(getContext());
        title.setText(text);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int[][] states = {new int[]{android.R.attr.state_selected}, new int[]{}};
        title.setTextColor(new ColorStateList(states, new int[]{SELECTED_COLOR, NORMAL_COLOR}));
        int pad = dp(10);
        title.setPadding(pad, pad, pad, pad);
        tab.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        TextView badge = new TextView(getContext());
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        badge.setPadding(dp(4), 0, dp(4), 0);
        GradientDrawable round = new GradientDrawable();
        round.setColor(Color.RED);
        round.setCornerRadius(dp(8));
        badge.setBackground(round);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, dp(16),
                Gravity.TOP | Gravity.END);
        badgeParams.topMargin = dp(4);
        badgeParams.rightMargin = dp(4);
        tab.addView(badge, badgeParams);

        tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        updateBadge(index);
    }

    private void updateBadge(int index) {
        FrameLayout tab = (FrameLayout) tabLayout.getChildAt(index);
        TextView badge = (TextView) tab.getChildAt(1);
        String text = popInfo.get(index);
        if (text == null || text.length() == 0 || "0".equals(text)) {
            badge.setVisibility(View.GONE);
        } else {
            badge.setText(text);
            badge.setVisibility(View.VISIBLE);
        }
    }

    private void markSelected(int item) {
        selectedIndex = item;
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            View tab = tabLayout.getChildAt(i);
            boolean selected = i == item;
            tab.setSelected(selected);
            if (selected) {
                int left = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
                smoothScrollTo(Math.max(0, left), 0);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabLayout.getChildAt(selectedIndex);
        if (tab != null) {
            float h = dp(2);
            canvas.drawRect(tab.getLeft(), getHeight() - h, tab.getRight(), getHeight(), underlinePaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        markSelected(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
