/*
 * Binds the pay screen's toolbar, its two text buttons and its web view from the source into the
 * activity's fields. It also wires the back and finish buttons to the activity's back() and
 * payfinish(). unbind later clears all four fields.
 */
package cn.zaldarix.app.activity.divid;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class SnPayActivity$$ViewBinder<T extends SnPayActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the quoted text names the field in that
    // error. Each castView then stores the view under the activity's field type.
    view = finder.findRequiredView(source, R.id.sn_toolbar, "field 'sn_toolbar'");
    target.sn_toolbar = finder.castView(view, R.id.sn_toolbar, "field 'sn_toolbar'");
    view = finder.findRequiredView(source, R.id.sn_back, "field 'sn_back' and method 'back'");
    target.sn_back = finder.castView(view, R.id.sn_back, "field 'sn_back'");
    // The debouncing listener drops repeat taps that arrive together, so one tap runs back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.sn_finish, "field 'sn_finish' and method 'payfinish'");
    target.sn_finish = finder.castView(view, R.id.sn_finish, "field 'sn_finish'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.payfinish();
      }
    });
    view = finder.findRequiredView(source, R.id.wb, "field 'mWebView'");
    target.mWebView = finder.castView(view, R.id.wb, "field 'mWebView'");
  }

  @Override
  public void unbind(T target) {
    // Nulling the references stops the activity's fields from holding these views once it is
    // unbound.
    target.sn_toolbar = null;
    target.sn_back = null;
    target.sn_finish = null;
    target.mWebView = null;
  }
}
