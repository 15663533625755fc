/*
 * Connects the balance screen's views to the fragment. It finds each required view by id, casts it
 * into the matching field, and attaches click handlers to the four payment-method rows. Each
 * handler calls that row's select method on the fragment, so all changes to the check boxes and
 * the pay type happen in the fragment. unbind nulls every field that bind set, so the fragment
 * keeps no view references once unbound.
 */
package cn.zaldarix.app.activity.balance;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class BalanceFragment$$ViewBinder<T extends BalanceFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The same local is reused for every lookup. castView assigns it to the declared type of each
    // field.
    View view;
    view = finder.findRequiredView(source, R.id.balance_recyclerView, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.balance_recyclerView, "field 'mRecyclerView'");
    // This view is both a field and a click target, which is why its description names the field
    // and the method.
    view = finder.findRequiredView(source, R.id.balance_unionpay, "field 'balance_unionpay' and method 'unionpaySelect'");
    target.balance_unionpay = finder.castView(view, R.id.balance_unionpay, "field 'balance_unionpay'");
    // DebouncingOnClickListener ignores a click that arrives while another one is still being
    // handled, so a quick double tap runs the select method once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.unionpaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.balance_alipay, "field 'balance_alipay' and method 'alipaySelect'");
    target.balance_alipay = finder.castView(view, R.id.balance_alipay, "field 'balance_alipay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.alipaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.balance_snpay, "field 'balance_snpay' and method 'snpaySelect'");
    target.balance_snpay = finder.castView(view, R.id.balance_snpay, "field 'balance_snpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.snpaySelect();
      }
    });
    view = finder.findRequiredView(source, R.id.rl_wechatpay, "field 'rl_wechatpay' and method 'wechatpaySelect'");
    target.rl_wechatpay = finder.castView(view, R.id.rl_wechatpay, "field 'rl_wechatpay'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wechatpaySelect();
      }
    });
    // The check boxes get no listener here. They only reflect the row last chosen through the
    // fragment's select methods.
    view = finder.findRequiredView(source, R.id.balance_cb_unionpay, "field 'balance_cb_unionpay'");
    target.balance_cb_unionpay = finder.castView(view, R.id.balance_cb_unionpay, "field 'balance_cb_unionpay'");
    view = finder.findRequiredView(source, R.id.balance_cb_alipay, "field 'balance_cb_alipay'");
    target.balance_cb_alipay = finder.castView(view, R.id.balance_cb_alipay, "field 'balance_cb_alipay'");
    view = finder.findRequiredView(source, R.id.balance_cb_sn, "field 'balance_cb_sn'");
    target.balance_cb_sn = finder.castView(view, R.id.balance_cb_sn, "field 'balance_cb_sn'");
    view = finder.findRequiredView(source, R.id.cb_wechat, "field 'cb_wechat'");
    target.cb_wechat = finder.castView(view, R.id.cb_wechat, "field 'cb_wechat'");
    // The commit button is bound without a click method because the fragment attaches its own
    // handler to it.
    view = finder.findRequiredView(source, R.id.balance_btn_commit, "field 'balance_btn_commit'");
    target.balance_btn_commit = finder.castView(view, R.id.balance_btn_commit, "field 'balance_btn_commit'");
    view = finder.findRequiredView(source, R.id.charge_send, "field 'charge_send'");
    target.charge_send = finder.castView(view, R.id.charge_send, "field 'charge_send'");
    view = finder.findRequiredView(source, R.id.charge_item, "field 'charge_item'");
    target.charge_item = finder.castView(view, R.id.charge_item, "field 'charge_item'");
  }

  @Override
  public void unbind(T target) {
    target.mRecyclerView = null;
    target.balance_unionpay = null;
    target.balance_alipay = null;
    target.balance_snpay = null;
    target.rl_wechatpay = null;
    target.balance_cb_unionpay = null;
    target.balance_cb_alipay = null;
    target.balance_cb_sn = null;
    target.cb_wechat = null;
    target.balance_btn_commit = null;
    target.charge_send = null;
    target.charge_item = null;
  }
}
