/*
 * Implements the balance repository. All five methods go through sendRequest, which calls
 * NetHelper.get. Methods that take a Context use it; notifyRecharge and queryBalance use the
 * application context instead.
 */
package cn.zaldarix.app.data.impl;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import java.util.Map;

/**
 * <br/>================================================
 * <br/>描述 网络请求实现
 * <br/>================================================
 */

public class RemoteApiImpl implements cn.zaldarix.app.data.BalanceRepository {

    /**
     * The single dispatch point for this class; changing it affects every method here.
     */
    private void sendRequest(Context context, String url, Map<String, String> params, SimpleCallback callBack) {
        NetHelper.get(context, url, params, callBack);
    }

    @Override
    public void fetchCoupons(Context context, SimpleCallback callBack) {
        sendRequest(context,ApiUrls.BALANCE_URL,null,callBack);
    }

    @Override
    public void checkPayable(Context context, Map<String, String> params, SimpleCallback callBack) {
        sendRequest(context,ApiUrls.BALANCE_QUERY_URL,params,callBack);
    }

    @Override
    public void requestPayOrder(Context context, String url, Map<String, String> params, SimpleCallback callBack) {
        // The caller supplies the URL itself, unlike the other methods here, which use fixed
        // ApiUrls constants.
        sendRequest(context,url,params,callBack);
    }

    @Override
    public void notifyRecharge(Map<String, String> params, SimpleCallback callBack) {
        // Sends the caller's map to PAY_RESULT_URL, the same endpoint PaymentApiImpl uses for
        // payment results.
        sendRequest(MyApplication.getContext(), ApiUrls.PAY_RESULT_URL,params,callBack);
    }

    @Override
    public void queryBalance(SimpleCallback callBack) {
        sendRequest(MyApplication.getContext(), ApiUrls.APP_DEFAULT_URL,null,callBack);
    }
}
