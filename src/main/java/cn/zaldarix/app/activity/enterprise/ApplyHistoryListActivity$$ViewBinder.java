/*
 * Looks up the history screen's views by id in the given source and stores them in the activity's
 * fields. It also wires two debounced click handlers: the retry button calls onRepeat and the back
 * view calls onBack. unbind later clears the six stored view references. The back view is never
 * stored, so unbind has nothing to clear for it.
 */
package cn.zaldarix.app.activity.enterprise;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

public class ApplyHistoryListActivity$$ViewBinder<T extends ApplyHistoryListActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every one of
    // these ids must exist in the source layout.
    view = finder.findRequiredView(source, R.id.apply_history_refresh, "field 'refreshLayout'");
    target.refreshLayout = finder.castView(view, R.id.apply_history_refresh, "field 'refreshLayout'");
    view = finder.findRequiredView(source, R.id.apply_history_recycler, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.apply_history_recycler, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.apply_history_ground, "field 'mGround'");
    target.mGround = finder.castView(view, R.id.apply_history_ground, "field 'mGround'");
    view = finder.findRequiredView(source, R.id.apply_history_tip, "field 'mTip'");
    target.mTip = finder.castView(view, R.id.apply_history_tip, "field 'mTip'");
    view = finder.findRequiredView(source, R.id.apply_history_icon, "field 'mIcon'");
    target.mIcon = finder.castView(view, R.id.apply_history_icon, "field 'mIcon'");
    view = finder.findRequiredView(source, R.id.apply_history_repeat, "field 'mRepeat' and method 'onRepeat'");
    target.mRepeat = finder.castView(view, R.id.apply_history_repeat, "field 'mRepeat'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onRepeat(
        );
      }
    });
    // The back view only gets a listener; no field holds it.
    view = finder.findRequiredView(source, R.id.apply_history_back, "method 'onBack'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onBack(
        );
      }
    });
  }

  /**
   * Nulls only the fields set in bind; the click listeners stay attached to their views.
   */
  @Override public void unbind(T target) {
    target.refreshLayout = null;
    target.mRecyclerView = null;
    target.mGround = null;
    target.mTip = null;
    target.mIcon = null;
    target.mRepeat = null;
  }
}
