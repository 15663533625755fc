/*
 * Copies the four views FeedbackActivity uses from a layout into that activity's fields, and
 * clears them again. bind looks up each view by id and casts it to the field's type. unbind sets
 * the same four fields back to null.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * Generated class from Butter Knife. Do not modify!
 */
public class FeedbackActivity$$ViewBinder<T extends cn.zaldarix.app.activity.person.FeedbackActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required, so a layout that lacks one of these ids fails here. The fields are
   * assigned directly, which needs them to be visible within this package.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.et_content, "field 'et_content'");
    target.et_content = finder.castView(view, R.id.et_content, "field 'et_content'");
    view = finder.findRequiredView(source, R.id.et_qq_tel_mail, "field 'et_qq_tel_mail'");
    target.et_qq_tel_mail = finder.castView(view, R.id.et_qq_tel_mail, "field 'et_qq_tel_mail'");
    view = finder.findRequiredView(source, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
    target.btn_commit_feedback = finder.castView(view, R.id.btn_commit_feedback, "field 'btn_commit_feedback'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.et_content = null;
    target.et_qq_tel_mail = null;
    target.btn_commit_feedback = null;
  }
}
