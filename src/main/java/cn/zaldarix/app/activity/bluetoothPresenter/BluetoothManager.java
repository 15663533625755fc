/*
 * Keeps one order's Bluetooth record as JSON in preferences under the key bluetoothInfo, and
 * fetches it from the server when it is missing or belongs to another order. bindOrder checks the
 * stored record with checkBluetoothInfo and calls fetchBluetoothInfo when that returns false. The
 * request's success callback overwrites the record, and getOrderId and getBluetoothInfo parse it
 * again on each call. A single shared instance holds the latest activity and its application
 * context, so getInstance must run before any other method.
 */
package cn.zaldarix.app.activity.bluetoothPresenter;

import android.content.Context;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.bean.BluetoothInfo;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 *
 *  蓝牙数据管理类
 */
public class BluetoothManager {
    private static BluetoothManager instance;
    private BaseActivity activity;
    private Context context;
    private BluetoothManager() {
    }

    public static BluetoothManager getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        // Passing a different activity replaces the stored activity and its application context;
        // passing the same one leaves them as they are.
        if (instance.activity == null || instance.activity != activity) {
            instance.activity = activity;
            instance.context = activity.getApplicationContext();
        }

        return instance;
    }

    public void clearOrder() {
        Preferences.putString(context, "bluetoothInfo", "");
    }


    /**
     * 尝试获取订单蓝牙信息方法
     *
     * @param orderId 订单id
     */
    public void bindOrder(String orderId) {
        if (StringUtil.isEmpty(orderId)) {
            DebugLog.logError("BluetoothDataPresenter", "tryGetOrderBluetoothInfo() 方法接受参数错误,orderId=" + orderId);
            return;
        }
        if (!checkBluetoothInfo(orderId, false)) {
            fetchBluetoothInfo(orderId);
        }
    }


    /**
     * 检测蓝牙信息是否存在
     *
     * @param needJudge 是否严格判断
     */
    public boolean checkBluetoothInfo(String orderId, boolean needJudge) {
        // Outcome by stored record: nothing stored or no security code gives false; a security
        // code without a MAC gives the opposite of needJudge; a MAC with the same orderId gives
        // true. A MAC with another orderId clears the record and gives false. For example,
        // checking a record for order A that has a MAC against order B erases it, so bindOrder(B)
        // then fetches.
        String strBluetoothInfo = Preferences.getString(context, "bluetoothInfo", "");
        if (!StringUtil.isEmpty(strBluetoothInfo)) {
            BluetoothInfo bluetoothInfo = JsonUtil.fromJson(strBluetoothInfo, BluetoothInfo.class);
            if (bluetoothInfo != null && !StringUtil.isEmpty(bluetoothInfo.getSecurityCode())) {  //有蓝牙安全码的情况下才进行判断
                if (StringUtil.isEmpty(bluetoothInfo.getBluetoothMac())) {  //没有mac地址
                    if (needJudge) {
                        return false;
                    } else {
                        return true;
                    }
                } else if (orderId.equals(bluetoothInfo.getOrderId())) {  //有mac地址并且orderid一致
                    return true;
                } else {  // 有mac地址，orderid不一致，清空当前蓝牙信息
                    clearOrder();
                    return false;
                }
            }
        }
        return false;

    }

    /**
     * 获取蓝牙信息的orderid
     */
    public String getOrderId() {
        String strBluetoothInfo = Preferences.getString(context, "bluetoothInfo", "");
        if (!StringUtil.isEmpty(strBluetoothInfo)) {
            BluetoothInfo bluetoothInfo = JsonUtil.fromJson(strBluetoothInfo, BluetoothInfo.class);
            if (bluetoothInfo != null && !StringUtil.isEmpty(bluetoothInfo.getSecurityCode())) {  //有蓝牙安全码的情况下才进行判断
                if (!StringUtil.isEmpty(bluetoothInfo.getBluetoothMac())) {  //有mac地址
                    return bluetoothInfo.getOrderId();
                }
            }
        }
        return null;
    }

    /**
     * 获取本地的蓝牙信息
     */
    public BluetoothInfo getBluetoothInfo() {
        String jsonStr = Preferences.getString(context, "bluetoothInfo", "");
        BluetoothInfo bluetoothInfo = JsonUtil.fromJson(jsonStr,
                BluetoothInfo.class);
        // support is recomputed from the MAC only when a security code is present; otherwise the
        // parsed object is returned as it is.
        if (bluetoothInfo != null && !StringUtil.isEmpty(bluetoothInfo.getSecurityCode())) {
            if (!StringUtil.isEmpty(bluetoothInfo.getBluetoothMac())) {
                bluetoothInfo.setSupport(true);
            } else {
                bluetoothInfo.setSupport(false);
            }
        }
        DebugLog.logInfo("BluetoothDataPresenter",
                "[BluetoothDataPresenter][getBluetoothInfo()],bluetoothInfo = " + bluetoothInfo);
        return bluetoothInfo;
    }

    /**
     * 获取订单蓝牙信息方法
     */
    private void fetchBluetoothInfo(final String orderId) {
        String url = ApiUrls.bluetoothInfo;
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        NetHelper.get(activity, url, params, new SimpleCallback() {

            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                // The orderId is stamped only on a record that has a security code. When data is
                // null or does not parse, an empty BluetoothInfo is stored in place of any earlier
                // record.
                BluetoothInfo bluetoothInfo = null;
                if (data != null) {
                    bluetoothInfo = JsonUtil.fromJson(data,
                            BluetoothInfo.class);
                    if (bluetoothInfo != null && !StringUtil.isEmpty(bluetoothInfo.getSecurityCode())) {
                        bluetoothInfo.setOrderId(orderId);
                        if (!StringUtil.isEmpty(bluetoothInfo.getBluetoothMac())) {
                            bluetoothInfo.setSupport(true);
                        } else {
                            bluetoothInfo.setSupport(false);
                        }
                    }
                }
                if (bluetoothInfo == null) {
                    bluetoothInfo = new BluetoothInfo();
                }
                Preferences.putString(BluetoothManager.this.context, "bluetoothInfo", JsonUtil.toJson(bluetoothInfo));
            }

            // Both error callbacks only run the base behaviour, so the stored record is left
            // unchanged.
            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                super.onVolleyError(err);
            }
        });
    }


}
