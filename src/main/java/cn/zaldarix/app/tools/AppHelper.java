/*
 * Static helpers for an Android app: loading a user avatar and several document photos into
 * ImageViews, from a saved file or by download; placing phone calls behind the CALL_PHONE
 * permission; making the status bar transparent and reading system bar heights; and resolving a
 * company code and testing it against fixed values. The code is cached in a static field filled
 * during class initialization. It comes from a string resource and, in a test build of the
 * expected package, is replaced by a code saved in the cache store. All comCode predicates read
 * that cached value through getComCode.
 */
package cn.zaldarix.app.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.EnvSetData;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.net.ApiStringCallback;
import cn.zaldarix.app.net.NetHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.CacheDataStore;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.io.File;
import java.lang.reflect.Field;

public class AppHelper {
    /**
     * Log tag passed to DebugLog; it is typed Object but holds a String.
     */
    private final static Object TAG = "AppHelper";
    /**
     * Once non-null, getComCode returns this without touching the context or resources again. It
     * stays null if resources are unavailable or the saved test value is null, and the next
     * getComCode call then tries again.
     */
    private static String comCode;

    static {
        // Resolved once when the class loads, so MyApplication.getContext() must already be set
        // before any AppHelper use.
        comCode = getComCode(MyApplication.getContext());
    }

    /**
     * 给imageView设置用户头像
     */
    public static void loadUserHeadPic(final Context context,
                                       final ImageView iv_head) {
        // The saved user is a JSON string under "login_user". With the empty default nothing is
        // loaded, and the view keeps its current image.
        String userStr = Preferences.getString(context, "login_user", "");
        if (StringUtil.isEmpty(userStr)) {
            DebugLog.logError(TAG, "refreshView(),获取保存在偏好里的用户数据为空");
        } else {
            UserBean user = JsonUtil.fromJson(userStr,
                    UserBean.class);
            // A null parse result is only logged, and the image is left unchanged.
            if (user == null) {
                DebugLog.logError(TAG, "refreshView(),从偏好里拿去的用户数据，解析失败");
            } else {
                // A user with no avatar path gets neither a local load nor a download.
                if (StringUtil.isEmpty(user.headPic)) {
                    DebugLog.logInfo(TAG, "用户头像为空");

                } else {// 下载头像图片
                    // A saved avatar file is used first, before the network. The leading separator
                    // still resolves under the external storage root, because File joins the
                    // second argument as a child path.
                    File headFile = new File(Environment.getExternalStorageDirectory(), File.separator + MyApplication.appDirectory + File.separator + (MyApplication.headFileName));
                    if (headFile.exists()) {
                        DebugLog.logInfo(TAG, "直接从本地拿去保存的用户头像信息");
                        // 300 by 300 is the size passed for the avatar; the document loaders below
                        // pass 480 by 320.
                        Bitmap bmp = TakePhotoHelper.loadRotatedBitmap(headFile.getAbsolutePath(), 300, 300);
                        iv_head.setImageBitmap(bmp);
                    } else {
                        // headPic is a path relative to the API base URL, so the two are joined by
                        // plain concatenation.
                        String urlStr = ApiUrls.getBaseUrl() + user.headPic;
                        // The download is saved under the same file name that the local check
                        // above looks for.
                        String savefileName = MyApplication.headFileName;
                        ApiStringCallback callBack = new ApiStringCallback() {

                            @Override
                            public void onSuccess(String data) {
                                // data is a file path, and the bitmap is set only if that file
                                // exists. The image therefore appears after the download
                                // completes, not when downloadFile returns.
                                File headPic = new File(data);
                                if (headPic.exists()) {
                                    Bitmap bmp = TakePhotoHelper
                                            .loadRotatedBitmap(headPic.getAbsolutePath(),
                                                    300, 300);
                                    iv_head.setImageBitmap(bmp);
                                }
                            }

                            @Override
                            public void onMessage(String msg) {
                                // Server messages are shown as a toast; a Volley error leaves the
                                // view as it was.
                                ToastUtil.showToast(context, msg);
                            }

                            @Override
                            public void onVolleyError(VolleyError err) {

                            }
                        };
                        NetHelper.downloadFile(context, urlStr, null,
                                savefileName, callBack);
                    }
                }
            }
        }
    }

