/*
 * Singleton that posts an app id and an API key as a form to a server through one OkHttpClient
 * with 15-second connect, write and read timeouts. requestUpdate passes the reply's data field to
 * a caller's SimpleCallback. checkUpdate parses that field into PgyAppGroupItem entries, compares
 * the last entry with the installed package and a stored build number, and may open
 * UpdateActivity. Both methods call buildRequest first and handle the reply asynchronously on
 * OkHttp's callback thread.
 */
package cn.zaldarix.app.net;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.zaldarix.app.activity.UpdateActivity;
import cn.zaldarix.app.bean.PgyAppGroupItem;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OKHtttp链接网络
 */
public class OkHttpHelper {
    private static final Object TAG = OkHttpHelper.class.getSimpleName();

    private OkHttpClient client;

    /**
     * Overwritten by every buildRequest call and sent by the line that follows it.
     */
    private Request request;

    /**
     * Read in promptUpdate when a response arrives, so it holds the value from the most recent
     * checkUpdate call.
     */
    private boolean forceUpdate = false;

    /***********************************************单例模式******************************************/
    private OkHttpHelper() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS).build();
    }
    /**
     * INSTANCE is created the first time getInstance touches this holder, and class initialisation
     * makes that creation happen once even across threads.
     */
    private static class InstanceHolder {
        private static final OkHttpHelper INSTANCE = new OkHttpHelper();
    }
    public static OkHttpHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void requestUpdate(String url, String aId, String apiKey, final SimpleCallback callBack) {
        buildRequest(url, aId, apiKey);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure becomes a VolleyError that carries only the exception message.
                callBack.onVolleyError(new VolleyError(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // onSuccess fires only for a 2xx reply with a non-empty body whose "code" is "0".
                // Any other reply, or malformed JSON, produces no callback at all. Example:
                // {"code":"0","data":[...]} passes on the data text.
                if (response.isSuccessful()) {
                    // string() reads the body and closes it, so it can be consumed only once.
                    String allData = response.body().string();
                    if (!StringUtil.isEmpty(allData)) {
                        try {
                            JSONObject jsonObject = new JSONObject(allData);
                            String code = jsonObject.optString("code");
                            if (!StringUtil.isEmpty(code) && "0".equals(code)) {
                                String data = jsonObject.optString("data");
                                callBack.onSuccess(data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    public void checkUpdate(final Context context,String url, String aId, String apiKey, boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        buildRequest(url, aId, apiKey);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    String allData = response.body().string();
                    if (!StringUtil.isEmpty(allData)) {
                        try {
                            JSONObject jsonObject = new JSONObject(allData);
                            String code = jsonObject.optString("code");
                            if (!StringUtil.isEmpty(code) && "0".equals(code)) {
                                String data = jsonObject.optString("data");
                                handleUpdateData(context,data);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    private void handleUpdateData(Context context, String data) {
        // Only the last element of the list is compared; a null or empty list ends the check
        // without a prompt.
        List<PgyAppGroupItem> appGroupItems = JsonUtil.parseArray(data, PgyAppGroupItem[].class);
        if (appGroupItems != null && appGroupItems.size() > 0) {
            PgyAppGroupItem appItem = appGroupItems.get(appGroupItems.size() - 1);
            promptUpdate(context, appItem);
        }
    }

    private void promptUpdate(Context context, PgyAppGroupItem appItem) {
        String pgyAppVersion = appItem.appVersionNo;//线上版本号
        String pgyBuildNo = appItem.appBuildVersion;//内部版本编号
        String pgyappVersionName = appItem.appVersion; //版本名称
        String appName = appItem.appName;

        //拿到最后更新的时候的内部版本自增长编号
        String spPgyBuildNo = Preferences.getString(context, "APK_PGY_BUILD_NO", "0");

        //拿到本地的包信息
        PackageInfo packageInfo = null;
        // The installed package's versionCode and versionName feed the comparison below.
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        //正常的判断
        if (!forceUpdate) {
            //如果本地的内部版本自增长编号不小于线上
            if ((Integer.parseInt(spPgyBuildNo) >= Integer.parseInt(pgyBuildNo.equals("") ? "0" : pgyBuildNo))
                    //或者本地的版本号大于线上,直接不提示
                    || (packageInfo.versionCode > Integer.parseInt((pgyAppVersion.equals("") ? "0" : pgyAppVersion)))
                    //或者如果版本号和版本名称相同,也不提示   以上三种满足一个都行
                    || (packageInfo.versionCode == Integer.parseInt((pgyAppVersion.equals("") ? "0" : pgyAppVersion))
                    && pgyappVersionName.equals(packageInfo.versionName))) {
                // Without forceUpdate, the prompt is skipped when any one of the three tests
                // holds; an empty remote string counts as 0. Example: stored build 12 and remote
                // build 12 gives 12 >= 12, so it skips. Stored 0, remote build 13, installed
                // versionCode 54 and remote version 55 fail all three tests, so the prompt is
                // shown. A non-numeric value throws NumberFormatException.
                return;
            }
        }

        //保存最新的 内部版本编号
        BaseActivity currentActivity = AppManager.getInstance().currentActivity();
        // Uses the same condition that startActivity checks, so the remote build number is stored
        // only when the screen is about to be opened. This also applies under forceUpdate.
        if (context instanceof BaseActivity || (currentActivity != null && currentActivity.state == 0)) {
            Preferences.putString(context, "APK_PGY_BUILD_NO", pgyBuildNo);
        }
        Bundle bundle = new Bundle();
        //应用名称
        bundle.putString("appName", appName);
        //是否强制更新
        bundle.putBoolean("forceUpdate", forceUpdate);

        startActivity(context, UpdateActivity.class, bundle);
    }

    private void buildRequest(String url, String aId, String apiKey) {
        // The form body carries aId and _api_key, and OkHttp sends it as
        // application/x-www-form-urlencoded.
        FormBody formBody = new FormBody.Builder()
                .add("aId", aId)
                .add("_api_key", apiKey).build();
        request = new Request.Builder().url(url).post(formBody).build();
    }

    /**
     * Opens through the context when it is a BaseActivity, and otherwise through AppManager's
     * current activity if its state is 0. When neither applies, only a failure is logged and
     * nothing opens.
     */
    public void startActivity(Context context, Class classz, Bundle bundle) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).openActivity(classz, bundle);
            DebugLog.logInfo(TAG, "在NetHelper中启动跳转到" + classz.getName() + "成功");
        } else {
            //获取当前Activity
            BaseActivity currentActivity = AppManager.getInstance().currentActivity();
            if (currentActivity != null && currentActivity.state == 0) {
                DebugLog.logInfo(TAG, "在NetHelper中启动跳转到" + classz.getName() + "成功");
                currentActivity.openActivity(classz, bundle);
            } else {
                DebugLog.logInfo(TAG, "在NetHelper中启动跳转到" + classz.getName() + "失败");
            }
        }

    }
}
