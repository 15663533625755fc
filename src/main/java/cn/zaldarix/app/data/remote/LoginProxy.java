/*
 * Serves coupon lookup, payability checks, pay-order requests to a caller-supplied url, recharge
 * notifications and balance queries, forwarding each call to a RemoteApiImpl with its arguments
 * unchanged.
 */
package cn.zaldarix.app.data.remote;

import android.content.Context;

import java.util.Map;

import cn.zaldarix.app.data.BalanceRepository;
import cn.zaldarix.app.data.impl.RemoteApiImpl;
import cn.zaldarix.app.net.SimpleCallback;

public class LoginProxy implements BalanceRepository {

    /**
     * Held through the BalanceRepository interface; notifyRecharge and queryBalance need no
     * Context, unlike the other three calls.
     */
    private BalanceRepository delegate = new RemoteApiImpl();

    @Override
    public void fetchCoupons(Context context, SimpleCallback callBack) {
        delegate.fetchCoupons(context, callBack);
    }

    @Override
    public void checkPayable(Context context, Map<String, String> params, SimpleCallback callBack) {
        delegate.checkPayable(context, params, callBack);
    }

    @Override
    public void requestPayOrder(Context context, String url, Map<String, String> params, SimpleCallback callBack) {
        delegate.requestPayOrder(context, url, params, callBack);
    }

    @Override
    public void notifyRecharge(Map<String, String> params, SimpleCallback callBack) {
        delegate.notifyRecharge(params, callBack);
    }

    @Override
    public void queryBalance(SimpleCallback callBack) {
        delegate.queryBalance(callBack);
    }
}
