/*
 * Attaches each widget field of IDRegisterActivity to its view in the inflated layout, and later
 * clears those references. bind looks up every id in source through the ButterKnife finder, casts
 * the found view to the field's declared type and stores it on target. unbind sets the same fields
 * back to null. The activity calls ButterKnife.bind(this) in onCreate and ButterKnife.unbind(this)
 * in onDestroy, so the fields hold views only between those two calls. The target fields are
 * package-visible because this class assigns them directly from the same package.
 */
package cn.zaldarix.app.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * ButterKnife finds this binder from the target class's name plus the $$ViewBinder suffix, so
 * renaming either class breaks binding. The bound T also accepts subclasses of the activity.
 */
public class IDRegisterActivity$$ViewBinder<T extends IDRegisterActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * source is the object the views are searched in, here the activity, and finder decides how that
   * search is done. Each field takes two steps. findRequiredView throws, using the quoted "field
   * ..." text in its message, when the id is absent from the layout. castView then checks the view
   * against the field's type. A single missing or mistyped id ends the whole bind, and fields
   * later in the sequence stay unset.
   */
  @Override
  public void bind(final ButterKnife.Finder finder, T target, Object source) {
    // One local is reused for every lookup; its value matters only between a find and the cast
    // that follows it.
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_ignore, "field 'tv_ignore'");
    target.tv_ignore = finder.castView(view, R.id.tv_ignore, "field 'tv_ignore'");
    view = finder.findRequiredView(source, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
    target.tv_idcard_show_example = finder.castView(view, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
    view = finder.findRequiredView(source, R.id.tv_license_show_example, "field 'tv_license_show_example'");
    target.tv_license_show_example = finder.castView(view, R.id.tv_license_show_example, "field 'tv_license_show_example'");
    view = finder.findRequiredView(source, R.id.rl_3, "field 'rl_3'");
    target.rl_3 = finder.castView(view, R.id.rl_3, "field 'rl_3'");
    view = finder.findRequiredView(source, R.id.rl_4, "field 'rl_4'");
    target.rl_4 = finder.castView(view, R.id.rl_4, "field 'rl_4'");
    // The three step panels, for the identity card, the licence and the extra document. The
    // activity switches them between VISIBLE and GONE to move from step to step.
    view = finder.findRequiredView(source, R.id.in_id, "field 'in_id'");
    target.in_id = finder.castView(view, R.id.in_id, "field 'in_id'");
    view = finder.findRequiredView(source, R.id.in_license, "field 'in_license'");
    target.in_license = finder.castView(view, R.id.in_license, "field 'in_license'");
    view = finder.findRequiredView(source, R.id.in_othercards, "field 'in_othercards'");
    target.in_othercards = finder.castView(view, R.id.in_othercards, "field 'in_othercards'");
    // Each step has a pair of areas. A successful capture hides area1 and shows area2, which holds
    // the captured preview.
    view = finder.findRequiredView(source, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
    target.ll_idcard_area1 = finder.castView(view, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
    view = finder.findRequiredView(source, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
    target.ll_idcard_area2 = finder.castView(view, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
    view = finder.findRequiredView(source, R.id.et_idcard_name, "field 'et_idcard_name'");
    target.et_idcard_name = finder.castView(view, R.id.et_idcard_name, "field 'et_idcard_name'");
    view = finder.findRequiredView(source, R.id.et_idcard_number, "field 'et_idcard_number'");
    target.et_idcard_number = finder.castView(view, R.id.et_idcard_number, "field 'et_idcard_number'");
    // iv_progress3_* icons belong to the two-document flow and iv_progress4_* icons to the
    // three-step flow. The activity swaps them between right, wrong, selected and unselected
    // drawables.
    view = finder.findRequiredView(source, R.id.iv_progress3_1, "field 'iv_progress3_1'");
    target.iv_progress3_1 = finder.castView(view, R.id.iv_progress3_1, "field 'iv_progress3_1'");
    view = finder.findRequiredView(source, R.id.btn_idcard_next, "field 'btn_idcard_next'");
    target.btn_idcard_next = finder.castView(view, R.id.btn_idcard_next, "field 'btn_idcard_next'");
    view = finder.findRequiredView(source, R.id.iv_idcard_re, "field 'iv_idcard_re'");
    target.iv_idcard_re = finder.castView(view, R.id.iv_idcard_re, "field 'iv_idcard_re'");
    view = finder.findRequiredView(source, R.id.iv_progress3_2, "field 'iv_progress3_2'");
    target.iv_progress3_2 = finder.castView(view, R.id.iv_progress3_2, "field 'iv_progress3_2'");
    // Step pointers. The activity shows the one that matches the panel on screen and hides the
    // others in the same flow.
    view = finder.findRequiredView(source, R.id.iv_tri3_1, "field 'iv_tri3_1'");
    target.iv_tri3_1 = finder.castView(view, R.id.iv_tri3_1, "field 'iv_tri3_1'");
    view = finder.findRequiredView(source, R.id.iv_tri3_2, "field 'iv_tri3_2'");
    target.iv_tri3_2 = finder.castView(view, R.id.iv_tri3_2, "field 'iv_tri3_2'");
    view = finder.findRequiredView(source, R.id.iv_tri4_1, "field 'iv_tri4_1'");
    target.iv_tri4_1 = finder.castView(view, R.id.iv_tri4_1, "field 'iv_tri4_1'");
    view = finder.findRequiredView(source, R.id.iv_tri4_2, "field 'iv_tri4_2'");
    target.iv_tri4_2 = finder.castView(view, R.id.iv_tri4_2, "field 'iv_tri4_2'");
    view = finder.findRequiredView(source, R.id.iv_tri4_3, "field 'iv_tri4_3'");
    target.iv_tri4_3 = finder.castView(view, R.id.iv_tri4_3, "field 'iv_tri4_3'");
    // Back and next buttons for the licence step. Some resubmission modes replace their click
    // listeners after binding.
    view = finder.findRequiredView(source, R.id.btn_license_back, "field 'btn_license_back'");
    target.btn_license_back = finder.castView(view, R.id.btn_license_back, "field 'btn_license_back'");
    view = finder.findRequiredView(source, R.id.btn_license_next, "field 'btn_license_next'");
    target.btn_license_next = finder.castView(view, R.id.btn_license_next, "field 'btn_license_next'");
    view = finder.findRequiredView(source, R.id.ll_license_area1, "field 'll_license_area1'");
    target.ll_license_area1 = finder.castView(view, R.id.ll_license_area1, "field 'll_license_area1'");
    view = finder.findRequiredView(source, R.id.ll_license_area2, "field 'll_license_area2'");
    target.ll_license_area2 = finder.castView(view, R.id.ll_license_area2, "field 'll_license_area2'");
    view = finder.findRequiredView(source, R.id.iv_license_re, "field 'iv_license_re'");
    target.iv_license_re = finder.castView(view, R.id.iv_license_re, "field 'iv_license_re'");
    view = finder.findRequiredView(source, R.id.iv_idcard_re_button, "field 'iv_idcard_re_button'");
    target.iv_idcard_re_button = finder.castView(view, R.id.iv_idcard_re_button, "field 'iv_idcard_re_button'");
    view = finder.findRequiredView(source, R.id.iv_license_re_button, "field 'iv_license_re_button'");
    target.iv_license_re_button = finder.castView(view, R.id.iv_license_re_button, "field 'iv_license_re_button'");
    // A standalone submit button that the activity shows in place of ll_license_back_next_area
    // when only the licence must be sent again.
    view = finder.findRequiredView(source, R.id.btn_license_submit, "field 'btn_license_submit'");
    target.btn_license_submit = finder.castView(view, R.id.btn_license_submit, "field 'btn_license_submit'");
    view = finder.findRequiredView(source, R.id.tv_license_model, "field 'tv_license_model'");
    target.tv_license_model = finder.castView(view, R.id.tv_license_model, "field 'tv_license_model'");
    view = finder.findRequiredView(source, R.id.tv_license_data, "field 'tv_license_data'");
    target.tv_license_data = finder.castView(view, R.id.tv_license_data, "field 'tv_license_data'");
    view = finder.findRequiredView(source, R.id.iv_progress4_1, "field 'iv_progress4_1'");
    target.iv_progress4_1 = finder.castView(view, R.id.iv_progress4_1, "field 'iv_progress4_1'");
    view = finder.findRequiredView(source, R.id.iv_progress4_2, "field 'iv_progress4_2'");
    target.iv_progress4_2 = finder.castView(view, R.id.iv_progress4_2, "field 'iv_progress4_2'");
    view = finder.findRequiredView(source, R.id.iv_progress4_3, "field 'iv_progress4_3'");
    target.iv_progress4_3 = finder.castView(view, R.id.iv_progress4_3, "field 'iv_progress4_3'");
    view = finder.findRequiredView(source, R.id.btn_othercards_back, "field 'btn_othercards_back'");
    target.btn_othercards_back = finder.castView(view, R.id.btn_othercards_back, "field 'btn_othercards_back'");
    view = finder.findRequiredView(source, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
    target.tv_othercards_show_example = finder.castView(view, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
    view = finder.findRequiredView(source, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
    target.ll_othercards_area1 = finder.castView(view, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
    view = finder.findRequiredView(source, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
    target.ll_othercards_area2 = finder.castView(view, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
    view = finder.findRequiredView(source, R.id.iv_othercards_re, "field 'iv_othercards_re'");
    target.iv_othercards_re = finder.castView(view, R.id.iv_othercards_re, "field 'iv_othercards_re'");
    view = finder.findRequiredView(source, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
    target.iv_othercards_re_button = finder.castView(view, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
    view = finder.findRequiredView(source, R.id.btn_othercards_next, "field 'btn_othercards_next'");
    target.btn_othercards_next = finder.castView(view, R.id.btn_othercards_next, "field 'btn_othercards_next'");
    // Container for the optional company and department inputs. Its rows ll_input1 and ll_input2
    // are bound further down.
    view = finder.findRequiredView(source, R.id.ll_input, "field 'll_input'");
    target.ll_input = finder.castView(view, R.id.ll_input, "field 'll_input'");
    view = finder.findRequiredView(source, R.id.et_danwei_name, "field 'et_danwei_name'");
    target.et_danwei_name = finder.castView(view, R.id.et_danwei_name, "field 'et_danwei_name'");
    view = finder.findRequiredView(source, R.id.et_bumen_name, "field 'et_bumen_name'");
    target.et_bumen_name = finder.castView(view, R.id.et_bumen_name, "field 'et_bumen_name'");
    view = finder.findRequiredView(source, R.id.ll_license_back_next_area, "field 'll_license_back_next_area'");
    target.ll_license_back_next_area = finder.castView(view, R.id.ll_license_back_next_area, "field 'll_license_back_next_area'");
    view = finder.findRequiredView(source, R.id.ll_othercards_back_submit_area, "field 'll_othercards_back_submit_area'");
    target.ll_othercards_back_submit_area = finder.castView(view, R.id.ll_othercards_back_submit_area, "field 'll_othercards_back_submit_area'");
    view = finder.findRequiredView(source, R.id.btn_othercards_submit, "field 'btn_othercards_submit'");
    target.btn_othercards_submit = finder.castView(view, R.id.btn_othercards_submit, "field 'btn_othercards_submit'");
    view = finder.findRequiredView(source, R.id.tv_name_type, "field 'tv_name_type'");
    target.tv_name_type = finder.castView(view, R.id.tv_name_type, "field 'tv_name_type'");
    // These two rows open the licence-type picker and the expiry-date picker. Their click
    // listeners are attached in setupViews through widgetClick.
    view = finder.findRequiredView(source, R.id.rl_license_touch1, "field 'rl_license_touch1'");
    target.rl_license_touch1 = finder.castView(view, R.id.rl_license_touch1, "field 'rl_license_touch1'");
    view = finder.findRequiredView(source, R.id.rl_license_touch2, "field 'rl_license_touch2'");
    target.rl_license_touch2 = finder.castView(view, R.id.rl_license_touch2, "field 'rl_license_touch2'");
    // The two input rows are shown or hidden one by one, depending on the extra-document settings
    // passed in the launch intent.
    view = finder.findRequiredView(source, R.id.ll_input1, "field 'll_input1'");
    target.ll_input1 = finder.castView(view, R.id.ll_input1, "field 'll_input1'");
    view = finder.findRequiredView(source, R.id.ll_input2, "field 'll_input2'");
    target.ll_input2 = finder.castView(view, R.id.ll_input2, "field 'll_input2'");
  }

  /**
   * Drops every reference that bind set, so the activity no longer holds its view tree once it is
   * destroyed. Each field assigned in bind has a matching null here, so a field added to bind
   * needs a line here too.
   */
  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.tv_ignore = null;
    target.tv_idcard_show_example = null;
    target.tv_license_show_example = null;
    target.rl_3 = null;
    target.rl_4 = null;
    target.in_id = null;
    target.in_license = null;
    target.in_othercards = null;
    target.ll_idcard_area1 = null;
    target.ll_idcard_area2 = null;
    target.et_idcard_name = null;
    target.et_idcard_number = null;
    target.iv_progress3_1 = null;
    target.btn_idcard_next = null;
    target.iv_idcard_re = null;
    target.iv_progress3_2 = null;
    target.iv_tri3_1 = null;
    target.iv_tri3_2 = null;
    target.iv_tri4_1 = null;
    target.iv_tri4_2 = null;
    target.iv_tri4_3 = null;
    target.btn_license_back = null;
    target.btn_license_next = null;
    target.ll_license_area1 = null;
    target.ll_license_area2 = null;
    target.iv_license_re = null;
    target.iv_idcard_re_button = null;
    target.iv_license_re_button = null;
    target.btn_license_submit = null;
    target.tv_license_model = null;
    target.tv_license_data = null;
    target.iv_progress4_1 = null;
    target.iv_progress4_2 = null;
    target.iv_progress4_3 = null;
    target.btn_othercards_back = null;
    target.tv_othercards_show_example = null;
    target.ll_othercards_area1 = null;
    target.ll_othercards_area2 = null;
    target.iv_othercards_re = null;
    target.iv_othercards_re_button = null;
    target.btn_othercards_next = null;
    target.ll_input = null;
    target.et_danwei_name = null;
    target.et_bumen_name = null;
    target.ll_license_back_next_area = null;
    target.ll_othercards_back_submit_area = null;
    target.btn_othercards_submit = null;
    target.tv_name_type = null;
    target.rl_license_touch1 = null;
    target.rl_license_touch2 = null;
    target.ll_input1 = null;
    target.ll_input2 = null;
  }
}
