/*
 * Groups the order-related server requests. Each method builds its own parameter map and calls
 * NetHelper.get with the caller's context, and the response goes only to the given callback. The
 * class holds no fields, so calls on one instance do not affect each other.
 */
package cn.zaldarix.app.data.impl;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * <br/>================================================
 * <br/>描述 订单相关的网络请求方法
 * <br/>================================================
 */

public class OrderRequestApi {


    /**
     * 获取车辆信息
     */
    public void getStations(Context context, String carId, SimpleCallback callBack) {
        // Same URL and carId parameter as CarServiceImpl.getStationList, but with the caller's
        // context.
        Map<String, String> params = new HashMap<>();
        // carId is the only parameter.
        params.put("carId", carId);
        NetHelper.get(context, ApiUrls.CAR_INFO_URL, params, callBack);
    }

    /**
     * 获取订单详情
     */
    public void getOrderDetails(Context context, String orderId, SimpleCallback callBack) {
        Map<String, String> params = new HashMap<>();
        // orderId is the only parameter for the detail request.
        params.put("orderId", orderId);
        NetHelper.get(context, ApiUrls.ORDER_DETAIL_URL, params, callBack);
    }

    /**
     * 获取服务器时间
     */
    public void getServerTime(Context context, SimpleCallback callBack) {
        // No parameters are sent, so a null map is passed.
        NetHelper.get(context, ApiUrls.SERVER_TIME, null, callBack);
    }


    /**
     * 获取取消订单的原因
     */
    public void getCancelReasons(Context context, String orderId, SimpleCallback callBack) {
        Map<String, String> params = new HashMap<>();
        // The fixed type "1" is sent together with orderId to ORDER_PAYMENT_URL; changing that
        // value changes what this request asks the server for.
        params.put("type", "1");
        params.put("orderId", orderId);
        NetHelper.get(context, ApiUrls.ORDER_PAYMENT_URL, params, callBack);
    }

    /**
     * 取消订单
     */
    public void cancelOrder(Context context, String orderId, SimpleCallback callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        // Cancellation sends only orderId, to ORDER_CANCEL_URL.
        NetHelper.get(context, ApiUrls.ORDER_CANCEL_URL, params, callBack);
    }

    /**
     * 按传入参数请求订单相关接口
     */
    public void submitEvaluate(Context context, Map<String, String> params, SimpleCallback callBack) {
        // The caller's map is sent unchanged to ORDER_QUERY_URL, so the caller must supply every
        // required key.
        NetHelper.get(context, ApiUrls.ORDER_QUERY_URL, params, callBack);
    }
}
