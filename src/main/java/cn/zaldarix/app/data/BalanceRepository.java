/*
 * Interface only: every method returns void and hands its outcome to the SimpleCallback passed in.
 * notifyRecharge and queryBalance take no Context, unlike the other three.
 */
package cn.zaldarix.app.data;

import android.content.Context;

import cn.zaldarix.app.net.SimpleCallback;

import java.util.Map;

/**
 * Account balance: coupons, balance, recharge orders and their notification.
 */
public interface BalanceRepository {
    void fetchCoupons(Context context, SimpleCallback callBack);

    void checkPayable(Context context, Map<String, String> params, SimpleCallback callBack);

    void requestPayOrder(Context context, String url, Map<String, String> params, SimpleCallback callBack);

    void notifyRecharge(Map<String, String> params, SimpleCallback callBack);

    void queryBalance(SimpleCallback callBack);
}
