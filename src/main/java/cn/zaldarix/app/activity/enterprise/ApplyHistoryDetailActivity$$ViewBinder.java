/*
 * Binds the application-detail screen's toolbar, status text and ten ItemOfApplyFailView rows from
 * the source into the activity's public fields. Only the approver-phone row gets a click handler,
 * which passes the clicked view to the activity's callPhone. unbind nulls every field that bind
 * assigned.
 */
package cn.zaldarix.app.activity.enterprise;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;
import cn.zaldarix.app.views.ItemOfApplyFailView;

public class ApplyHistoryDetailActivity$$ViewBinder<T extends ApplyHistoryDetailActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails if the layout lacks the id. The message text names the field that
    // could not be bound.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.ioafv_apply_datetime, "field 'ioafv_apply_datetime'");
    target.ioafv_apply_datetime = finder.castView(view, R.id.ioafv_apply_datetime, "field 'ioafv_apply_datetime'");
    view = finder.findRequiredView(source, R.id.tv_status, "field 'tv_status'");
    target.tv_status = finder.castView(view, R.id.tv_status, "field 'tv_status'");
    view = finder.findRequiredView(source, R.id.ioafv_card_num, "field 'ioafv_card_num'");
    target.ioafv_card_num = finder.castView(view, R.id.ioafv_card_num, "field 'ioafv_card_num'");
    view = finder.findRequiredView(source, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
    target.ioafv_apply_car_name_type = finder.castView(view, R.id.ioafv_apply_car_name_type, "field 'ioafv_apply_car_name_type'");
    view = finder.findRequiredView(source, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
    target.ioafv_pick_car_date_time = finder.castView(view, R.id.ioafv_pick_car_date_time, "field 'ioafv_pick_car_date_time'");
    view = finder.findRequiredView(source, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
    target.ioafv_return_car_date_time = finder.castView(view, R.id.ioafv_return_car_date_time, "field 'ioafv_return_car_date_time'");
    view = finder.findRequiredView(source, R.id.ioafv_pick_car_loc, "field 'ioafv_pick_car_loc'");
    target.ioafv_pick_car_loc = finder.castView(view, R.id.ioafv_pick_car_loc, "field 'ioafv_pick_car_loc'");
    view = finder.findRequiredView(source, R.id.ioafv_appliedby, "field 'ioafv_appliedby'");
    target.ioafv_appliedby = finder.castView(view, R.id.ioafv_appliedby, "field 'ioafv_appliedby'");
    // The message also names callPhone because this view is both stored in a field and used as the
    // click source.
    view = finder.findRequiredView(source, R.id.ioafv_appliedby_phone, "field 'ioafv_appliedby_phone' and method 'callPhone'");
    target.ioafv_appliedby_phone = finder.castView(view, R.id.ioafv_appliedby_phone, "field 'ioafv_appliedby_phone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam converts the clicked View to ItemOfApplyFailView for callPhone's first
        // parameter. The method names and indexes only label an error if that cast fails.
        target.callPhone(finder.<ItemOfApplyFailView>castParam(p0, "doClick", 0, "callPhone", 0));
      }
    });
    view = finder.findRequiredView(source, R.id.ioafv_appliedby_note, "field 'ioafv_appliedby_note'");
    target.ioafv_appliedby_note = finder.castView(view, R.id.ioafv_appliedby_note, "field 'ioafv_appliedby_note'");
  }

  @Override
  public void unbind(T target) {
    target.toolbar = null;
    target.ioafv_apply_datetime = null;
    target.tv_status = null;
    target.ioafv_card_num = null;
    target.ioafv_apply_car_name_type = null;
    target.ioafv_pick_car_date_time = null;
    target.ioafv_return_car_date_time = null;
    target.ioafv_pick_car_loc = null;
    target.ioafv_appliedby = null;
    target.ioafv_appliedby_phone = null;
    target.ioafv_appliedby_note = null;
  }
}
