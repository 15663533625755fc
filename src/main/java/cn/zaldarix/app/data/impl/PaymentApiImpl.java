/*
 * Implements the payment calls. Each method passes the caller's map to NetHelper.get with the
 * application context and returns results through the callback.
 */
package cn.zaldarix.app.data.impl;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import java.util.Map;

public class PaymentApiImpl implements cn.zaldarix.app.data.PayDataSource {

    @Override
    public void recheckPayResult(Map<String, String> params, SimpleCallback callBack) {
        // recheckPayResult and queryPayResult both send the caller's map to PAY_RESULT_URL, so
        // they issue the same request.
        NetHelper.get(MyApplication.getContext(), ApiUrls.PAY_RESULT_URL, params, callBack);
    }

    @Override
    public void requestPay(Map<String, String> payParams, SimpleCallback callBack) {
        NetHelper.get(MyApplication.getContext(), ApiUrls.PAY_URL, payParams, callBack);
    }

    @Override
    public void queryPayResult(Map<String, String> payParams, SimpleCallback callBack) {
        NetHelper.get(MyApplication.getContext(), ApiUrls.PAY_RESULT_URL, payParams, callBack);
    }
}
