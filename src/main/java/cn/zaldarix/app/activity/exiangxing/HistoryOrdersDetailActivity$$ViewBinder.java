/*
 * Connects the layout's toolbar and history-detail text view to the matching fields of
 * HistoryOrdersDetailActivity when ButterKnife.bind runs, and clears them again on unbind.
 */
package cn.zaldarix.app.activity.exiangxing;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class HistoryOrdersDetailActivity$$ViewBinder<T extends HistoryOrdersDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_history_detail, "field 'tv_history_detail'");
    target.tv_history_detail = finder.castView(view, R.id.tv_history_detail, "field 'tv_history_detail'");
  }

  /**
   * Nulling both fields here means any view access after the activity's onDestroy finds null
   * instead of a destroyed view.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_history_detail = null;
  }
}
