/*
 * Declares the two sides of the pay-after car detail screen. The presenter loads a car by car,
 * combo and business type, loads its stations and handles submit. It answers through the view,
 * which shows one of three price layouts, the car, tips and toasts, and navigates. The view also
 * supplies the order parameters and the host activity.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.app.Activity;
import android.os.Bundle;

import cn.zaldarix.app.bean.DividCarDetailBean2;

import java.util.Map;

/**
 * Contract between the pay-after car detail fragment and its presenter.
 */
public interface PayAfterCarDetailContract {

    interface Presenter {

        void onDetach();

        void loadCarDetail(String carId, String comboId, String businessType);

        void loadStationInfo(String carId);

        void onSubmitClick();
    }

    interface PayAfterCarDetailView {

        void setPresenter(Presenter presenter);

        void showTipDialog(String tips);

        void dismissLoading();

        void setPageVisible(boolean isShow);

        boolean hasRegionalId();

        void showComboPrice(DividCarDetailBean2.ComboInfo comboInfo);

        void showRegionalPrice(DividCarDetailBean2 carDetail);

        void showNormalPrice(DividCarDetailBean2 carDetail);

        void showCarDetail(DividCarDetailBean2 carDetail);

        void setToolbarTitle(String title);

        void showToast(String msg);

        void openStationPicker(String data);

        /**
         * The presenter asks the view for the order fields as request parameters rather than
         * reading widgets itself.
         */
        Map<String, String> buildOrderParams();

        void jumpToLogin();

        /**
         * Opens cls with bundle; flag 1 also closes the current page.
         */
        void jumpTo(int flag, Class<?> cls, Bundle bundle);

        void closePage();

        Activity getHostActivity();
    }
}
