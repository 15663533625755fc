/*
 * Connects the reset-password screen's views to the activity. bind looks up each of nine view ids
 * in the source, casts it to the declared field type and stores it directly in the target's field.
 * unbind clears the same nine fields. The two methods must cover the same fields, and the target's
 * fields must stay non-private because they are assigned from outside the class.
 */
package cn.zaldarix.app.activity.login;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class ResetPwdActivity$$ViewBinder<T extends ResetPwdActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Every lookup is required: if an id is absent from source, ButterKnife raises an error whose
   * text names the field string given here. A layout missing any of these ids therefore fails at
   * bind time instead of leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_reset_info, "field 'tvResetInfo'");
    target.tvResetInfo = finder.castView(view, R.id.tv_reset_info, "field 'tvResetInfo'");
    view = finder.findRequiredView(source, R.id.et_reset_old_pwd, "field 'etResetOldPwd'");
    target.etResetOldPwd = finder.castView(view, R.id.et_reset_old_pwd, "field 'etResetOldPwd'");
    view = finder.findRequiredView(source, R.id.et_reset_new_pwd, "field 'etResetNewPwd'");
    target.etResetNewPwd = finder.castView(view, R.id.et_reset_new_pwd, "field 'etResetNewPwd'");
    view = finder.findRequiredView(source, R.id.et_reset_repeat_pwd, "field 'etResetRepeatPwd'");
    target.etResetRepeatPwd = finder.castView(view, R.id.et_reset_repeat_pwd, "field 'etResetRepeatPwd'");
    view = finder.findRequiredView(source, R.id.btn_commit, "field 'btnCommit'");
    target.btnCommit = finder.castView(view, R.id.btn_commit, "field 'btnCommit'");
    view = finder.findRequiredView(source, R.id.iv_et_reset_old_pwd, "field 'ivEtResetOldPwd'");
    target.ivEtResetOldPwd = finder.castView(view, R.id.iv_et_reset_old_pwd, "field 'ivEtResetOldPwd'");
    view = finder.findRequiredView(source, R.id.iv_et_reset_new_pwd, "field 'ivEtResetNewPwd'");
    target.ivEtResetNewPwd = finder.castView(view, R.id.iv_et_reset_new_pwd, "field 'ivEtResetNewPwd'");
    view = finder.findRequiredView(source, R.id.iv_et_reset_repeat_pwd, "field 'ivEtResetRepeatPwd'");
    target.ivEtResetRepeatPwd = finder.castView(view, R.id.iv_et_reset_repeat_pwd, "field 'ivEtResetRepeatPwd'");
  }

  /**
   * Nulls every bound view so the activity no longer holds them; ResetPwdActivity reaches this
   * through ButterKnife.unbind in onDestroy, after which none of these fields may be used.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.tvResetInfo = null;
    target.etResetOldPwd = null;
    target.etResetNewPwd = null;
    target.etResetRepeatPwd = null;
    target.btnCommit = null;
    target.ivEtResetOldPwd = null;
    target.ivEtResetNewPwd = null;
    target.ivEtResetRepeatPwd = null;
  }
}
