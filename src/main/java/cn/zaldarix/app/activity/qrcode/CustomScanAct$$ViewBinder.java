/*
 * Copies the fourteen views the scan screen needs from an inflated layout into the activity's
 * package-private fields, and clears them again. bind looks up each id with findRequiredView, so
 * an id missing from the layout fails there, with the quoted field name in the message. unbind
 * sets the same fields back to null so the target no longer holds the view tree.
 */
package cn.zaldarix.app.activity.qrcode;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

public class CustomScanAct$$ViewBinder<T extends cn.zaldarix.app.activity.qrcode.CustomScanAct> implements ButterKnife.ViewBinder<T> {
  /**
   * Runs one id at a time in a fixed order; source is the root searched, here the activity.
   * castView converts the found view to the field's declared type, so a layout element of the
   * wrong type fails here rather than at first use.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.v_status_bar, "field 'v_status_bar'");
    // No cast is needed because v_status_bar is declared as a plain View.
    target.v_status_bar = view;
    view = finder.findRequiredView(source, R.id.cb_light, "field 'cb_light'");
    target.cb_light = finder.castView(view, R.id.cb_light, "field 'cb_light'");
    view = finder.findRequiredView(source, R.id.tv_scan_code, "field 'tv_scan_code'");
    target.tv_scan_code = finder.castView(view, R.id.tv_scan_code, "field 'tv_scan_code'");
    view = finder.findRequiredView(source, R.id.tv_input_code, "field 'tv_input_code'");
    target.tv_input_code = finder.castView(view, R.id.tv_input_code, "field 'tv_input_code'");
    view = finder.findRequiredView(source, R.id.tv_notice4scan, "field 'tv_notice4scan'");
    target.tv_notice4scan = finder.castView(view, R.id.tv_notice4scan, "field 'tv_notice4scan'");
    view = finder.findRequiredView(source, R.id.tv_title4scan, "field 'tv_title4scan'");
    target.tv_title4scan = finder.castView(view, R.id.tv_title4scan, "field 'tv_title4scan'");
    view = finder.findRequiredView(source, R.id.rl_border, "field 'rl_border'");
    target.rl_border = finder.castView(view, R.id.rl_border, "field 'rl_border'");
    view = finder.findRequiredView(source, R.id.ll_border, "field 'll_border'");
    target.ll_border = finder.castView(view, R.id.ll_border, "field 'll_border'");
    view = finder.findRequiredView(source, R.id.ll_input_area, "field 'll_input_area'");
    target.ll_input_area = finder.castView(view, R.id.ll_input_area, "field 'll_input_area'");
    view = finder.findRequiredView(source, R.id.iv_back, "field 'iv_back'");
    target.iv_back = finder.castView(view, R.id.iv_back, "field 'iv_back'");
    // The layout id dbv_custom fills the field mDBV, so the two names differ; the description
    // string uses the field name.
    view = finder.findRequiredView(source, R.id.dbv_custom, "field 'mDBV'");
    target.mDBV = finder.castView(view, R.id.dbv_custom, "field 'mDBV'");
    view = finder.findRequiredView(source, R.id.et_inputcode, "field 'et_inputcode'");
    target.et_inputcode = finder.castView(view, R.id.et_inputcode, "field 'et_inputcode'");
    view = finder.findRequiredView(source, R.id.tv_commit, "field 'tv_commit'");
    target.tv_commit = finder.castView(view, R.id.tv_commit, "field 'tv_commit'");
  }

  /**
   * Must list the same fields as bind: a field added there but left out here keeps its view
   * reachable from the target after unbinding.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.v_status_bar = null;
    target.cb_light = null;
    target.tv_scan_code = null;
    target.tv_input_code = null;
    target.tv_notice4scan = null;
    target.tv_title4scan = null;
    target.rl_border = null;
    target.ll_border = null;
    target.ll_input_area = null;
    target.iv_back = null;
    target.mDBV = null;
    target.et_inputcode = null;
    target.tv_commit = null;
  }
}