    /**
     * Downloads the photo at idPic, relative to the API base URL, into the fixed idCardFileName
     * and shows it at 480 by 320. There is no local-file check here, so every call downloads again
     * and reuses the same file name.
     */
    public static void loadIdCardPic(final Context context, String idPic,
                                     final ImageView iv) {
        String url = ApiUrls.getBaseUrl() + idPic;
        String fileName = MyApplication.idCardFileName;
        ApiStringCallback callBack = new ApiStringCallback() {

            @Override
            public void onSuccess(String data) {
                File file = new File(data);
                // A reported success with no file behind it is logged; messages and Volley errors
                // change nothing.
                if (file.exists()) {
                    Bitmap bmp = TakePhotoHelper.loadRotatedBitmap(file.getAbsolutePath(),
                            480, 320);
                    iv.setImageBitmap(bmp);
                } else {
                    DebugLog.logError(TAG, "从网络没有获取到身份证图片");
                }
            }

            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onVolleyError(VolleyError err) {

            }
        };
        NetHelper.downloadFile(context, url, null, fileName, callBack);
    }

    /**
     * Same flow as loadIdCardPic, saving under driverCardFileName and logging its own message when
     * the file is missing.
     */
    public static void loadDriverLicensePic(final Context context,
                                            String driverPic, final ImageView iv) {
        String url = ApiUrls.getBaseUrl() + driverPic;
        String fileName = MyApplication.driverCardFileName;
        ApiStringCallback callBack = new ApiStringCallback() {

            @Override
            public void onSuccess(String data) {
                File file = new File(data);
                if (file.exists()) {
                    Bitmap bmp = TakePhotoHelper.loadRotatedBitmap(file.getAbsolutePath(),
                            480, 320);
                    iv.setImageBitmap(bmp);
                } else {
                    DebugLog.logError(TAG, "从网络没有获取到驾照图片");
                }
            }

            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onVolleyError(VolleyError err) {

            }
        };
        NetHelper.downloadFile(context, url, null, fileName, callBack);
    }

    /**
     * Same flow as loadIdCardPic with workCardFileName; the full URL is also logged before the
     * download starts.
     */
    public static void loadWorkPhotoPic(final Context context,
                                        String driverPic, final ImageView iv) {
        String url = ApiUrls.getBaseUrl() + driverPic;
        DebugLog.logInfo("nihaoa", url);
        String fileName = MyApplication.workCardFileName;
        ApiStringCallback callBack = new ApiStringCallback() {

            @Override
            public void onSuccess(String data) {
                File file = new File(data);
                if (file.exists()) {
                    Bitmap bmp = TakePhotoHelper.loadRotatedBitmap(file.getAbsolutePath(),
                            480, 320);
                    iv.setImageBitmap(bmp);
                } else {
                    DebugLog.logError(TAG, "从网络没有获取到工作照图片");
                }
            }

            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onVolleyError(VolleyError err) {

            }
        };
        NetHelper.downloadFile(context, url, null, fileName, callBack);
    }

    /**
     * Same flow as loadIdCardPic with holdIdCardFileName, also logging the URL first.
     */
    public static void loadHandheldIdPic(final Context context,
                                         String driverPic, final ImageView iv) {
        String url = ApiUrls.getBaseUrl() + driverPic;
        DebugLog.logInfo("nihaoa", url);
        String fileName = MyApplication.holdIdCardFileName;
        ApiStringCallback callBack = new ApiStringCallback() {

            @Override
            public void onSuccess(String data) {
                File file = new File(data);
                if (file.exists()) {
                    Bitmap bmp = TakePhotoHelper.loadRotatedBitmap(file.getAbsolutePath(),
                            480, 320);
                    iv.setImageBitmap(bmp);
                } else {
                    DebugLog.logError(TAG, "从网络没有获取到手持身份证图片");
                }
            }

            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onVolleyError(VolleyError err) {

            }
        };
        NetHelper.downloadFile(context, url, null, fileName, callBack);
    }

