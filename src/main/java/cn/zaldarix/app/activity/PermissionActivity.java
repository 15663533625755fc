/*
 * Entry screen that gets runtime permissions granted before SplashActivity opens. When runtime
 * permissions are required, it checks six permissions, requests only the denied ones, and on the
 * result either continues or shows a dialog. That dialog leads to the app's settings page or
 * quits. Devices that don't need runtime permissions go straight on. startSplash and both dialog
 * buttons call finish, so the screen does not linger behind the next one.
 */
package cn.zaldarix.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.app.AlertDialog;

import cn.zaldarix.app.R;
import cn.zaldarix.app.tools.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 适配6.0 动态权限
 */

public class PermissionActivity extends Activity {

    private String[] permissions;
    private List<String> deniedPermissions;
    private AlertDialog permissionDialog;
    /**
     * Matched in onRequestPermissionsResult so that results of any other request code are ignored.
     */
    private int permissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // When false, the permission array is never built and checkPermissions is not reached.
        if (DeviceUtil.isRuntimePermissionRequired()){
            initPermissions();
            checkPermissions();
        }else {
            startSplash();
        }

    }
    private void initPermissions() {
        permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CAMERA,
                Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.RECORD_AUDIO,
        };
        deniedPermissions = new ArrayList<>();
    }
    private void checkPermissions() {
        // Cleared first so a repeated check does not keep entries from an earlier one.
        deniedPermissions.clear();
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            if (ContextCompat.checkSelfPermission(this, permission) != PermissionChecker.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        // With all six already granted, no system prompt appears and the splash opens at once.
        if (deniedPermissions.isEmpty()){
            startSplash();
        }else {
            // This local array shadows the field and holds only the denied permissions; for
            // example, if only camera and audio are denied, the system asks for just those two.
            String[] permissions = deniedPermissions.toArray(new String[deniedPermissions.size()]);
            ActivityCompat.requestPermissions(this, permissions, permissionRequestCode);
        }
    }

    private void startSplash() {
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    private void showPermissionDialog() {
        // Built once and reused if the user is shown the dialog again.
        if (permissionDialog == null){
            permissionDialog = new AlertDialog.Builder(this)
                    .setTitle("友情提示")
                    .setMessage(getResources().getString(R.string.app_name) +" 运行缺少必要权限。请点击“设置”-“权限”打开所有权限。")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionDialog.dismiss();
                            // Opens this app's detail page in system settings; this activity
                            // finishes at the same time, so the check runs again only on a later
                            // launch through onCreate.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                            finish();
                        }
                    })
                    .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            permissionDialog.dismiss();
                            finish();
                        }
                    }).create();
        }
        permissionDialog.show();
    }

    /**
     *  权限授权结果回调，并执行相应跳转操作
     * @param requestCode 上一步定义 permissionRequestCode
     * @param permissions 申请的权限数组
     * @param grantResults 授权的结果数组，获取授权结果 grantResults[0] { @link PackageManager#PERMISSION_GRANTED}
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (this.permissionRequestCode == requestCode){
            // A single denial is enough to show the dialog. An empty results array has no denied
            // entry, so it falls through to the splash.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    showPermissionDialog();
                    return;
                }
            }
            startSplash();
        }
    }
}
