/*
 * Connects the layout's WebView to H5Activity.webView on ButterKnife.bind and sets it back to null
 * on unbind; if the view is missing, findRequiredView fails and names the field given here.
 */
package cn.zaldarix.app.activity.h5lanzhou;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class H5Activity$$ViewBinder<T extends H5Activity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
    target.webView = finder.castView(view, R.id.webView, "field 'webView'");
  }

  @Override public void unbind(T target) {
    target.webView = null;
  }
}
