/*
 * Declares the pay-after order detail screen's presenter and view. The presenter loads an order,
 * decides about the cancel button from the server time, lists stations and cancels with a reason.
 * The view shows loading, the order, the button state, the reason picker, messages and stations,
 * and hears of a successful cancel.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import cn.zaldarix.app.bean.OrderDetailBean;

import java.util.List;

/**
 * Contract between the pay-after order detail fragment and its presenter.
 */
public interface OrderDetailsContract {

    interface Presenter {

        void release();

        void loadOrderDetail(String orderId);

        /**
         * Compares the server time with the pick-up time: flag 0 shows or hides the cancel
         * button, flag 1 cancels when still allowed.
         */
        void updateOrderStatus(int flag, String pickCarDate, String orderId);

        void loadStations(String carId);

        void cancelOrder(OrderDetailBean orderDetailBean, String content);
    }

    interface View {

        void setPresenter(Presenter presenter);

        void showLoading();

        void hideLoading();

        void showOrderDetails(OrderDetailBean orderDetailBean);

        void setCancelButtonVisible(int visibility);

        void showCannotCancel();

        void showCancelReasons(List<String> reasons);

        void showMessage(String msg);

        void onCancelSuccess();

        /**
         * Stations arrive as one raw string, and parsing it is left to the view.
         */
        void showStations(String data);
    }
}
