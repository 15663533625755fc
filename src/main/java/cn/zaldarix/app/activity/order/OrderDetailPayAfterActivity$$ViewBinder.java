/*
 * A Butter Knife view binder for OrderDetailPayAfterActivity. bind looks up each required view by
 * id in the given source, casts it to the field's type and assigns it to the activity's field.
 * unbind clears the same ten fields so the activity no longer holds its views.
 */
package cn.zaldarix.app.activity.order;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * Each field handled here must be non-private in the activity, because the binder assigns it
 * directly from the same package.
 */
public class OrderDetailPayAfterActivity$$ViewBinder<T extends OrderDetailPayAfterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView reports a missing id using the quoted field description, so a layout that
   * lacks any of these views fails at bind time rather than later.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pll_should_pay, "field 'pll_should_pay'");
    target.pll_should_pay = finder.castView(view, R.id.pll_should_pay, "field 'pll_should_pay'");
    view = finder.findRequiredView(source, R.id.tv_money_amount, "field 'tv_money_amount'");
    target.tv_money_amount = finder.castView(view, R.id.tv_money_amount, "field 'tv_money_amount'");
    view = finder.findRequiredView(source, R.id.tv_money_total, "field 'tv_money_total'");
    target.tv_money_total = finder.castView(view, R.id.tv_money_total, "field 'tv_money_total'");
    view = finder.findRequiredView(source, R.id.tv_count_money, "field 'tv_count_money'");
    target.tv_count_money = finder.castView(view, R.id.tv_count_money, "field 'tv_count_money'");
    view = finder.findRequiredView(source, R.id.tv_money_should_pay, "field 'tv_money_should_pay'");
    target.tv_money_should_pay = finder.castView(view, R.id.tv_money_should_pay, "field 'tv_money_should_pay'");
    view = finder.findRequiredView(source, R.id.rv_detail, "field 'rv_detail'");
    target.rv_detail = finder.castView(view, R.id.rv_detail, "field 'rv_detail'");
    view = finder.findRequiredView(source, R.id.prl_subsidiary, "field 'prl_subsidiary'");
    target.prl_subsidiary = finder.castView(view, R.id.prl_subsidiary, "field 'prl_subsidiary'");
    view = finder.findRequiredView(source, R.id.tv_subsidiary_count_money, "field 'tv_subsidiary_count_money'");
    target.tv_subsidiary_count_money = finder.castView(view, R.id.tv_subsidiary_count_money, "field 'tv_subsidiary_count_money'");
    view = finder.findRequiredView(source, R.id.prl_gotonext, "field 'prl_gotonext'");
    target.prl_gotonext = finder.castView(view, R.id.prl_gotonext, "field 'prl_gotonext'");
  }

  /**
   * Must cover exactly the fields that bind sets; a field added to bind but not here would keep
   * its view after unbind.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.pll_should_pay = null;
    target.tv_money_amount = null;
    target.tv_money_total = null;
    target.tv_count_money = null;
    target.tv_money_should_pay = null;
    target.rv_detail = null;
    target.prl_subsidiary = null;
    target.tv_subsidiary_count_money = null;
    target.prl_gotonext = null;
  }
}
