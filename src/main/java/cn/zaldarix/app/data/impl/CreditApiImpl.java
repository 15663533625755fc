/*
 * Implements the user-data calls for the credit flow. Four methods send server requests through
 * NetHelper.get with the caller's context and report through SimpleCallback. requestCreditAuth
 * instead hands off to the CreditApp SDK, which reports through ICreditListener.
 */
package cn.zaldarix.app.data.impl;

import android.app.Activity;
import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.HashMap;
import java.util.Map;

/**
 * <br/>================================================
 * <br/>描述 处理信用验证相关的网络请求
 * <br/>================================================
 */

public class CreditApiImpl implements cn.zaldarix.app.data.UserDataSource {
    @Override
    public void getUserInfo(Context context, SimpleCallback callBack) {
        // Sends no parameters, so a null map is passed.
        NetHelper.get(context, ApiUrls.CREDIT_INFO_URL, null, callBack);
    }

    @Override
    public void logout(Context context, SimpleCallback callBack) {
        NetHelper.get(context, ApiUrls.CREDIT_STATUS_URL, null, callBack);
    }

    @Override
    public void getZhiMaAuthorizeInfo(Context context, String phone, SimpleCallback callBack) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        // The phone number is the only parameter sent.
        NetHelper.get(context, ApiUrls.CREDIT_PHONE_URL, param, callBack);
    }

    @Override
    public void requestCreditAuth(Activity activity, CreditApp creditApp, String appId, String sign, String params, ICreditListener listener) {
        // The SDK call takes params before sign, the reverse of this method's parameter order, and
        // fills two positions with null; keep that mapping when editing.
        creditApp.authenticate(activity, appId, null, params, sign, null, listener);
    }

    @Override
    public void submitZhiMaAuthResult(Context context, Map<String, String> params, SimpleCallback callBack) {
        // The caller's map is forwarded unchanged to CREDIT_QUERY_URL.
        NetHelper.get(context, ApiUrls.CREDIT_QUERY_URL, params, callBack);
    }
}
