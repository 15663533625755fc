/*
 * Gives callers one entry point for user info, logout and the Zhima credit authorization steps:
 * fetching authorization info for a phone number, launching the credit SDK's auth on an Activity,
 * and submitting the auth result. The network calls report back through SimpleCallback.
 */
package cn.zaldarix.app.data.remote;

import android.app.Activity;
import android.content.Context;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

import cn.zaldarix.app.data.UserDataSource;
import cn.zaldarix.app.data.impl.CreditApiImpl;
import cn.zaldarix.app.net.SimpleCallback;

/**
 * Pass-through UserDataSource; every method forwards its arguments as given to a CreditApiImpl.
 */
public class CreditProxy implements UserDataSource {

    /**
     * Typed as the concrete CreditApiImpl rather than UserDataSource, so changing the
     * implementation means changing this declaration too.
     */
    private CreditApiImpl delegate = new CreditApiImpl();

    @Override
    public void getUserInfo(Context context, SimpleCallback callBack) {
        delegate.getUserInfo(context, callBack);
    }

    @Override
    public void logout(Context context, SimpleCallback callBack) {
        delegate.logout(context, callBack);
    }

    @Override
    public void getZhiMaAuthorizeInfo(Context context, String phone, SimpleCallback callBack) {
        delegate.getZhiMaAuthorizeInfo(context, phone, callBack);
    }

    /**
     * Unlike the other methods this one takes an Activity, the SDK's CreditApp and an
     * ICreditListener instead of a SimpleCallback, so its outcome comes back through that
     * listener.
     */
    @Override
    public void requestCreditAuth(Activity activity, CreditApp creditApp, String appId, String sign, String params, ICreditListener listener) {
        delegate.requestCreditAuth(activity, creditApp, appId, sign, params, listener);
    }

    @Override
    public void submitZhiMaAuthResult(Context context, Map<String, String> params, SimpleCallback callBack) {
        delegate.submitZhiMaAuthResult(context, params, callBack);
    }
}
