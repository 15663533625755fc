/*
 * Connects the order-details fragment to the views of its inflated layout. bind looks up twenty
 * views by resource id in the given source and stores each, cast to its field type, in the
 * matching package-visible field of the target. Three of those views also get click listeners that
 * call the target's toBack, cancelOrder and telPhone methods. unbind sets the same twenty fields
 * back to null. bind must run before the fragment touches any of these fields.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.zaldarix.app.R;

/**
 * Typed on T so that bind and unbind can write fields declared on PostPayOrderDetailsFragment into
 * any target of that type or a subclass.
 */
public class PostPayOrderDetailsFragment$$ViewBinder<T extends PostPayOrderDetailsFragment>
        implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // view is reused for every lookup, so each setOnClickListener applies to the view found
        // just before it; a lookup and its listener must stay together if entries are reordered.
        View view;
        view = finder.findRequiredView(source, R.id.orderDetails_back, "field 'orderDetails_back' and method 'toBack'");
        target.orderDetails_back = finder.castView(view, R.id.orderDetails_back, "field 'orderDetails_back'");
        // The debouncing listener drops a second click that arrives before its posted re-enable
        // runs, so a fast double tap on back calls toBack once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.toBack();
            }
        });
        view = finder.findRequiredView(source, R.id.orderDetails_cancel_order, "field 'orderDetails_cancel_order' and method 'cancelOrder'");
        target.orderDetails_cancel_order = finder.castView(view, R.id.orderDetails_cancel_order, "field 'orderDetails_cancel_order'");
        // Clicking the cancel-order view calls cancelOrder, which in the fragment only opens the
        // confirmation dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.cancelOrder();
            }
        });
        // From here the text views are display-only: they are looked up and stored with no
        // listener attached.
        view = finder.findRequiredView(source, R.id.order_number_textView, "field 'order_number_textView'");
        target.order_number_textView = finder.castView(view, R.id.order_number_textView, "field 'order_number_textView'");
        view = finder.findRequiredView(source, R.id.order_status_textView, "field 'order_status_textView'");
        target.order_status_textView = finder.castView(view, R.id.order_status_textView, "field 'order_status_textView'");
        view = finder.findRequiredView(source, R.id.car_name_textView, "field 'car_name_textView'");
        target.car_name_textView = finder.castView(view, R.id.car_name_textView, "field 'car_name_textView'");
        view = finder.findRequiredView(source, R.id.car_licence_textView, "field 'car_licence_textView'");
        target.car_licence_textView = finder.castView(view, R.id.car_licence_textView, "field 'car_licence_textView'");
        view = finder.findRequiredView(source, R.id.take_car_time_textView, "field 'take_car_time_textView'");
        target.take_car_time_textView = finder.castView(view, R.id.take_car_time_textView, "field 'take_car_time_textView'");
        view = finder.findRequiredView(source, R.id.take_car_station_textView, "field 'take_car_station_textView'");
        target.take_car_station_textView = finder.castView(view, R.id.take_car_station_textView, "field 'take_car_station_textView'");
        view = finder.findRequiredView(source, R.id.return_car_station_textView, "field 'return_car_station_textView'");
        target.return_car_station_textView = finder.castView(view, R.id.return_car_station_textView, "field 'return_car_station_textView'");
        view = finder.findRequiredView(source, R.id.take_car_station_textView2, "field 'take_car_station_textView2'");
        target.take_car_station_textView2 = finder.castView(view, R.id.take_car_station_textView2, "field 'take_car_station_textView2'");
        view = finder.findRequiredView(source, R.id.return_car_station_textView2, "field 'return_car_station_textView2'");
        target.return_car_station_textView2 = finder.castView(view, R.id.return_car_station_textView2, "field 'return_car_station_textView2'");
        view = finder.findRequiredView(source, R.id.company_name_textView, "field 'company_name_textView'");
        target.company_name_textView = finder.castView(view, R.id.company_name_textView, "field 'company_name_textView'");
        view = finder.findRequiredView(source, R.id.tel_num_textView, "field 'tel_num_textView'");
        target.tel_num_textView = finder.castView(view, R.id.tel_num_textView, "field 'tel_num_textView'");
        // orderDetails_commit gets no listener here; the fragment attaches its click handling
        // itself through RxView with a three-second throttle.
        view = finder.findRequiredView(source, R.id.orderDetails_commit, "field 'orderDetails_commit'");
        target.orderDetails_commit = finder.castView(view, R.id.orderDetails_commit, "field 'orderDetails_commit'");
        view = finder.findRequiredView(source, R.id.take_car_station_relativeLayout, "field 'take_car_station_relativeLayout'");
        target.take_car_station_relativeLayout = finder.castView(view, R.id.take_car_station_relativeLayout, "field 'take_car_station_relativeLayout'");
        view = finder.findRequiredView(source, R.id.return_car_station_relativeLayout, "field 'return_car_station_relativeLayout'");
        target.return_car_station_relativeLayout = finder.castView(view, R.id.return_car_station_relativeLayout, "field 'return_car_station_relativeLayout'");
        view = finder.findRequiredView(source, R.id.take_car_station_relativeLayout2, "field 'take_car_station_relativeLayout2'");
        target.take_car_station_relativeLayout2 = finder.castView(view, R.id.take_car_station_relativeLayout2, "field 'take_car_station_relativeLayout2'");
        view = finder.findRequiredView(source, R.id.return_car_station_relativeLayout2, "field 'return_car_station_relativeLayout2'");
        target.return_car_station_relativeLayout2 = finder.castView(view, R.id.return_car_station_relativeLayout2, "field 'return_car_station_relativeLayout2'");
        // The whole phone-number row is the click target, not just the number text, and it calls
        // telPhone.
        view = finder.findRequiredView(source, R.id.tel_num_relativeLayout, "field 'tel_num_relativeLayout' and method 'telPhone'");
        target.tel_num_relativeLayout = finder.castView(view, R.id.tel_num_relativeLayout, "field 'tel_num_relativeLayout'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.telPhone();
            }
        });
        view = finder.findRequiredView(source, R.id.bottom_layout, "field 'bottom_layout'");
        target.bottom_layout = finder.castView(view, R.id.bottom_layout, "field 'bottom_layout'");
    }

    /**
     * Sets all twenty fields assigned in bind to null, so the fragment stops referring to the
     * views; the listeners set in bind stay on the views themselves.
     */
    @Override public void unbind(T target) {
        target.orderDetails_back = null;
        target.orderDetails_cancel_order = null;
        target.order_number_textView = null;
        target.order_status_textView = null;
        target.car_name_textView = null;
        target.car_licence_textView = null;
        target.take_car_time_textView = null;
        target.take_car_station_textView = null;
        target.return_car_station_textView = null;
        target.take_car_station_textView2 = null;
        target.return_car_station_textView2 = null;
        target.company_name_textView = null;
        target.tel_num_textView = null;
        target.orderDetails_commit = null;
        target.take_car_station_relativeLayout = null;
        target.return_car_station_relativeLayout = null;
        target.take_car_station_relativeLayout2 = null;
        target.return_car_station_relativeLayout2 = null;
        target.tel_num_relativeLayout = null;
        target.bottom_layout = null;
    }
}
