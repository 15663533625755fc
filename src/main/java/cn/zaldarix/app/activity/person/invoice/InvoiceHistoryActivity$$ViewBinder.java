/*
 * Looks up the four views InvoiceHistoryActivity uses from the given source by resource id, casts
 * each one to the type of its field and stores it on the target. unbind clears the same four
 * fields.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class InvoiceHistoryActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.invoice.InvoiceHistoryActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView fails with the quoted field description when an id is not in the layout being
   * searched, so every id here must exist in the activity's layout.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.refresh, "field 'refresh'");
    target.refresh = finder.castView(view, R.id.refresh, "field 'refresh'");
    view = finder.findRequiredView(source, R.id.my_recycler, "field 'my_recycler'");
    target.my_recycler = finder.castView(view, R.id.my_recycler, "field 'my_recycler'");
    view = finder.findRequiredView(source, R.id.tv_notice, "field 'tv_notice'");
    target.tv_notice = finder.castView(view, R.id.tv_notice, "field 'tv_notice'");
  }

  /**
   * Nulls the fields so the activity keeps no view references after it is destroyed.
   * InvoiceHistoryActivity calls this through ButterKnife.unbind in onDestroy, and its network
   * callbacks check refresh for null because of it.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.refresh = null;
    target.my_recycler = null;
    target.tv_notice = null;
  }
}
