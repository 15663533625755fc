/*
 * Holds a lazily created singleton that maps payment-type codes, kept as strings, to display
 * names, along with static path and limit values. The map is filled once, on the first getInstance
 * call, with strings from the app's resources, so the names reflect the resources loaded at that
 * moment.
 */
package cn.zaldarix.app.tools;

import android.os.Environment;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PayTypeConfig {
    /**
     * Fixed external-storage path, built without Environment, unlike APP_DIR_PATH below.
     */
    public static final String DOWNLOAD_APK_PATH = "/sdcard/feezu/" + "download" + File.separator + "download.apk";
    /**
     * Resolved once, when the class is loaded.
     */
    public static final String APP_DIR_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "yiyueche";
    public static int largeLimit = 500;
    public static int smallLimit = 200;
    private static PayTypeConfig instance;
    private Map<String, String> payTypeNames = new HashMap<>();// 支付方式集合

    private PayTypeConfig() {
        // Code "0" shows a placeholder dash pair instead of a resource string.
        payTypeNames.put("0", "--");
        payTypeNames.put("1", MyApplication.getContext().getResources().getString(R.string.alipay_pay2));
        payTypeNames.put("2", MyApplication.getContext().getResources().getString(R.string.unionpay_pay2));
        payTypeNames.put("3", MyApplication.getContext().getResources().getString(R.string.ten_pay));
        payTypeNames.put("4", MyApplication.getContext().getResources().getString(R.string.pre_license));
        payTypeNames.put("5", MyApplication.getContext().getResources().getString(R.string.balance));
        payTypeNames.put("10", MyApplication.getContext().getResources().getString(R.string.sunning_pay2));
        payTypeNames.put("9", MyApplication.getContext().getResources().getString(R.string.wechat));
        // Codes "9" and "12" both map to the same display string.
        payTypeNames.put(String.valueOf(12), MyApplication.getContext().getResources().getString(R.string.wechat));
    }

    public static PayTypeConfig getInstance() {
        if (instance == null) {
            instance = new PayTypeConfig();
        }
        return instance;
    }

    /**
     * Returns the live map itself, so a change made by one caller is seen by every later user.
     */
    public Map<String, String> getPayTypeNames() {
        return payTypeNames;
    }

}
