/*
 * Shows the about screen: app name with version, a user-agreement link, a tappable company contact
 * phone and an update check. The update check queries the update service, and results reach the UI
 * only as UpdateHandler messages (1 up-to-date toast, 2 close the progress dialog, 3 no-network
 * toast, 4 update prompt), so the network callbacks never touch views directly. Accepting the
 * prompt downloads the install URL at once on Wi-Fi, and otherwise only after a second
 * confirmation. The contact number comes from the shared CompanyContactPresenter both when it is
 * displayed and when it is dialed.
 */
package cn.zaldarix.app.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.bean.PgyAppGroupItem;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.OkHttpHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.tools.download.ApkDownloader;

import com.android.volley.VolleyError;

import feezu.wcz_lib.network.NetworkUtil;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.lang.ref.SoftReference;
import java.util.List;

/**
 * @desc 关于服务小妹
 */

public class WaitressActivity extends BaseActivity {
    /**
     * Holds the activity only through a SoftReference, so a queued message does not keep a
     * finished activity reachable; each case therefore checks for null and does nothing once the
     * activity has been cleared. For code 4, msg.obj must be the app name as a String.
     */
    private static class UpdateHandler extends Handler {
        private final SoftReference<WaitressActivity> activityRef;

        public UpdateHandler(WaitressActivity activity) {
            activityRef = new SoftReference<WaitressActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            WaitressActivity activity = activityRef.get();
            switch (msg.what) {
                case 1:
                    if (activity != null) {
                        ToastUtil.showToast(activity, "已经是最新版本！");
                    }
                    break;
                case 2:
                    if (activity != null) {
                        activity.progressDialog.dismiss();
                    }
                    break;
                case 3:
                    if (activity != null) {
                        ToastUtil.showToast(activity, "当前网络不可用，请检查网络！");
                    }
                    break;
                case 4:
                    if (activity != null) {
                        String appName = (String) msg.obj;
                        activity.showUpdateDialog(appName);
                    }

                    break;
            }
        }
    }

