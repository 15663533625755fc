/*
 * Looks up each of ShareActivity's nine views by resource id through the finder and stores it in
 * the matching activity field, then nulls those same nine fields on unbind. bind works against
 * source, which the finder searches for each id. findRequiredView fails when an id is absent, and
 * castView converts the view to the field's declared type. Both calls are passed a "field 'x'"
 * label so a failure names the field involved.
 */
package cn.zaldarix.app.activity;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class ShareActivity$$ViewBinder<T extends ShareActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field takes two steps: fetch the view by id, then cast it. The local view is reused for
   * every field, and a missing or mistyped view stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.pll_share2circle, "field 'pll_share2circle'");
    target.pll_share2circle = finder.castView(view, R.id.pll_share2circle, "field 'pll_share2circle'");
    view = finder.findRequiredView(source, R.id.pll_share2wechat, "field 'pll_share2wechat'");
    target.pll_share2wechat = finder.castView(view, R.id.pll_share2wechat, "field 'pll_share2wechat'");
    view = finder.findRequiredView(source, R.id.tv_share_code, "field 'tv_share_code'");
    target.tv_share_code = finder.castView(view, R.id.tv_share_code, "field 'tv_share_code'");
    view = finder.findRequiredView(source, R.id.tv_money, "field 'tv_money'");
    target.tv_money = finder.castView(view, R.id.tv_money, "field 'tv_money'");
    view = finder.findRequiredView(source, R.id.tv_share_money, "field 'tv_share_money'");
    target.tv_share_money = finder.castView(view, R.id.tv_share_money, "field 'tv_share_money'");
    view = finder.findRequiredView(source, R.id.tv_share_type, "field 'tv_share_type'");
    target.tv_share_type = finder.castView(view, R.id.tv_share_type, "field 'tv_share_type'");
    view = finder.findRequiredView(source, R.id.tv_money_unit, "field 'tv_money_unit'");
    target.tv_money_unit = finder.castView(view, R.id.tv_money_unit, "field 'tv_money_unit'");
    view = finder.findRequiredView(source, R.id.tv_rebate, "field 'tv_rebate'");
    target.tv_rebate = finder.castView(view, R.id.tv_rebate, "field 'tv_rebate'");
  }

  /**
   * Clears exactly the fields that bind set, so the activity stops holding references to its views
   * after unbind.
   */
  @Override public void unbind(final T target) {
    target.toolbar = null;
    target.pll_share2circle = null;
    target.pll_share2wechat = null;
    target.tv_share_code = null;
    target.tv_money = null;
    target.tv_share_money = null;
    target.tv_share_type = null;
    target.tv_money_unit = null;
    target.tv_rebate = null;
  }
}
