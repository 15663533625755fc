/*
 * Splits the recharge screen into two interfaces, and each side calls only the other's. The view
 * registers itself through setPresenter and reports user input back through getAmount and
 * getAvailableFunds. The presenter pushes its results through the show methods and the pay
 * callbacks.
 */
package cn.zaldarix.app.activity.balance;

import cn.zaldarix.app.bean.CouponBean;
import cn.zaldarix.app.bean.RechargeTypeBean;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.List;

/**
 * Balance recharge screen: BalanceFragment is the view, BalancePresenter loads the recharge
 * options and runs the payment.
 */
public interface BalanceContract {

    interface BalanceView {
        void setPresenter(Presenter presenter);

        void showLoading();

        void hideLoading();

        void showMessage(String tip);

        /**
         * Fills the amount grid and the pay methods from the recharge options.
         */
        void showData(CouponBean couponBean);

        void showAmount(String price);

        void showChargeDescription(String description);

        void setAvailableFunds(String availableFunds);

        String getAmount();

        String getAvailableFunds();

        /**
         * Creates and registers the WeChat API with the app id the server sent.
         */
        IWXAPI registerWechat(String appId);

        /**
         * The SN (Suning) payment is allowed: opens the SN pay screen.
         */
        void startPay();

        /**
         * The recharge was reported to the server.
         */
        void paySuccess();

        void onRechargeNotifyFailed();
    }

    interface Presenter {
        void fetchCoupons();

        /**
         * position indexes into datas, so it must lie within that list.
         */
        void selectRechargeType(List<RechargeTypeBean> datas, int position);

        void queryBalance();

        void pay(int payType, String payMoney);
    }
}
