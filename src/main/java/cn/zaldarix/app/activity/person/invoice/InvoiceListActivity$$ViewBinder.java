/*
 * Looks up the ten views that InvoiceListActivity uses by resource id from the given source, casts
 * each to its field's type and stores it on the target activity. The views include the toolbar,
 * the history link, the refreshable list, the select-all checkbox, the bottom bar with its count
 * and price labels, the next button and the empty notice. unbind clears the same ten fields again.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class InvoiceListActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.invoice.InvoiceListActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup goes through findRequiredView. If an id is missing from the searched layout, it
   * fails with the quoted field description, so all ten ids must exist in that layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_record, "field 'tv_record'");
    target.tv_record = finder.castView(view, R.id.tv_record, "field 'tv_record'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.btn_gotonext, "field 'btn_gotonext'");
    target.btn_gotonext = finder.castView(view, R.id.btn_gotonext, "field 'btn_gotonext'");
    view = finder.findRequiredView(source, R.id.cb_amount, "field 'cb_amount'");
    target.cb_amount = finder.castView(view, R.id.cb_amount, "field 'cb_amount'");
    view = finder.findRequiredView(source, R.id.rl_bottom, "field 'rl_bottom'");
    target.rl_bottom = finder.castView(view, R.id.rl_bottom, "field 'rl_bottom'");
    view = finder.findRequiredView(source, R.id.tv_number, "field 'tv_number'");
    target.tv_number = finder.castView(view, R.id.tv_number, "field 'tv_number'");
    view = finder.findRequiredView(source, R.id.tv_price, "field 'tv_price'");
    target.tv_price = finder.castView(view, R.id.tv_price, "field 'tv_price'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'tv_notice'");
    target.tv_notice = finder.castView(view, R.id.tv_notice, "field 'tv_notice'");
  }

  /**
   * Nulls all ten fields. InvoiceListActivity reaches this through ButterKnife.unbind in
   * onDestroy. Its onSuccess handler checks refresh and adapter for null, and onVolleyError checks
   * refresh, because callbacks can arrive after this.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_record = null;
    target.refresh = null;
    target.my_recycler = null;
    target.btn_gotonext = null;
    target.cb_amount = null;
    target.rl_bottom = null;
    target.tv_number = null;
    target.tv_price = null;
    target.tv_notice = null;
  }
}