    /**
     * Built with the activity, so the no-argument Handler constructor binds it to the thread that
     * constructs the activity, normally the main thread; messages posted from the network
     * callbacks are handled there, in the order they were sent.
     */
    private final UpdateHandler handler = new UpdateHandler(this);
    private TextView protocolView; // 用户协议
    private TextView checkUpdateView; // 检测更新
    private TextView versionView; // 版本信息
    /** 联系电话Layout */
    private RelativeLayout phoneToGoLayout;
    /** 联系电话 */
    private TextView contactPhoneView;
    /** 更新软件对话框 */
    private CommonDialog updateDialog;
    /** 非wifi环境对话框 */
    private CommonDialog wifiDialog;
    /** 进度条 */
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_waitress;
    }

    @Override
    public void initViews() {
        findViews();
        // 初始化view
        setupViews();
    }

    private void setupViews() {
        // Must exist before any click reaches widgetClick, which shows it, and before message 2
        // dismisses it.
        progressDialog = new LoadingDialog(this, "更新中...");

        // 获取版本信息
        MyApplication application = (MyApplication) getApplication();
        String versionName = application.getVersionName();
        String app_name = getResources().getString(R.string.app_name);
        versionView.setText(app_name + versionName);

        //公司联系电话
        CompanyContactPresenter contactPresenter = CompanyContactPresenter.getInstance(this);
        // When nothing is cached, getCompanyInfo returns an empty number and starts a fetch, but
        // this text is set only here, so a later fetched number is not shown on this screen.
        CompanyInfo companyInfo = contactPresenter.getCompanyInfo();
        String companyContact = companyInfo.getCompanyContact();
        contactPhoneView.setText(companyContact);

        protocolView.setOnClickListener(this);

        checkUpdateView.setOnClickListener(this);
        checkUpdateView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        phoneToGoLayout.setOnClickListener(this);

        // Each dialog is built once here and refilled with text and listeners every time
        // showUpdateDialog or showMobileDataDialog shows it.
        updateDialog = new CommonDialog(this, false);
        wifiDialog = new CommonDialog(this, false);

    }

    private void findViews() {
        Toolbar toolbar = findView(R.id.toolbar);
        ToolbarHelper.initToolbar(this, toolbar, R.string.contact_with_waitress);
        protocolView = findView(R.id.tv_protocol);
        checkUpdateView = findView(R.id.check_update);
        versionView = findView(R.id.tv_version);

        phoneToGoLayout = findView(R.id.rl_phone_togo);// 呼叫服务小妹
        contactPhoneView = findView(R.id.tv_contact_phone);// 服务小妹电话
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_protocol:
                Bundle bundle = new Bundle();
                bundle.putBoolean("user_protocol", true);
                openActivity(ProtocolActivity.class, bundle);
                break;
            case R.id.check_update:// 检测更新
                // Offline, the progress dialog is never shown and message 3 only toasts; online,
                // the dialog stays up until either callback sends message 2.
                if (NetworkUtil.isConnected(this)) {
                    progressDialog.show();
                    // Sends the app id resource and API key to the viewGroup endpoint;
                    // handleVersionData parses the body as a JSON array of builds.
                    OkHttpHelper.getInstance().requestUpdate(ApiUrls.getPgyerUrl() + "/apiv1/app/viewGroup", this.getString(R.string.aId), ApiUrls.PGYER_API_KEY, new SimpleCallback() {
                        @Override
                        public void onSuccess(String data) {
                            // Message 2 is queued before handleVersionData can queue 1 or 4, so
                            // the progress dialog closes before the toast or the update prompt
                            // appears.
                            handler.sendEmptyMessage(2);
                            handleVersionData(data);
                        }

                        @Override
                        public void onVolleyError(VolleyError err) {
                            // On a request error only the progress dialog is closed; no toast is
                            // shown.
                            handler.sendEmptyMessage(2);
                        }
                    });
                } else {
                    handler.sendEmptyMessage(3);
                }
                break;
            case R.id.rl_phone_togo:
                //公司联系电话
                CompanyContactPresenter contactPresenter = CompanyContactPresenter.getInstance(this);
                CompanyInfo companyInfo = contactPresenter.getCompanyInfo();
                String companyContact = companyInfo.getCompanyContact();
                // The number is read again at click time, so a number fetched after the screen
                // opened is the one dialed, even though the displayed text was set earlier.
                AppHelper.callPhone(this, companyContact);

                break;
            default:
                break;
        }
    }

    /** 处理版本更新 */
    private void handleVersionData(String data) {
        // An empty body shows nothing and sends no message; message 2 has already closed the
        // progress dialog.
        if (StringUtil.isEmpty(data)) {//响应数据为空
            return;
        }
        List<PgyAppGroupItem> appGroupItems = JsonUtil.parseArray(data, PgyAppGroupItem[].class);
        PgyAppGroupItem appItem = null;
        if (appGroupItems != null && appGroupItems.size() > 0) {
            // The last element of the array is treated as the newest build; a null or empty array
            // leaves appItem null and nothing is sent.
            appItem = appGroupItems.get(appGroupItems.size() - 1);
        }

        if (appItem != null) {
            int appVersionNo = ((MyApplication) getApplication()).getVersionCode();
            String versionName = ((MyApplication) getApplication()).getVersionName();
            //本地版本为最新版本，提示已是最新版本
            if ((String.valueOf(appVersionNo)).equals(appItem.appVersionNo)
                    && versionName.equals(appItem.appVersion)) {

                handler.sendEmptyMessage(1);
            } else {
                //不是最新版本
                Message msg = new Message();
                msg.what = 4;
                // The app name travels in msg.obj so the handler can pass it to showUpdateDialog
                // and from there to the downloader.
                msg.obj = appItem.appName;
                handler.sendMessage(msg);
            }

        }
    }

    /** 更新对话框 ，提示用户更新 */
    private void showUpdateDialog(String appName) {
        // The install URL is built from the same base URL, app id and API key as the update check;
        // nothing from the response is used in it.
        final String downloadUrl = ApiUrls.getPgyerUrl() + "/apiv1/app/install?aId=" + getResources().getString(R.string.aId) + "&_api_key=" + ApiUrls.PGYER_API_KEY;
        updateDialog.setContentWithListeners
                ("版本有更新", "检测到新版本，是否更新？",
                        "下次再说", "马上更新",
                        new CommonDialog.LeftListener() {

                            @Override
                            public void onLeftClick() {
                                updateDialog.dismiss();
                            }
                        },
                        new CommonDialog.RightListener() {

                            @Override
                            public void onRightClick() {
                                // On Wi-Fi the download starts immediately; otherwise it waits for
                                // the user to confirm in the mobile-data dialog.
                                if (NetworkUtil.isWifi(WaitressActivity.this)) {
                                    //wifi环境，直接下载
                                    ApkDownloader.getInstance().download(downloadUrl, "下载", appName);
                                } else {
                                    //提示用户是否需要继续在非wifi环境
                                    showMobileDataDialog(downloadUrl, appName);
                                }
                                // Dismissed in both branches, so off Wi-Fi the mobile-data dialog
                                // is the only one left open.
                                updateDialog.dismiss();
                            }
                        });
        updateDialog.showTips();
    }

    /** 非wifi环境提示 */
    private void showMobileDataDialog(final String downloadUrl, final String appName) {
        // Its right button starts the same download as the Wi-Fi path; the left button only closes
        // the dialog.
        wifiDialog.setContentWithListeners("更新提示"
                , "当前网络变更为非wifi环境，继续下载会耗费手机流量，确定继续吗？"
                , "取消", "确定", new CommonDialog.LeftListener() {
                    @Override
                    public void onLeftClick() {
                        wifiDialog.dismiss();
                    }
                }, new CommonDialog.RightListener() {
                    @Override
                    public void onRightClick() {
                        ApkDownloader.getInstance().download(downloadUrl, "下载", appName);
                        wifiDialog.dismiss();
                    }
                });
        wifiDialog.showTips();
    }

}
