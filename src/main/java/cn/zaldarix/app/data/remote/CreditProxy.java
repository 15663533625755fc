package cn.zaldarix.app.data.remote;

import android.app.Activity;
import android.content.Context;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import java.util.Map;

import cn.zaldarix.app.data.CreditRepository;
import cn.zaldarix.app.data.impl.CreditApiImpl;
import cn.zaldarix.app.net.SimpleCallback;

/**
 * Pass-through CreditRepository; every method forwards its arguments as given to a CreditApiImpl.
 */
public class CreditProxy implements CreditRepository {

    /**
     * Typed as the concrete CreditApiImpl rather than CreditRepository, so changing the
     * implementation means changing this declaration too.
     */
    private CreditApiImpl delegate = new CreditApiImpl();

    @Override
    public void fetchCreditInfo(Context context, SimpleCallback callBack) {
        delegate.fetchCreditInfo(context, callBack);
    }

    @Override
    public void fetchCreditStatus(Context context, SimpleCallback callBack) {
        delegate.fetchCreditStatus(context, callBack);
    }

    @Override
    public void sendPhoneRequest(Context context, String phone, SimpleCallback callBack) {
        delegate.sendPhoneRequest(context, phone, callBack);
    }

    @Override
    public void startCreditAuthentication(Activity activity, CreditApp creditApp, String appId, String sign, String params, ICreditListener listener) {
        delegate.startCreditAuthentication(activity, creditApp, appId, sign, params, listener);
    }

    @Override
    public void requestCreditWithParams(Context context, Map<String, String> params, SimpleCallback callBack) {
        delegate.requestCreditWithParams(context, params, callBack);
    }
}
