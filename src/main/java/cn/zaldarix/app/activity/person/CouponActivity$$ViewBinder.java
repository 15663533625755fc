/*
 * Binds the views in CouponActivity's layout to its annotated fields and releases them again, in
 * the form that ButterKnife's ViewBinder interface expects. bind resolves each id against source
 * through the finder and casts it to the field's type. unbind sets the same fields back to null.
 */
package cn.zaldarix.app.activity.person;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class CouponActivity$$ViewBinder<T extends CouponActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each required lookup fails with an error naming the field when the id is missing from source.
   * castView fails when the view is not of the field's type. The layout must therefore contain all
   * ten ids, each with a matching view class.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The string argument is used only to describe the field in those error messages.
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.iv_notice, "field 'iv_notice'");
    target.iv_notice = (ImageView) finder.castView(view, R.id.iv_notice, "field 'iv_notice'");
    view = (View) finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = (SwipeRefreshLayout) finder.castView(view, R.id.refresh, "field 'refresh'");
    view = (View) finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = (RecyclerView) finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = (View) finder.findRequiredView(source, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    target.iv_warning_icon = (ImageView) finder.castView(view, R.id.iv_warning_icon, "field 'iv_warning_icon'");
    view = (View) finder.findRequiredView(source, R.id.ll_warning, "field 'll_warning'");
    target.ll_warning = (LinearLayout) finder.castView(view, R.id.ll_warning, "field 'll_warning'");
    view = (View) finder.findRequiredView(source, R.id.tv_warning_title, "field 'tv_warning_title'");
    target.tv_warning_title = (TextView) finder.castView(view, R.id.tv_warning_title, "field 'tv_warning_title'");
    view = (View) finder.findRequiredView(source, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    target.btn_warning_sure = (Button) finder.castView(view, R.id.btn_warning_sure, "field 'btn_warning_sure'");
    view = (View) finder.findRequiredView(source, R.id.ll_exchange_commit, "field 'll_exchange_commit'");
    target.ll_exchange_commit = (LinearLayout) finder.castView(view, R.id.ll_exchange_commit, "field 'll_exchange_commit'");
    view = (View) finder.findRequiredView(source, R.id.et_coupon, "field 'et_coupon'");
    target.et_coupon = (EditText) finder.castView(view, R.id.et_coupon, "field 'et_coupon'");
  }

  /**
   * Nulls every field bound above. CouponActivity's network callbacks check refresh for null to
   * tell whether this has run.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.iv_notice = null;
    target.refresh = null;
    target.my_recycler = null;
    target.iv_warning_icon = null;
    target.ll_warning = null;
    target.tv_warning_title = null;
    target.btn_warning_sure = null;
    target.ll_exchange_commit = null;
    target.et_coupon = null;
  }
}
