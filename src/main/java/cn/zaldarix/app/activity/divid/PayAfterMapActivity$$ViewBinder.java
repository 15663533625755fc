/*
 * ButterKnife binder for PayAfterMapActivity. bind sets v_status_bar from the source, and
 * findRequiredView fails, naming the quoted field, when that id is missing. unbind clears the
 * field again.
 */
package cn.zaldarix.app.activity.divid;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * Binds the status-bar spacer of PayAfterMapActivity; the other views of the screen are looked up
 * by hand.
 */
public class PayAfterMapActivity$$ViewBinder<T extends PayAfterMapActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_status_bar, "field 'v_status_bar'");
    target.v_status_bar = view;
  }

  @Override
  public void unbind(T target) {
    target.v_status_bar = null;
  }
}