    /**
     * 实现findViewById功能
     *
     * @param parent ,父View
     * @param resId  ,子x组件Id
     * @param <E>
     * @return
     */
    public static <E> E findView(View parent, int resId) {
        // Unchecked cast: E is inferred from the assignment target, so a mismatched type fails
        // with ClassCastException at the caller. An id not found under parent gives null.
        return (E) parent.findViewById(resId);
    }

    /**
     * Calls phone only when CALL_PHONE is already granted. Otherwise it either opens this app's
     * settings page or asks for the permission, and no call is placed during that invocation.
     */
    public static void callPhone(Activity act, String phone) {
        if (ContextCompat.checkSelfPermission(act, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_DENIED) {
            DebugLog.logInfo(TAG, "call phone is denied");
            // This returns true after the user has denied the permission before, so they get a
            // toast and the app details settings screen instead of another request dialog.
            if (ActivityCompat.shouldShowRequestPermissionRationale(act, android.Manifest.permission.CALL_PHONE)) {// 已经被拒绝过
                DebugLog.logInfo(TAG, "call phone already rejected, so say something..");
                ToastUtil.showLongToast(act.getApplicationContext(), "请您在权限管理中授权app使用拨号功能");
                // 引导开启拨号权限
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", act.getPackageName(), null);
                intent.setData(uri);
                act.startActivity(intent);
            } else {// 没有被拒绝过
                DebugLog.logInfo(TAG, "request permission of call phone..");
                // 491 is the request code the activity's onRequestPermissionsResult receives. A
                // grant there does not place the call automatically; it has to be started again.
                ActivityCompat.requestPermissions(act, new String[]{android.Manifest.permission.CALL_PHONE}, 491);
            }
        } else {
            // ACTION_CALL dials without the dialer's confirmation step, which is why the runtime
            // permission is required. phone is appended after "tel:" as given.
            Intent intentPhone = new Intent(
                    Intent.ACTION_CALL, Uri.parse("tel:" + phone));
            act.startActivity(intentPhone);
        }
    }


    /**
     * 获取comCode
     *
     * @param cxt context
     */
    public static String getComCode(Context cxt) {
        // The context is used only while the cache is empty.
        if (comCode == null) {
            Resources res = cxt.getResources();
            if (res != null) {
                comCode = res.getString(R.string.comCode);
            }

            // Outside a test build the resource value is the final answer and is not logged.
            if (!isEnvTest()) {// 不考虑其他包名
                return comCode;
            }
            // 取值优先级
            // 1 测试环境保存的comCode
            // 2 资源里的comCode
            EnvSetData envSetData = loadEnvSetData();
            // In a test build a saved EnvSetData replaces the resource value. If its code is null,
            // the cache ends up null, so the next call reads the resource and the store again.
            if (envSetData != null) {
                comCode = envSetData.getComCode();
            }
            DebugLog.logInfo(TAG, "getComCode() value:" + comCode);
        }

        return comCode;
    }

    public static EnvSetData loadEnvSetData() {
        // Reads the entry under one fixed key from a cache store built on the application context.
        // It returns null when nothing is stored, and otherwise whatever JsonUtil parses from the
        // entry's content.
        CacheDataStore dataStore = new CacheDataStore(MyApplication.getContext());
        CacheDataStore.CacheData data = dataStore.get("ENV_SERVICE_ADDRESS-ENV_COMCODE");
        if (data != null) {
            return JsonUtil.fromJson(data.content, EnvSetData.class);
        }
        return null;
    }

    public static boolean isEnvTest() {
        // The application context must be set and its package name must match exactly. Any other
        // package never counts as a test build, whatever ENV_TEST says.
        boolean isPackageNameRight = MyApplication.getContext() != null && "cn.zaldarix.app".equals(MyApplication.getContext().getPackageName());
        boolean isEnvTest = false;
        if (isPackageNameRight) {
            try {
                // BuildConfig is read by reflection, so a build without an ENV_TEST field only
                // prints the exception and keeps isEnvTest false.
                Class<?> buildConfigClazz = Class.forName("cn.zaldarix.app.BuildConfig");
                Field env_test = buildConfigClazz.getField("ENV_TEST");
                if (env_test != null) {
                    try {
                        // ENV_TEST is read as a static field, so the object argument to getBoolean
                        // is not used.
                        isEnvTest = env_test.getBoolean(buildConfigClazz);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }

        return isPackageNameRight && isEnvTest;
    }
    // 设置透明状态栏
    public static void setTransparentStatusBar(Activity activity) {
        // Window.setStatusBarColor exists only from API level 21, so this must run only on such
        // devices. The layout flags let content draw under the status bar, and callers must pad
        // for it, for example with getSystemBarHeight(context, 0).
        Window window = activity.getWindow();
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //让 ContentView 内容延伸到状态栏下面
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * index 0 gives the status bar height and 1 the navigation bar height, in pixels, from the
     * platform's dimen resources. Any other index leaves resourceId at 0, as does a device lacking
     * that resource, and getDimensionPixelSize then throws Resources.NotFoundException.
     */
    public static int getSystemBarHeight(Context context,int index){
        int resourceId = 0;
        if(index==0){
            // 获取状态栏高度的资源id
            resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        }else if(index==1){
            // 获取底部导航栏高度的资源id
            resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        }
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * comCode 是否为 HW00001
     *
     * @param context context
     */
    public static boolean isHwComCode(Context context) {
        // Each predicate below compares the cached code to one literal, with the literal on the
        // left, so a null code gives false instead of throwing.
        return "HW00001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 BJCX001
     *
     * @param context context
     */
    public static boolean isFirstPrepayCompany(Context context) {
        return "BJCX001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 BJCXQC001
     *
     * @param context context
     */
    public static boolean isSecondPrepayCompany(Context context) {
        return "BJCXQC001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 GZWL001
     *
     * @param context context
     */
    public static boolean isThirdPrepayCompany(Context context) {
        return "GZWL001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 DN00001
     *
     * @param context context
     */
    public static boolean isFourthPrepayCompany(Context context) {
        return "DN00001".equals(getComCode(context));
    }


    /**
     * comCode 是否为 FSX00001
     *
     * @param context context
     */
    public static boolean isFifthPrepayCompany(Context context) {
        return "FSX00001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 TYYS001
     *
     * @param context context
     */
    public static boolean isSixthPrepayCompany(Context context) {
        return "TYYS001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 GZPH001
     *
     * @param context context
     */
    public static boolean isStrikePriceComCode(Context context) {
        return "GZPH001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 LZNT001
     *
     * @param context context
     */
    public static boolean isEvChargingBrand(Context context) {
        return "LZNT001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 YGMM001
     *
     * @param context context
     */
    public static boolean isStrikePriceAltComCode(Context context) {
        return "YGMM001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 BQXNY00001
     *
     * @param context context
     */
    public static boolean isPartnerCompany(Context context) {
        return "BQXNY00001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 HY00001
     *
     * @param context context
     */
    public static boolean isInnerAdBrand(Context context) {
        return "HY00001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 WH00001
     *
     * @param context context
     */
    public static boolean isWhComCode(Context context) {
        return "WH00001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 ZYKJ001
     *
     * @param context context
     */
    public static boolean isInnerAdPartnerBrand(Context context) {
        return "ZYKJ001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 YWX00001
     *
     * @param context context
     */
    public static boolean isWechatArticleBrand(Context context) {
        return "YWX00001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 YWX00002
     *
     * @param context context
     */
    public static boolean isMimeAdBrand(Context context) {
        return "YWX00002".equals(getComCode(context));
    }

    /**
     * comCode 是否为 DZ00001
     *
     * @param context context
     */
    public static boolean isBookingDisabledBrand(Context context) {
        return "DZ00001".equals(getComCode(context));
    }

    /**
     * comCode 是否为 DZ00002
     *
     * @param context context
     */
    public static boolean isOpenCityHidden(Context context) {
        return "DZ00002".equals(getComCode(context));
    }

    /**
     * comCode 是否为 DZ00001 或 DZ00002
     *
     * @param context context
     */
    public static boolean isHistoryOrdersEnabled(Context context) {
        // True when the cached code equals either of the two literals tested by the two predicates
        // above; each calls getComCode, so both read the same cached value.
        return isBookingDisabledBrand(context) || isOpenCityHidden(context);
    }
}
