/*
 * Binds the toolbar and tv_distraction views to Direction4SubsidiaryAccountActivity's fields for
 * ButterKnife, and nulls them on unbind. A missing id or a wrong view type fails inside
 * findRequiredView or castView.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class Direction4SubsidiaryAccountActivity$$ViewBinder<T extends Direction4SubsidiaryAccountActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = (Toolbar) finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = (View) finder.findRequiredView(source, R.id.tv_distraction, "field 'tv_distraction'");
    target.tv_distraction = (TextView) finder.castView(view, R.id.tv_distraction, "field 'tv_distraction'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tv_distraction = null;
  }
}
