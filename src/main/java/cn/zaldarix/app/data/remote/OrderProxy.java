/*
 * Forwards order detail, server time, cancel reasons, cancellation, evaluation and station lookups
 * to an OrderRequestApi with arguments unchanged; each call takes a Context and answers through
 * the SimpleCallback.
 */
package cn.zaldarix.app.data.remote;

import android.content.Context;

import java.util.Map;

import cn.zaldarix.app.data.impl.OrderRequestApi;
import cn.zaldarix.app.net.SimpleCallback;

/**
 * Implements no interface, so callers depend on this class directly and each new OrderRequestApi
 * call needs a matching forwarder here.
 */
public class OrderProxy {

    private OrderRequestApi delegate = new OrderRequestApi();

    public void getOrderDetails(Context context, String orderId, SimpleCallback callBack) {
        delegate.getOrderDetails(context, orderId, callBack);
    }

    public void getServerTime(Context context, SimpleCallback callBack) {
        delegate.getServerTime(context, callBack);
    }

    public void getCancelReasons(Context context, String orderId, SimpleCallback callBack) {
        delegate.getCancelReasons(context, orderId, callBack);
    }

    public void cancelOrder(Context context, String orderId, SimpleCallback callBack) {
        delegate.cancelOrder(context, orderId, callBack);
    }

    public void submitEvaluate(Context context, Map<String, String> params, SimpleCallback callBack) {
        delegate.submitEvaluate(context, params, callBack);
    }

    public void getStations(Context context,String carId,SimpleCallback callBack){
        delegate.getStations(context,carId,callBack);
    }
}
