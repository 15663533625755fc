/*
 * Connects an ApplyHistoryItemAdapter.ItemViewHolder to its row layout. bind looks up each of
 * seven required views by resource id in the source and stores it, cast to the field's type, in
 * the matching holder field. unbind clears the same seven fields. ButterKnife.bind in the holder's
 * constructor is the call that reaches bind here, and each quoted string names the field in the
 * message ButterKnife reports when a view is missing.
 */
package cn.zaldarix.app.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

import com.zhy.android.percent.support.PercentLinearLayout;

public class ApplyHistoryItemAdapter$ItemViewHolder$$ViewBinder<T extends ApplyHistoryItemAdapter.ItemViewHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error rather than returning null when the id is absent, so
        // every field set below is non-null once bind returns.
        view = (View) finder.findRequiredView(source, R.id.apply_car_time_title, "field 'apply_car_time_title'");
        target.apply_car_time_title = finder.castView(view, R.id.apply_car_time_title, "field 'apply_car_time_title'");
        view = (View) finder.findRequiredView(source, R.id.apply_status, "field 'apply_status'");
        target.apply_status = finder.castView(view, R.id.apply_status, "field 'apply_status'");
        view = (View) finder.findRequiredView(source, R.id.apply_car_name, "field 'apply_car_name'");
        target.apply_car_name = finder.castView(view, R.id.apply_car_name, "field 'apply_car_name'");
        view = (View) finder.findRequiredView(source, R.id.apply_license_num, "field 'apply_license_num'");
        target.apply_license_num = finder.castView(view, R.id.apply_license_num, "field 'apply_license_num'");
        view = (View) finder.findRequiredView(source, R.id.apply_car_time_from, "field 'apply_car_time_from'");
        target.apply_car_time_from = finder.castView(view, R.id.apply_car_time_from, "field 'apply_car_time_from'");
        view = (View) finder.findRequiredView(source, R.id.apply_car_time_to, "field 'apply_car_time_to'");
        target.apply_car_time_to = finder.castView(view, R.id.apply_car_time_to, "field 'apply_car_time_to'");
        // apply_main is cast to the field's declared PercentLinearLayout; the adapter attaches the
        // row's click listener to it.
        view = (View) finder.findRequiredView(source, R.id.apply_main, "field 'apply_main'");
        target.apply_main = finder.castView(view, R.id.apply_main, "field 'apply_main'");
    }

    @Override
    public void unbind(T target) {
        // Drops every view reference held by the holder; bind must run again before these fields
        // are read.
        target.apply_car_time_title = null;
        target.apply_status = null;
        target.apply_car_name = null;
        target.apply_license_num = null;
        target.apply_car_time_from = null;
        target.apply_car_time_to = null;
        target.apply_main = null;
    }
}
