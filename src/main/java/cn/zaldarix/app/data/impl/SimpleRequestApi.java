/*
 * Holds a standalone request that needs no repository interface. requestProtocol delegates to
 * postRequest, which sends through NetHelper.get with the caller's context.
 */
package cn.zaldarix.app.data.impl;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import java.util.Map;

/**
 * <br/>================================================
 * <br/>描述 提供单方法或者少数单个方法的网络请求
 * <br/>================================================
 */

public class SimpleRequestApi {

    /**
     * Sends through NetHelper.get, like every other request class here.
     */
    private void postRequest(Context context, String url, Map<String, String> params, SimpleCallback callBack) {
        NetHelper.get(context, url, params, callBack);
    }

    /**
     * 请求默认接口
     */
    public void requestProtocol(Context context, SimpleCallback callBack) {
        // Sends no parameters, so a null map is passed.
        postRequest(context, ApiUrls.SIMPLE_REQUEST_URL, null, callBack);
    }
}
