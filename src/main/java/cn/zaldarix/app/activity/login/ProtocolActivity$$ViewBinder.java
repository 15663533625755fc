/*
 * Binds ProtocolActivity's public toolbar field to the view with id toolbar. bind looks the view
 * up with Butter Knife's required-view lookup, which fails naming the field when the view is
 * absent, and casts it; unbind clears the reference.
 */
package cn.zaldarix.app.activity.login;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

// Generated code from Butter Knife. Do not modify!
public class ProtocolActivity$$ViewBinder<T extends ProtocolActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
  }
}
