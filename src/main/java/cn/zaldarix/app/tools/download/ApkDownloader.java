/*
 * Downloads an APK through the system DownloadManager after checking that the downloads provider
 * package is enabled. The Holder class creates a single instance lazily, on the first getInstance
 * call. download builds the request. If the provider is disabled, it instead shows a dialog that
 * can open the provider's settings page, and it enqueues nothing, so the caller has to start the
 * download again afterwards.
 */
package cn.zaldarix.app.tools.download;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.tools.CommonDialog;

public class ApkDownloader {

    /**
     * MyApplication's context may still be null here, so download repeats the DownloadManager
     * lookup when the field is unset.
     */
    private ApkDownloader() {
        if (MyApplication.getContext() != null)
            this.downloadManager = (DownloadManager) MyApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public static ApkDownloader getInstance() {
        return Holder.instance;
    }

    private DownloadManager downloadManager;

    public void download(String uri, String title, String appName) {
        if (MyApplication.getContext() == null)
            return;
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(uri));
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The destination name is fixed, so every request asks for the same file name in that
        // public directory.
        request.setDestinationInExternalPublicDir("/feezu/download", "download.apk");
        request.setTitle(title);
        request.setDescription(appName + "正在下载");
        // The request is enqueued only when the provider is enabled; otherwise it is dropped.
        if (ensureDownloadEnabled(MyApplication.getContext())) {
            if (this.downloadManager == null)
                this.downloadManager = (DownloadManager) MyApplication.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            this.downloadManager.enqueue(request);
        }
    }

    /**
     * Returns the check result at once. The dialog does not block, so enabling the provider from
     * it does not retry this download.
     */
    private boolean ensureDownloadEnabled(final Context context) {
        boolean enable = isDownloadManagerEnabled(context);
        if (!enable) {
            final CommonDialog dialogUtils = new CommonDialog(context, false);
            dialogUtils.setContentWithListeners("提示", "系统下载管理已停用，是否启用？", "取消", "启用",
                    new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            dialogUtils.dismiss();
                        }
                    }, new CommonDialog.RightListener() {
                        @Override
                        public void onRightClick() {
                            dialogUtils.dismiss();
                            openDownloadSettings(context);
                        }
                    });
            dialogUtils.showTips();
        }
        return enable;
    }

    private boolean isDownloadManagerEnabled(Context context) {
        final String download = "com.android.providers.downloads";
        int state = context.getPackageManager().getApplicationEnabledSetting(download);
        boolean res = true;
        // Above API 18, DISABLED_UNTIL_USED also counts as disabled. Any other state, including
        // the default one, counts as enabled.
        if (Build.VERSION.SDK_INT > 18) {
            res = !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
        } else {
            res = !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER);
        }
        return res;
    }

    private void openDownloadSettings(Context context) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:com.android.providers.downloads"));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            context.startActivity(intent);
        }
    }

    public static class Holder {
        private static final ApkDownloader instance = new ApkDownloader();
    }

}
