/*
 * Forwards pay requests, pay result queries and rechecks, each driven by a parameter map, to a
 * PaymentApiImpl held through PayDataSource; results come back via SimpleCallback.
 */
package cn.zaldarix.app.data.remote;

import java.util.Map;

import cn.zaldarix.app.data.PayDataSource;
import cn.zaldarix.app.data.impl.PaymentApiImpl;
import cn.zaldarix.app.net.SimpleCallback;

public class PayProxy implements PayDataSource {

    private PayDataSource delegate = new PaymentApiImpl();

    @Override
    public void recheckPayResult(Map<String, String> params, SimpleCallback callBack) {
        delegate.recheckPayResult(params, callBack);
    }

    @Override
    public void requestPay(Map<String, String> payParams, SimpleCallback callBack) {
        delegate.requestPay(payParams, callBack);
    }

    @Override
    public void queryPayResult(Map<String, String> payParams, SimpleCallback callBack) {
        delegate.queryPayResult(payParams, callBack);
    }
}
