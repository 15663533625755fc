/*
 * Looks up the three views of one balance list row by id and stores them on the row holder, then
 * clears them on unbind. findRequiredView throws if an id is absent from the row layout, so a
 * missing view fails at bind time instead of leaving a null field.
 */
package cn.zaldarix.app.activity.balance;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class BalanceAdapter$BalanceViewHolder$$ViewBinder<T extends BalanceAdapter.BalanceViewHolder> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The quoted text is only the label ButterKnife puts in its error message when the view is
    // missing or has the wrong type.
    view = finder.findRequiredView(source, R.id.money, "field 'money'");
    target.money = finder.castView(view, R.id.money, "field 'money'");
    view = finder.findRequiredView(source, R.id.presentMoney, "field 'presentMoney'");
    target.presentMoney = finder.castView(view, R.id.presentMoney, "field 'presentMoney'");
    view = finder.findRequiredView(source, R.id.balance_item_rl, "field 'balance_item_rl'");
    target.balance_item_rl = finder.castView(view, R.id.balance_item_rl, "field 'balance_item_rl'");
  }

  @Override
  public void unbind(T target) {
    // Nulling each reference lets the holder stop pointing at the row's views once the binding is
    // released.
    target.money = null;
    target.presentMoney = null;
    target.balance_item_rl = null;
  }
}
