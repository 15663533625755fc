/*
 * Forwards the protocol request with its Context and callback to a SimpleRequestApi created with
 * each proxy.
 */
package cn.zaldarix.app.data.remote;

import android.content.Context;

import cn.zaldarix.app.data.impl.SimpleRequestApi;
import cn.zaldarix.app.net.SimpleCallback;

public class SimpleProxy {

    private SimpleRequestApi delegate = new SimpleRequestApi();

    public void requestProtocol(Context context, SimpleCallback callBack) {
        delegate.requestProtocol(context, callBack);
    }
}
