/*
 * Fills the eight view fields of SubsidiaryAccountActivity from a layout, and clears them again.
 * These are the toolbar, the list with its refresh container and surrounding area, and the parts
 * of the warning panel. bind looks up each one by id and casts it to the field's type. unbind
 * nulls the same eight fields in the same order.
 */
package cn.zaldarix.app.activity.person;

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

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class SubsidiaryAccountActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.SubsidiaryAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every view is required, so a layout lacking any of these ids fails binding before the
    // activity sets anything up.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
    target.ll_warning = finder.castView(view, R.id.ll_warning, "field 'll_warning'");
    view = finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'");
    target.tv_warning_title = finder.castView(view, R.id.tv_warning_title, "field 'tv_warning_title'");
    view = finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    target.iv_warning_icon = finder.castView(view, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    view = finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    target.btn_warning_sure = finder.castView(view, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    view = finder.findRequiredView(source, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
    target.ll_refresh_zone = finder.castView(view, R.id.ll_refresh_zone, "field 'll_refresh_zone'");
  }

  @Override public void unbind(T target) {
    // Once this runs, the activity's fields are null, which is the condition its network error
    // callback checks for refresh before touching it.
    target.toolbar = null;
    target.refresh = null;
    target.my_recycler = null;
    target.ll_warning = null;
    target.tv_warning_title = null;
    target.iv_warning_icon = null;
    target.btn_warning_sure = null;
    target.ll_refresh_zone = null;
  }
}
