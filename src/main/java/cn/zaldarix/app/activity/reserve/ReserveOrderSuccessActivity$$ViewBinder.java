/*
 * Connects ReserveOrderSuccessActivity to its layout. bind looks up eight TextViews by resource id
 * and stores them in the activity's fields. It then attaches click listeners to five other views,
 * and each listener forwards to one of the activity's handler methods. unbind clears only the
 * eight view fields, so the listeners stay on the views. Every lookup is required, so bind must
 * run only after all these views exist in source.
 */
package cn.zaldarix.app.activity.reserve;

import android.view.View;

import butterknife.ButterKnife;

import cn.zaldarix.app.R;

/**
 * T is bounded by the activity so the binder can write its package-private fields and call its
 * handlers directly, and the same binder also works for subclasses of that activity.
 */
public class ReserveOrderSuccessActivity$$ViewBinder<T extends cn.zaldarix.app.activity.reserve.ReserveOrderSuccessActivity> implements butterknife.ButterKnife.ViewBinder<T> {
        @Override public void bind(final butterknife.ButterKnife.Finder finder, final T target, Object source) {
            View view;
            // findRequiredView throws when the id is not found in source, and the quoted
            // description names the field in that error. castView then casts the view to the
            // field's declared type and fails with the same description if the view has another
            // type.
            view = finder.findRequiredView(source, R.id.tv_car_type, "field 'tv_car_type'");
            target.tv_car_type = finder.castView(view, R.id.tv_car_type, "field 'tv_car_type'");
            view = finder.findRequiredView(source, R.id.tv_company_name_value, "field 'tv_company_name_value'");
            target.tv_company_name_value = finder.castView(view, R.id.tv_company_name_value, "field 'tv_company_name_value'");
            view = finder.findRequiredView(source, R.id.tv_shop_name_value, "field 'tv_shop_name_value'");
            target.tv_shop_name_value = finder.castView(view, R.id.tv_shop_name_value, "field 'tv_shop_name_value'");
            view = finder.findRequiredView(source, R.id.tv_shop_addr_value, "field 'tv_shop_addr_value'");
            target.tv_shop_addr_value = finder.castView(view, R.id.tv_shop_addr_value, "field 'tv_shop_addr_value'");
            view = finder.findRequiredView(source, R.id.tv_shop_phone_value, "field 'tv_shop_phone_value'");
            target.tv_shop_phone_value = finder.castView(view, R.id.tv_shop_phone_value, "field 'tv_shop_phone_value'");
            view = finder.findRequiredView(source, R.id.tv_start_time, "field 'tv_start_time'");
            target.tv_start_time = finder.castView(view, R.id.tv_start_time, "field 'tv_start_time'");
            view = finder.findRequiredView(source, R.id.tv_hold_time, "field 'tv_hold_time'");
            target.tv_hold_time = finder.castView(view, R.id.tv_hold_time, "field 'tv_hold_time'");
            view = finder.findRequiredView(source, R.id.tv_end_time, "field 'tv_end_time'");
            target.tv_end_time = finder.castView(view, R.id.tv_end_time, "field 'tv_end_time'");
            // These five views are looked up only to receive listeners and are not stored, so
            // unbind has nothing to clear for them. DebouncingOnClickListener drops a click that
            // follows another debounced click before the main thread's next frame, so a quick
            // double tap runs the handler once.
            view = finder.findRequiredView(source, R.id.reserve_home, "method 'onBack'");
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(android.view.View p0) {
                    target.onBack();
                }
            });
            view = finder.findRequiredView(source, R.id.reserve_confirm, "method 'onConfirm'");
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(android.view.View p0) {
                    target.onConfirm();
                }
            });
            view = finder.findRequiredView(source, R.id.rl_shop_name, "method 'onToShopName'");
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(android.view.View p0) {
                    target.onToShopName();
                }
            });
            view = finder.findRequiredView(source, R.id.rl_get_car_loc, "method 'onToCarLoc'");
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(android.view.View p0) {
                    target.onToCarLoc();
                }
            });
            view = finder.findRequiredView(source, R.id.rl_shop_phone, "method 'onTelShopPhone'");
            view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
                @Override public void doClick(android.view.View p0) {
                    target.onTelShopPhone();
                }
            });
        }

        /**
         * Nulls the view references so the activity no longer holds them. The click listeners set
         * in bind are left in place, and a later bind looks the views up again.
         */
        @Override public void unbind(T target) {
            target.tv_car_type = null;
            target.tv_company_name_value = null;
            target.tv_shop_name_value = null;
            target.tv_shop_addr_value = null;
            target.tv_shop_phone_value = null;
            target.tv_start_time = null;
            target.tv_hold_time = null;
            target.tv_end_time = null;
        }
    }
