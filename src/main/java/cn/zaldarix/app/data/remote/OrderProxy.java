package cn.zaldarix.app.data.remote;

import android.content.Context;

import java.util.Map;

import cn.zaldarix.app.data.impl.OrderRequestApi;
import cn.zaldarix.app.net.SimpleCallback;

/**
 * Implements no interface, so callers are bound to this class; every method forwards to an
 * OrderRequestApi.
 */
public class OrderProxy {

    /**
     * One OrderRequestApi per proxy instance.
     */
    private OrderRequestApi delegate = new OrderRequestApi();

    public void requestOrderDetail(Context context, String orderId, SimpleCallback callBack) {
        delegate.requestOrderDetail(context, orderId, callBack);
    }

    public void requestOrderList(Context context, SimpleCallback callBack) {
        delegate.requestOrderList(context, callBack);
    }

    public void requestOrderPayment(Context context, String orderId, SimpleCallback callBack) {
        delegate.requestOrderPayment(context, orderId, callBack);
    }

    public void requestOrderCancel(Context context, String orderId, SimpleCallback callBack) {
        delegate.requestOrderCancel(context, orderId, callBack);
    }

    public void requestOrderWithParams(Context context, Map<String, String> params, SimpleCallback callBack) {
        delegate.requestOrderWithParams(context, params, callBack);
    }

    /**
     * Looks up orders by car id rather than order id, unlike the other order calls here.
     */
    public void requestCarOrder(Context context,String carId,SimpleCallback callBack){
        delegate.requestCarOrder(context,carId,callBack);
    }
}
