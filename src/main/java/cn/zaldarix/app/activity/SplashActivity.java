/*
 * Decides where the app goes at launch. If the activity was brought to the front of an existing
 * task it just closes. Otherwise it starts push services and checks the network. With no network
 * it shows a dialog that lets the user continue or open Wi-Fi settings. With a network it fetches
 * company contact data and asks the server about updates. When there is no update information,
 * navigation is immediate; when there is, it happens after a one-second delay, followed by a
 * separate update check that carries the force flag. Server errors and messages also navigate
 * after one second. Navigation goes to the guide on first run and to the home screen afterwards.
 */
package cn.zaldarix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import rx.Observable;
import rx.functions.Action1;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.app.bean.UpdateBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.OkHttpHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.DeviceUtil;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.google.gson.Gson;

import feezu.wcz_lib.network.NetworkUtil;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {
    /**
     * Assigned only when the no-network dialog is shown.
     */
    private CommonDialog dialog = null;
    private UpdateBean updateInfo;
    /**
     * Derived from updateInfo.forceUpdate in handleUpdateInfo and read later inside the timer
     * callback.
     */
    private boolean forceUpdate;

    /**
     * Sets the same defaults the fields would take on their own.
     */
    public SplashActivity() {

        this.updateInfo = null;
        this.forceUpdate = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceUtil.isImmersiveSupported()) {
            AppHelper.setTransparentStatusBar(this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews() {
        //应用已在运行、被带到前台时直接关闭，否则走正常流程
        Intent intent = getIntent();
        int flags = intent.getFlags();
        // When this flag is set, push initialisation, the network check and the update request are
        // all skipped.
        if ((flags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            JPushInterface.setDebugMode(false);//true:debug，false:release
            JPushInterface.init(this);//初始化极光推送

            // When offline, neither the update check nor the contact fetch runs; only the dialog
            // is shown.
            if (!NetworkUtil.isConnected(this)) {
                showNetworkError();
            } else {
                checkUpdate();
                CompanyContactPresenter.getInstance(SplashActivity.this).fetchCompanyContact();
            }
        }
    }

    //查询是否有更新
    private void checkUpdate() {
        // The current version is sent as the decimal text of the version code, so code 23 is sent
        // as "23".
        Map<String, String> reqParams = new HashMap();
        MyApplication app = (MyApplication) getApplication();
        int appVersion = app.getVersionCode();
        reqParams.put("systemType", "1"); //系统类型
        reqParams.put("currentVersion", appVersion + "");

        String url = ApiUrls.updateUrl;
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                DebugLog.logInfo("updateData", data);
                Gson gson = new Gson();
                updateInfo = gson.fromJson(data, UpdateBean.class);
                //处理更新
                handleUpdateInfo();
            }

            @Override
            public void onError(String code, String msg) {
                // Observable.timer without an explicit scheduler emits on RxJava's computation
                // scheduler, so openNextPage is called from that thread one second later.
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                openNextPage();
                            }
                        });
            }

            @Override
            public void onMessage(String msg) {
                Observable.timer(1, TimeUnit.SECONDS)
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long aLong) {
                                openNextPage();
                            }
                        });
            }
        };
        NetHelper.get(this, url, reqParams, callback);
    }


    //处理更新
    private void handleUpdateInfo() {
        // A null bean or an empty forceUpdate string skips any update prompt. Otherwise the string
        // is compared with "true" ignoring case, so "TRUE" forces the update while "false" or
        // "yes" does not.
        if (updateInfo == null || StringUtil.isEmpty(updateInfo.forceUpdate)) {// 没有更新信息，则直接进入下一个页面
            openNextPage();
        } else {//判断是否强制更新
            if (updateInfo.forceUpdate.equalsIgnoreCase("true")) {
                forceUpdate = true;
            } else {
                forceUpdate = false;
            }
            //延迟1s后打开更新提示窗口
            Observable.timer(1, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    // The next page is opened before the update check starts, so navigation does
                    // not wait on that request.
                    openNextPage();//打开下一个页面
                    //打开更新窗口
                    OkHttpHelper.getInstance().checkUpdate(
                            getApplicationContext(),
                            ApiUrls.getPgyerUrl() + "/apiv1/app/viewGroup",//查询应用更新列表url
                            getResources().getString(R.string.aId),//appid
                            ApiUrls.apiKey,//api_key
                            forceUpdate//用来设置更新的时候是否强制更新
                    );
                }
            });
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    private void showNetworkError() {
        // "取消" carries on to the next page without a network connection. "设置" opens the Wi-Fi
        // settings and does not dismiss the dialog.
        dialog = new CommonDialog(this, false, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {
                openNextPage();
            }

            @Override
            public void onRightClick() {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(intent);
            }
        });
        dialog.setTextsWithIcon(
                "系统提示",
                R.drawable.tip_red,
                "未连接网络，请检查WIFI或数据是否开启",
                "取消",
                "设置");
        dialog.show();
    }

    /**
     * The flag defaults to "0" on first run. It is set to "1" before the guide opens, so the guide
     * appears only once even if the user leaves it early. Every later launch goes to HomeActivity.
     */
    public void openNextPage() {
        String showGuideTag = Preferences.getString(SplashActivity.this, "show_guide_page", "0");
        if (showGuideTag.equals("0")) {
            Preferences.putString(this, "show_guide_page", "1");
            this.openActivityAndFinish(GuideActivity.class);
        } else {
            this.openActivityAndFinish(HomeActivity.class);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
