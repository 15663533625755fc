/*
 * Binds views from a layout to fields of IDRegister4BeiQiActivity and later clears them, through
 * ButterKnife's ViewBinder contract. bind takes a Finder and a source object, looks up each view
 * ID in turn, casts it to the field's type and stores it on the target; unbind sets the same
 * fields back to null. The two methods must stay in step: for every field that bind sets, unbind
 * clears exactly that field, 58 in each. Call bind before any code on the target reads these
 * fields, and call unbind only after that code no longer needs them.
 */
package cn.zaldarix.app.activity.login;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * The type parameter lets the binder serve the activity or any subclass of it, since it only
 * writes fields that IDRegister4BeiQiActivity declares and that are visible from this package.
 */
public class IDRegister4BeiQiActivity$$ViewBinder<T extends IDRegister4BeiQiActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is filled by the same two-step pattern: look up a required view, then cast it into
   * the field. The work runs top to bottom with no rollback, so if a lookup or cast throws partway
   * through, the fields before it are already set and the fields after it are left untouched. The
   * finder decides how the source is searched, so the same code serves any source that Finder
   * supports.
   */
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup, because each view is only needed between its
    // lookup and its assignment into a field.
    View view;
    // findRequiredView throws instead of returning null when the ID is absent from the source, and
    // the quoted description names the field in that error message. A layout that drops any one of
    // these IDs therefore fails fast here, not later with a null field.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    // castView's return type is inferred from the field being assigned, so the cast target is the
    // field's declared type. If the layout's view at this ID is of another class, the call fails
    // with a message naming the field rather than a bare ClassCastException.
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.tv_ignore, "field 'tv_ignore'");
    target.tv_ignore = finder.castView(view, R.id.tv_ignore, "field 'tv_ignore'");
    view = finder.findRequiredView(source, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
    target.tv_idcard_show_example = finder.castView(view, R.id.tv_idcard_show_example, "field 'tv_idcard_show_example'");
    view = finder.findRequiredView(source, R.id.tv_license_show_example, "field 'tv_license_show_example'");
    target.tv_license_show_example = finder.castView(view, R.id.tv_license_show_example, "field 'tv_license_show_example'");
    // The numbered names such as rl_3 and rl_4 are bound exactly like the others; only the ID
    // decides which view is fetched, so renaming a field means changing the ID, the description
    // string and the unbind line together.
    view = finder.findRequiredView(source, R.id.rl_3, "field 'rl_3'");
    target.rl_3 = finder.castView(view, R.id.rl_3, "field 'rl_3'");
    view = finder.findRequiredView(source, R.id.rl_4, "field 'rl_4'");
    target.rl_4 = finder.castView(view, R.id.rl_4, "field 'rl_4'");
    // in_id, in_license and in_othercards are looked up in the same source as everything else, so
    // their IDs must all be reachable from one root, including views pulled in from other layouts.
    view = finder.findRequiredView(source, R.id.in_id, "field 'in_id'");
    target.in_id = finder.castView(view, R.id.in_id, "field 'in_id'");
    view = finder.findRequiredView(source, R.id.in_license, "field 'in_license'");
    target.in_license = finder.castView(view, R.id.in_license, "field 'in_license'");
    view = finder.findRequiredView(source, R.id.in_othercards, "field 'in_othercards'");
    target.in_othercards = finder.castView(view, R.id.in_othercards, "field 'in_othercards'");
    // Paired fields such as the area1 and area2 views are separate lookups with separate IDs;
    // binding one says nothing about the other existing.
    view = finder.findRequiredView(source, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
    target.ll_idcard_area1 = finder.castView(view, R.id.ll_idcard_area1, "field 'll_idcard_area1'");
    view = finder.findRequiredView(source, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
    target.ll_idcard_area2 = finder.castView(view, R.id.ll_idcard_area2, "field 'll_idcard_area2'");
    // The two text entry fields are bound as whatever type the activity declares, and a view of
    // another class at this ID fails at this call.
    view = finder.findRequiredView(source, R.id.et_idcard_name, "field 'et_idcard_name'");
    target.et_idcard_name = finder.castView(view, R.id.et_idcard_name, "field 'et_idcard_name'");
    view = finder.findRequiredView(source, R.id.et_idcard_number, "field 'et_idcard_number'");
    target.et_idcard_number = finder.castView(view, R.id.et_idcard_number, "field 'et_idcard_number'");
    view = finder.findRequiredView(source, R.id.iv_progress3_1, "field 'iv_progress3_1'");
    target.iv_progress3_1 = finder.castView(view, R.id.iv_progress3_1, "field 'iv_progress3_1'");
    // The order of these statements has no effect on the result when every view exists; it only
    // decides which missing view gets reported first, since the first failed lookup ends bind.
    view = finder.findRequiredView(source, R.id.btn_idcard_next, "field 'btn_idcard_next'");
    target.btn_idcard_next = finder.castView(view, R.id.btn_idcard_next, "field 'btn_idcard_next'");
    view = finder.findRequiredView(source, R.id.iv_idcard_re, "field 'iv_idcard_re'");
    target.iv_idcard_re = finder.castView(view, R.id.iv_idcard_re, "field 'iv_idcard_re'");
    view = finder.findRequiredView(source, R.id.iv_progress3_2, "field 'iv_progress3_2'");
    target.iv_progress3_2 = finder.castView(view, R.id.iv_progress3_2, "field 'iv_progress3_2'");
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
    // Each button is stored only as a field here; this binder attaches no listeners, so any click
    // handling has to be set elsewhere after bind has run.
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
    // iv_idcard_re and iv_idcard_re_button are two distinct IDs and two distinct fields, each with
    // its own required lookup.
    view = finder.findRequiredView(source, R.id.iv_idcard_re_button, "field 'iv_idcard_re_button'");
    target.iv_idcard_re_button = finder.castView(view, R.id.iv_idcard_re_button, "field 'iv_idcard_re_button'");
    view = finder.findRequiredView(source, R.id.iv_license_re_button, "field 'iv_license_re_button'");
    target.iv_license_re_button = finder.castView(view, R.id.iv_license_re_button, "field 'iv_license_re_button'");
    // Adding a field means adding a lookup here and a matching null in unbind; leaving out the
    // second keeps that view referenced after unbind.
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
    // The progress and triangle image fields bound above are plain view references; nothing in
    // this binder changes their state.
    view = finder.findRequiredView(source, R.id.btn_othercards_back, "field 'btn_othercards_back'");
    target.btn_othercards_back = finder.castView(view, R.id.btn_othercards_back, "field 'btn_othercards_back'");
    view = finder.findRequiredView(source, R.id.tv_beiqi_holdyourid, "field 'tv_beiqi_holdyourid'");
    target.tv_beiqi_holdyourid = finder.castView(view, R.id.tv_beiqi_holdyourid, "field 'tv_beiqi_holdyourid'");
    view = finder.findRequiredView(source, R.id.ll_beiqi_holdyourid_area1, "field 'll_beiqi_holdyourid_area1'");
    target.ll_beiqi_holdyourid_area1 = finder.castView(view, R.id.ll_beiqi_holdyourid_area1, "field 'll_beiqi_holdyourid_area1'");
    view = finder.findRequiredView(source, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
    target.tv_othercards_show_example = finder.castView(view, R.id.tv_othercards_show_example, "field 'tv_othercards_show_example'");
    view = finder.findRequiredView(source, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
    target.ll_othercards_area1 = finder.castView(view, R.id.ll_othercards_area1, "field 'll_othercards_area1'");
    view = finder.findRequiredView(source, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
    target.ll_othercards_area2 = finder.castView(view, R.id.ll_othercards_area2, "field 'll_othercards_area2'");
    view = finder.findRequiredView(source, R.id.ll_holdyourid_area2, "field 'll_holdyourid_area2'");
    target.ll_holdyourid_area2 = finder.castView(view, R.id.ll_holdyourid_area2, "field 'll_holdyourid_area2'");
    view = finder.findRequiredView(source, R.id.iv_othercards_re, "field 'iv_othercards_re'");
    target.iv_othercards_re = finder.castView(view, R.id.iv_othercards_re, "field 'iv_othercards_re'");
    view = finder.findRequiredView(source, R.id.iv_holdyourid_re, "field 'iv_holdyourid_re'");
    target.iv_holdyourid_re = finder.castView(view, R.id.iv_holdyourid_re, "field 'iv_holdyourid_re'");
    view = finder.findRequiredView(source, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
    target.iv_othercards_re_button = finder.castView(view, R.id.iv_othercards_re_button, "field 'iv_othercards_re_button'");
    view = finder.findRequiredView(source, R.id.iv_holdyourid_re_button, "field 'iv_holdyourid_re_button'");
    target.iv_holdyourid_re_button = finder.castView(view, R.id.iv_holdyourid_re_button, "field 'iv_holdyourid_re_button'");
    view = finder.findRequiredView(source, R.id.btn_othercards_next, "field 'btn_othercards_next'");
    target.btn_othercards_next = finder.castView(view, R.id.btn_othercards_next, "field 'btn_othercards_next'");
    // ll_input, ll_input1 and ll_input2 are three independent required views, so the layout must
    // contain all three IDs even if only some are shown at a time.
    view = finder.findRequiredView(source, R.id.ll_input, "field 'll_input'");
    target.ll_input = finder.castView(view, R.id.ll_input, "field 'll_input'");
    view = finder.findRequiredView(source, R.id.et_danwei_name, "field 'et_danwei_name'");
    target.et_danwei_name = finder.castView(view, R.id.et_danwei_name, "field 'et_danwei_name'");
    view = finder.findRequiredView(source, R.id.et_bumen_name, "field 'et_bumen_name'");
    target.et_bumen_name = finder.castView(view, R.id.et_bumen_name, "field 'et_bumen_name'");
    // The back-and-next and back-and-submit containers are bound as well as the buttons inside
    // them, so both the parents and the children must carry their own IDs.
    view = finder.findRequiredView(source, R.id.ll_license_back_next_area, "field 'll_license_back_next_area'");
    target.ll_license_back_next_area = finder.castView(view, R.id.ll_license_back_next_area, "field 'll_license_back_next_area'");
    view = finder.findRequiredView(source, R.id.ll_othercards_back_submit_area, "field 'll_othercards_back_submit_area'");
    target.ll_othercards_back_submit_area = finder.castView(view, R.id.ll_othercards_back_submit_area, "field 'll_othercards_back_submit_area'");
    view = finder.findRequiredView(source, R.id.btn_othercards_submit, "field 'btn_othercards_submit'");
    target.btn_othercards_submit = finder.castView(view, R.id.btn_othercards_submit, "field 'btn_othercards_submit'");
    view = finder.findRequiredView(source, R.id.tv_name_type, "field 'tv_name_type'");
    target.tv_name_type = finder.castView(view, R.id.tv_name_type, "field 'tv_name_type'");
    // The two touch views use different IDs that differ only by a numeric suffix, and a mix-up in
    // R.id here would silently bind the wrong view if both have the same class.
    view = finder.findRequiredView(source, R.id.rl_license_touch1, "field 'rl_license_touch1'");
    target.rl_license_touch1 = finder.castView(view, R.id.rl_license_touch1, "field 'rl_license_touch1'");
    view = finder.findRequiredView(source, R.id.rl_license_touch2, "field 'rl_license_touch2'");
    target.rl_license_touch2 = finder.castView(view, R.id.rl_license_touch2, "field 'rl_license_touch2'");
    view = finder.findRequiredView(source, R.id.ll_input1, "field 'll_input1'");
    target.ll_input1 = finder.castView(view, R.id.ll_input1, "field 'll_input1'");
    view = finder.findRequiredView(source, R.id.ll_input2, "field 'll_input2'");
    // This is the last lookup, so every field is set only once bind reaches the end without an
    // exception.
    target.ll_input2 = finder.castView(view, R.id.ll_input2, "field 'll_input2'");
  }

  /**
   * Clears every field that bind assigned, so the target holds no view references after this call.
   * It does no lookups and cannot fail on a missing view; calling it twice just writes null again.
   */
  @Override public void unbind(T target) {
    // Fields are cleared in the same order as bind sets them, which makes a missing line easy to
    // spot by comparing the two lists.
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
    target.tv_beiqi_holdyourid = null;
    target.ll_beiqi_holdyourid_area1 = null;
    target.tv_othercards_show_example = null;
    target.ll_othercards_area1 = null;
    target.ll_othercards_area2 = null;
    target.ll_holdyourid_area2 = null;
    target.iv_othercards_re = null;
    target.iv_holdyourid_re = null;
    target.iv_othercards_re_button = null;
    target.iv_holdyourid_re_button = null;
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
    // After this line the target's view fields are all null, so any code still reading them must
    // check for null or run before unbind.
    target.ll_input2 = null;
  }
}
