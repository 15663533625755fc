package cn.zaldarix.app.data.remote;

import android.content.Context;

import java.util.Map;

import cn.zaldarix.app.data.BalanceRepository;
import cn.zaldarix.app.data.impl.RemoteApiImpl;
import cn.zaldarix.app.net.SimpleCallback;

/**
 * Forwards every BalanceRepository call unchanged to one RemoteApiImpl, so callers depend on the
 * interface and the implementation can be swapped by changing only this field.
 */
public class LoginProxy implements BalanceRepository {

    /**
     * Created once per proxy instance; each new LoginProxy gets its own RemoteApiImpl.
     */
    private BalanceRepository delegate = new RemoteApiImpl();

    @Override
    public void requestPrimary(Context context, SimpleCallback callBack) {
        delegate.requestPrimary(context, callBack);
    }

    @Override
    public void requestWithParams(Context context, Map<String, String> params, SimpleCallback callBack) {
        delegate.requestWithParams(context, params, callBack);
    }

    @Override
    public void requestUrl(Context context, String url, Map<String, String> params, SimpleCallback callBack) {
        delegate.requestUrl(context, url, params, callBack);
    }

    @Override
    public void requestAppWithParams(Map<String, String> params, SimpleCallback callBack) {
        delegate.requestAppWithParams(params, callBack);
    }

    @Override
    public void requestAppDefault(SimpleCallback callBack) {
        delegate.requestAppDefault(callBack);
    }
}
