/*
 * Binds ten views of AccountInfoPayAfterActivity's layout to its fields by id and clears them
 * again. bind looks up each required view, casts it to the field's type and assigns the field
 * directly, so those fields must not be private; unbind sets the same ten fields back to null.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class AccountInfoPayAfterActivity$$ViewBinder<T extends AccountInfoPayAfterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws when an id is absent from the layout, and the quoted string names the
   * field in that error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_zhu, "field 'tv_zhu'");
    target.tv_zhu = finder.castView(view, R.id.tv_zhu, "field 'tv_zhu'");
    view = finder.findRequiredView(source, R.id.tv_fu, "field 'tv_fu'");
    target.tv_fu = finder.castView(view, R.id.tv_fu, "field 'tv_fu'");
    view = finder.findRequiredView(source, R.id.tv_grant, "field 'tv_grant'");
    target.tv_grant = finder.castView(view, R.id.tv_grant, "field 'tv_grant'");
    view = finder.findRequiredView(source, R.id.ll_zhu, "field 'll_zhu'");
    target.ll_zhu = finder.castView(view, R.id.ll_zhu, "field 'll_zhu'");
    view = finder.findRequiredView(source, R.id.ll_fu, "field 'll_fu'");
    target.ll_fu = finder.castView(view, R.id.ll_fu, "field 'll_fu'");
    view = finder.findRequiredView(source, R.id.rl_grant, "field 'rl_grant'");
    target.rl_grant = finder.castView(view, R.id.rl_grant, "field 'rl_grant'");
    view = finder.findRequiredView(source, R.id.rl_refund, "field 'rl_refund'");
    target.rl_refund = finder.castView(view, R.id.rl_refund, "field 'rl_refund'");
    view = finder.findRequiredView(source, R.id.iv_notice, "field 'iv_notice'");
    target.iv_notice = finder.castView(view, R.id.iv_notice, "field 'iv_notice'");
    view = finder.findRequiredView(source, R.id.rl_invoice, "field 'rl_invoice'");
    target.rl_invoice = finder.castView(view, R.id.rl_invoice, "field 'rl_invoice'");
  }

  /**
   * Reached through ButterKnife.unbind in the activity's onDestroy, dropping the activity's
   * references to its views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_zhu = null;
    target.tv_fu = null;
    target.tv_grant = null;
    target.ll_zhu = null;
    target.ll_fu = null;
    target.rl_grant = null;
    target.rl_refund = null;
    target.iv_notice = null;
    target.rl_invoice = null;
  }
}
