/*
 * Implements the car-order data calls. Each method builds a query map and sends it through
 * NetHelper.get with the application context, so callers need no Context. Results arrive only
 * through the SimpleCallback they pass in.
 */
package cn.zaldarix.app.data.impl;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import feezu.wcz_lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class CarServiceImpl implements cn.zaldarix.app.data.CarOrderDataSource {


    @Override
    public void getCarDetail(String carId, String comboId, String businessType, SimpleCallback callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        params.put("type", businessType);
        // comboId is optional and is added only when StringUtil.isEmpty says it has content, so
        // the request leaves the key out instead of sending a blank value.
        if (!StringUtil.isEmpty(comboId)) {
            params.put("comboId", comboId);
        }
        NetHelper.get(MyApplication.getContext(), ApiUrls.CAR_BUSINESS_URL, params, callBack);
    }

    @Override
    public void getStationList(String carId, SimpleCallback callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("carId", carId);
        NetHelper.get(MyApplication.getContext(), ApiUrls.CAR_INFO_URL, params, callBack);
    }

    @Override
    public void createOrder(Map<String, String> params, SimpleCallback callBack) {
        // The caller's map goes to CAR_QUERY_URL unchanged; no keys are added here.
        NetHelper.get(MyApplication.getContext(), ApiUrls.CAR_QUERY_URL, params, callBack);
    }
}
