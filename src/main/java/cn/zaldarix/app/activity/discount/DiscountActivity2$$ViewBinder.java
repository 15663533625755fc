/*
 * Butter Knife binder for DiscountActivity2. bind looks up each of ten views by id in source,
 * casts it to its field's type and assigns it to the activity. unbind sets those same ten fields
 * back to null. The activity calls ButterKnife.bind in onCreate and ButterKnife.unbind in
 * onDestroy, so the fields are only valid between those two calls.
 */
package cn.zaldarix.app.activity.discount;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class DiscountActivity2$$ViewBinder<T extends DiscountActivity2> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the layout, and the quoted field name
    // appears in that error message. castView does the type conversion for each field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'tv_notice'");
    target.tv_notice = finder.castView(view, R.id.tv_notice, "field 'tv_notice'");
    view = finder.findRequiredView(source, R.id.tv_notice1, "field 'tv_notice1'");
    target.tv_notice1 = finder.castView(view, R.id.tv_notice1, "field 'tv_notice1'");
    view = finder.findRequiredView(source, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
    target.ll_refresh_zone = finder.castView(view, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    target.iv_warning_icon = finder.castView(view, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    view = finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
    target.ll_warning = finder.castView(view, R.id.ll_warning, "field 'll_warning'");
    view = finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'");
    target.tv_warning_title = finder.castView(view, R.id.tv_warning_title, "field 'tv_warning_title'");
    view = finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    target.btn_warning_sure = finder.castView(view, R.id.btn_warning_sure, "field 'btn_warning_sure'");
  }

  /**
   * Clears every field that bind set, so the activity holds no views after onDestroy.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_notice = null;
    target.tv_notice1 = null;
    target.ll_refresh_zone = null;
    target.refresh = null;
    target.my_recycler = null;
    target.iv_warning_icon = null;
    target.ll_warning = null;
    target.tv_warning_title = null;
    target.btn_warning_sure = null;
  }
}
