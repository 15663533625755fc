/*
 * Connects ZhiMaFragment to its inflated view. bind stores the score view, two status TextViews
 * and the commit button in the fragment's fields. It also attaches debounced click listeners that
 * call onUseCar and onBack. unbind clears the four fields but leaves the listeners on the views.
 */
package cn.zaldarix.app.activity.zhima;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class ZhiMaFragment$$ViewBinder<T extends cn.zaldarix.app.activity.zhima.ZhiMaFragment> implements butterknife.ButterKnife.ViewBinder<T> {
        @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
            View view;
            view = finder.findRequiredView(source, R.id.zhima_view, "field 'zhima_view'");
            target.zhima_view = finder.castView(view, R.id.zhima_view, "field 'zhima_view'");
            view = finder.findRequiredView(source, R.id.authorize_tv, "field 'authorize_tv'");
            target.authorize_tv = finder.castView(view, R.id.authorize_tv, "field 'authorize_tv'");
            view = finder.findRequiredView(source, R.id.authorize_desc_tv, "field 'authorize_desc_tv'");
            target.authorize_desc_tv = finder.castView(view, R.id.authorize_desc_tv, "field 'authorize_desc_tv'");
            // The commit button is both stored and given a listener, so one required lookup serves
            // both. Its description names the field and the method together for the missing-view
            // error.
            view = finder.findRequiredView(source, R.id.use_car_commit, "field 'use_car_commit' and method 'onUseCar'");
            target.use_car_commit = finder.castView(view, R.id.use_car_commit, "field 'use_car_commit'");
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(android.view.View p0) {
                    target.onUseCar();
                }
            });
            // The back view is not kept in a field; only its listener refers to the fragment.
            view = finder.findRequiredView(source, R.id.zhima_back, "method 'onBack'");
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(android.view.View p0) {
                    target.onBack();
                }
            });
        }

        @Override public void unbind(T target) {
            target.zhima_view = null;
            target.authorize_tv = null;
            target.authorize_desc_tv = null;
            target.use_car_commit = null;
        }
    }
