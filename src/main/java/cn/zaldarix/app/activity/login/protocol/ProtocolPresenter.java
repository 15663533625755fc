/*
 * Drives the agreement screen: it fetches the agreement HTML for the view. When the user agrees,
 * it registers an account for the phone and SMS code given through setLoginInfo, using a random
 * password the user never types. Results reach the screen only through ProtocolContract.View
 * calls: loading on or off, tips, a phone-already-registered prompt, or jumpToRegister with a
 * bundle. The constructor registers itself with the view. setLoginInfo must run before register,
 * or phone and code are sent as null.
 */
package cn.zaldarix.app.activity.login.protocol;

import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.data.remote.SimpleProxy;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.JpushHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * <协议的逻辑处理>
 */
public class ProtocolPresenter implements ProtocolContract.Presenter {

    private final Context context;
    private final ProtocolContract.View view;
    private SimpleProxy proxy;

    private boolean isFastLogin;
    private String phone, code;

    public ProtocolPresenter(Context context, ProtocolContract.View view) {
        this.context = context;
        this.view = view;
        view.setPresenter(this);
        proxy = new SimpleProxy();
    }

    /**
     * Shows loading and requests the agreement. On success an empty body is ignored and any other
     * body goes to the view as HTML. On error the server message becomes a tip.
     */
    public void fetchProtocol() {
        view.showLoading();
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                view.hideLoading();
                if (!StringUtil.isEmpty(data)) {
                    view.loadProtocol(data);
                }
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                view.hideLoading();
                view.showTip(msg);
            }
        };
        proxy.requestProtocol(context, callback);
    }

    @Override
    public void start() {
        fetchProtocol();
    }

    /**
     * Stores the flag read by isFastLogin and the phone and SMS code that register sends.
     */
    public void setLoginInfo(boolean isFastLogin, String phone, String code) {
        this.isFastLogin = isFastLogin;

        this.phone = phone;
        this.code = code;
    }

    @Override
    public void register() {
        // A new password is made for each attempt and captured by the callback, so the saved
        // user_pwd matches the one sent with this request.
        final String password = generatePassword();

        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", password);
        map.put("validCode", code);
        String deviceId = MyApplication.getDeviceId(context);
        DebugLog.logInfo("BalancePresenter", deviceId);
        // Without a device id the registration stops before the loading dialog or any request.
        if (StringUtil.isEmpty(deviceId)) {
            DebugLog.logError("BalancePresenter", "设备唯一标示为null");
            return;
        }
        map.put("commonDevice", deviceId);
        // The copy used for logging drops password and validCode, so only phone and commonDevice
        // are logged.
        Map<String, String> logMap = new HashMap<>(map);
        logMap.remove("password");
        logMap.remove("validCode");
        DebugLog.logRequestParams("BalancePresenter", logMap);
        view.showLoading();
        NetHelper.get(context, ApiUrls.REGISTER, map, new SimpleCallback() {
            @Override
            public void onError(String code, String msg) {
                view.hideLoading();
                // Error code ec0003 is treated as phone already registered and opens the dialog;
                // every other error shows its message.
                if ("ec0003".equals(code)) {
                    view.showPhoneRegistered(phone);
                } else {
                    view.showTip(msg);
                }
            }

            @Override
            public void onSuccess(String data) {
                view.hideLoading();
                if (!StringUtil.isEmpty(data)) {
                    UserBean userBean = JsonUtil.fromJson(data, UserBean.class);
                    // Success needs a parsed user with a non-empty id. Then the raw JSON, the
                    // password and the phone are saved, the push alias is set, and the ID
                    // registration screen is opened.
                    if (userBean != null && !StringUtil.isEmpty(userBean.id)) {
                        Preferences.putString(context, "login_user", data);
                        Preferences.putString(context, "user_pwd", password);
                        Preferences.putString(context, "user_phone", phone);
                        JpushHelper.setUserAlias(context, userBean);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isComefromRegist", true);
                        bundle.putString("otherPicType", userBean.otherPicType);
                        // The extra picture fields are added whenever otherPicType is not the
                        // string 0, including when it is null, since "0".equals(null) is false.
                        if (!"0".equals(userBean.otherPicType)) {
                            bundle.putString("otherPicDesc", userBean.otherPicDesc);
                            bundle.putString("otherPicFist", userBean.otherPicFist);
                            bundle.putString("otherPicFistContent", userBean.otherPicFistContent);
                            bundle.putString("otherPicSecond", userBean.otherPicSecond);
                            bundle.putString("otherPicSecondContent", userBean.otherPicSecondContent);
                        }
                        view.jumpToRegister(bundle);
                    }
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {

            }
        });
    }

    private String generatePassword() {
        String password = "";
        while (true) {
            // Draws 15-character candidates until StringUtil.isValidPassword accepts one, with no
            // limit on the number of tries.
            if (!StringUtil.isValidPassword(password)) {
                password = randomString();
            } else {
                break;
            }
        }
        return password;
    }

    private String randomString() {
        StringBuffer sb = new StringBuffer();
        SecureRandom random = new SecureRandom();
        // Draws codes 0 to 127 and keeps only digits, letters and the listed punctuation, so each
        // rejected draw costs another pass. For example, a draw of 65 appends A and a draw of 32
        // is skipped.
        while (sb.length() < 15) {
            int asciiCode = random.nextInt(128);
            if ((asciiCode >= 48 && asciiCode <= 57)//数字
                    || (asciiCode >= 97 && asciiCode <= 122)//小写字母
                    || (asciiCode >= 65 && asciiCode <= 90)//大写字母
                    || (asciiCode == 46)//"." = 46
                    || (asciiCode == 45)//"-" = 45
                    || (asciiCode == 42)//"*" = 42
                    || (asciiCode == 126)//"~" = 126
                    || (asciiCode == 58)//":" = 58
                    || (asciiCode == 94)//"^" = 94
                    || (asciiCode == 37)//"%" = 37
                    || (asciiCode == 38)//"&" = 38
                    || (asciiCode == 44)//"," = 44
                    || (asciiCode == 59)//";" = 59
                    || (asciiCode == 61)//"=" = 61
                    || (asciiCode == 63)//"?" = 63
                    || (asciiCode == 36)//"$" = 36
                    || (asciiCode == 64)//"@" = 64
                    ) {
                sb.append((char) asciiCode);
            }
        }
        return sb.toString();
    }


    @Override
    public boolean isFastLogin() {
        return isFastLogin;
    }
}
