// Stand-in for the Zhima credit SDK (not served by any registry): a sign-in service that grants nothing.
package com.android.moblie.zmxy.antgroup.creditsdk.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

/**
 * Stand-in for the Zhima (Sesame) credit SDK. It is a sign-in service whose authorisation runs in
 * Alipay/Zhima's own app, which is not here, so it grants nothing: every authenticate call is
 * answered, on the main looper, with onError and a bundle carrying the reason.
 */
public class CreditApp {

    private static final String ERROR_KEY = "error_msg";
    private static final String ERROR_MESSAGE = "芝麻信用授权服务不可用";

    private static CreditApp instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private CreditApp() {
    }

    public static synchronized CreditApp getOrCreateInstance(Context context) {
        if (instance == null) {
            instance = new CreditApp();
        }
        return instance;
    }

    /**
     * Every argument but the listener is ignored, whereas the Zhima SDK passes appId, params and
     * sign on to the authorisation it opens.
     */
    public void authenticate(Context context, String appId, String channel, String params, String sign,
                             Map<String, String> extParams, final ICreditListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Bundle result = new Bundle();
                result.putString(ERROR_KEY, ERROR_MESSAGE);
                listener.onError(result);
            }
        });
    }

    /** No authorisation screen is ever opened, so there is no result to take. */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public static synchronized void destroy() {
        instance = null;
    }
}
