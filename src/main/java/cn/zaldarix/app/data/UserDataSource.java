/*
 * Interface only; most methods report through a SimpleCallback, but requestCreditAuth takes the
 * credit SDK's CreditApp and an ICreditListener instead and needs an Activity, not a plain
 * Context.
 */
package cn.zaldarix.app.data;

import android.app.Activity;
import android.content.Context;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import cn.zaldarix.app.net.SimpleCallback;

import java.util.Map;

/**
 * The signed-in user's data and the Zhima credit authorisation.
 */
public interface UserDataSource {
    void getUserInfo(Context context, SimpleCallback callBack);

    void logout(Context context, SimpleCallback callBack);

    void getZhiMaAuthorizeInfo(Context context, String phone, SimpleCallback callBack);

    void requestCreditAuth(Activity activity, CreditApp creditApp, String appId, String sign, String params, ICreditListener listener);

    /**
     * Takes the authorisation result as a string map and reports through a SimpleCallback,
     * separately from the listener of requestCreditAuth.
     */
    void submitZhiMaAuthResult(Context context, Map<String, String> params, SimpleCallback callBack);
}
