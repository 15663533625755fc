/*
 * Interface only; all three methods take a string parameter map and report through a
 * SimpleCallback instead of returning a value.
 */
package cn.zaldarix.app.data;

import cn.zaldarix.app.net.SimpleCallback;

import java.util.Map;

/**
 * A payment and the check of its result.
 */
public interface PayDataSource {
    void requestPay(Map<String, String> payParams, SimpleCallback callBack);

    void queryPayResult(Map<String, String> payParams, SimpleCallback callBack);

    void recheckPayResult(Map<String, String> payParams, SimpleCallback callBack);
}
