/*
 * Declares the WeChat pay screen and its presenter. startPay sends the view's pay parameters and
 * gets the WeChat API from the view using the app id it receives. queryPayResult and
 * recheckPayResult check the outcome, and the view shows progress and toasts and receives the
 * final boolean result.
 */
package cn.zaldarix.app.activity.wechat;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.Map;

/**
 * WeChat payment of an order: the pay screen is the view, WeChatPayPresenter asks the server for
 * the signed request, hands it to WeChat and checks the result.
 */
public interface WeChatPayContract {

    interface WeChatPayView {
        void setPresenter(Presenter presenter);

        void showLoading(String msg);

        void hideLoading();

        void showToast(String msg);

        /**
         * Parameters of the payment, sent with the pay request and with the result checks.
         */
        Map<String, String> getPayParams();

        /**
         * Creates and registers the WeChat API with the app id the server sent.
         */
        IWXAPI createWxApi(String appId);

        void onPayResult(boolean flag);
    }

    interface Presenter {
        void detach();

        void startPay();

        void queryPayResult();

        void recheckPayResult();
    }
}
