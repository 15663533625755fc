/*
 * Connects ActAndMessageActivity's four view fields to their layout views. bind looks up the tab
 * layout, view pager, toolbar and clear-menu text by id, each through findRequiredView so a
 * missing view fails at bind time, and casts it to the field's type; unbind sets the same four
 * fields back to null.
 */
package cn.zaldarix.app.activity.actmsg;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class ActAndMessageActivity$$ViewBinder<T extends ActAndMessageActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tablayout, "field 'mTablayout'");
        target.mTablayout = finder.castView(view, R.id.tablayout, "field 'mTablayout'");
        view = finder.findRequiredView(source, R.id.viewpager, "field 'mViewPager'");
        target.mViewPager = finder.castView(view, R.id.viewpager, "field 'mViewPager'");
        view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
        target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
        view = finder.findRequiredView(source, R.id.tv_menu_clear, "field 'mTvMenuClear'");
        target.mTvMenuClear = finder.castView(view, R.id.tv_menu_clear, "field 'mTvMenuClear'");
    }

    @Override public void unbind(T target) {
        target.mTablayout = null;
        target.mViewPager = null;
        target.toolbar = null;
        target.mTvMenuClear = null;
    }
}
