/*
 * Wires EnvSetActivity's views and click handlers from a layout root. bind looks up each required
 * view by id, casts it into the matching field of the target, and attaches debounced click
 * listeners that call the target's three button handlers. unbind nulls the same seven view fields
 * after teardown. The fields are unset until bind has run, so nothing may touch them before that.
 */
package cn.zaldarix.app.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class EnvSetActivity$$ViewBinder<T extends EnvSetActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string is
    // what the failure names, so it lists the field it was meant for.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.spinner_service, "field 'mSpinnerService'");
    target.mSpinnerService = finder.castView(view, R.id.spinner_service, "field 'mSpinnerService'");
    view = finder.findRequiredView(source, R.id.spinner_comcode, "field 'mSpinnerComcode'");
    target.mSpinnerComcode = finder.castView(view, R.id.spinner_comcode, "field 'mSpinnerComcode'");
    // This button feeds both a field and a click handler, so its description names both.
    view = finder.findRequiredView(source, R.id.btn_clear_save_quit, "field 'mBtnClearSaveQuit' and method 'clearSaveQuit'");
    target.mBtnClearSaveQuit = finder.castView(view, R.id.btn_clear_save_quit, "field 'mBtnClearSaveQuit'");
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap opens the confirm dialog once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.clearSaveQuit();
      }
    });
    view = finder.findRequiredView(source, R.id.et_service, "field 'mEtService'");
    target.mEtService = finder.castView(view, R.id.et_service, "field 'mEtService'");
    view = finder.findRequiredView(source, R.id.et_comcode, "field 'mEtComcode'");
    target.mEtComcode = finder.castView(view, R.id.et_comcode, "field 'mEtComcode'");
    view = finder.findRequiredView(source, R.id.tv_cache_size, "field 'mTvCacheSize'");
    target.mTvCacheSize = finder.castView(view, R.id.tv_cache_size, "field 'mTvCacheSize'");
    // These two buttons get only a click handler and no field, which is why unbind has nothing to
    // clear for them.
    view = finder.findRequiredView(source, R.id.btn_clear_set_quit, "method 'cleanSetQuit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.cleanSetQuit();
      }
    });
    view = finder.findRequiredView(source, R.id.btn_clean_quit, "method 'cleanQuit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.cleanQuit();
      }
    });
  }

  /**
   * Only the field references are cleared; the click listeners set in bind stay attached to their
   * views.
   */
  @Override public void unbind(T target) {
    target.toolbar = null;
    target.mSpinnerService = null;
    target.mSpinnerComcode = null;
    target.mBtnClearSaveQuit = null;
    target.mEtService = null;
    target.mEtComcode = null;
    target.mTvCacheSize = null;
  }
}
