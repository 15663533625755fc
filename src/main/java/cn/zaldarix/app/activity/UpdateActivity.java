/*
 * Shows a full-screen prompt offering to download a new version of the app, built from the
 * intent's appName and forceUpdate extras and a download URL made from the app id and API key. In
 * forced mode there is only an "update now" button. In optional mode there is also a "not now"
 * button, which closes the page. Update now downloads at once on Wi-Fi; otherwise it first asks
 * the user to confirm downloading without Wi-Fi. Once the download starts, forced mode exits the
 * whole app and optional mode closes the page. The back key is ignored, so only the dialogs can
 * end the prompt.
 */
package cn.zaldarix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.download.ApkDownloader;

import feezu.wcz_lib.network.NetworkUtil;

public class UpdateActivity extends BaseActivity {
    private CommonDialog dialog; //提示框
    //应用名
    private String appName;
    //是否强制更新
    private boolean forceUpdate = false;
    //下载链接
    private String downloadUrl = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //全屏
        this.getWindow().setFlags(1024, 1024);
        //无标题栏
        this.requestWindowFeature(1);
        setContentView(R.layout.activity_update);
        initViews();
    }

    @Override
    public void initViews() {
        String aId = this.getResources().getString(R.string.aId);//appid
        String _api_key = ApiUrls.apiKey;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                appName = extras.getString("appName");//获取应用名
                forceUpdate = extras.getBoolean("forceUpdate", false);//获取是不是强制更新
            }
        }
        // The download link is the install endpoint with aId and _api_key appended as query
        // parameters.
        downloadUrl = ApiUrls.getPgyerUrl() + "/apiv1/app/install" +
                "?aId=" + aId +
                "&_api_key=" + _api_key;
        dialog = new CommonDialog(this, false);
        // In forced mode the one button leads only to the Wi-Fi check, and since back presses are
        // ignored, the user cannot dismiss the prompt.
        if (forceUpdate) {//判断是否强制更新
            //只需要弹出是否更新窗口即可
            dialog.setContentWithListeners(
                    getString(R.string.update_title),
                    getString(R.string.update_content),
                    getString(R.string.update_rightnow),
                    null,//不需要右边按钮
                    new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            checkWifiAndDownload();
                        }
                    },
                    null//不需要右边按钮的监听
            );
        } else {
            dialog.setContentWithListeners(
                    getString(R.string.update_title),
                    getString(R.string.update_content),
                    getString(R.string.update_notnow),//以后再说按钮
                    getString(R.string.update_rightnow),//马上升级按钮
                    new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            dialog.dismiss();
                            finish();
                        }
                    },
                    new CommonDialog.RightListener() {
                        @Override
                        public void onRightClick() {
                            checkWifiAndDownload();
                        }
                    });
        }
        dialog.showTips();
    }

    /**
     * Starts the download with the "updating" title and the app name, then closes the prompt. In
     * forced mode the whole app exits straight after the download starts.
     */
    private void downloadApk() {
        ApkDownloader.getInstance().download(downloadUrl, getString(R.string.updating), appName);//调用下载方法
        dialog.dismiss();//消除更新提示框
        //判断是否强制升级
        if (forceUpdate) {
            AppManager.getInstance().exitApp(getApplicationContext());
        } else {
            finish();
        }
    }

    //检测是否是wifi下载app
    private void checkWifiAndDownload() {
        // Off Wi-Fi, the first dialog is dismissed before a second one asks whether to download
        // anyway.
        if (NetworkUtil.isWifi(getApplicationContext())) {
            downloadApk();
        } else {
            dialog.dismiss();
            final CommonDialog dialogUtils1 = new CommonDialog(UpdateActivity.this, false);
            dialogUtils1.setContentWithListeners(
                    getString(R.string.notice),
                    getString(R.string.update_notwifi_content),
                    getString(R.string.choose_not),
                    getString(R.string.choose_yes),
                    new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            // Declining on mobile data exits the whole app in forced mode but only
                            // closes this page in optional mode.
                            if (forceUpdate) {
                                AppManager.getInstance().exitApp(getApplicationContext());
                            } else {
                                finish();
                            }
                        }
                    },
                    new CommonDialog.RightListener() {
                        @Override
                        public void onRightClick() {
                            downloadApk();
                        }
                    });
            dialogUtils1.showTips();
        }
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    //屏蔽返回键
    @Override
    public void onBackPressed() {
    }
}
