/*
 * Holds the state behind the SMS login screen: the typed phone and code, the code the server
 * returned, and a 60-second resend countdown. Three observable fields carry the button states and
 * the code button's label to the bound layout. Text-change handlers update the inputs and
 * recompute which buttons are enabled; sendValidCode and login call the server and report back
 * through SMSLoginActivity. init must run first, since it sets the context, activity and timer the
 * other methods use.
 */
package cn.zaldarix.app.activity.login.smslogin;

import android.databinding.ObservableField;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.SpannableStringBuilder;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.JpushHelper;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class SMSLoginViewModel {

    private static final Object TAG = "SMSLoginVM";
    private SMSLoginActivity activity;
    public ObservableField<Boolean> codeButtonEnabled = new ObservableField<>();
    public ObservableField<Boolean> loginButtonEnabled = new ObservableField<>();
    public ObservableField<String> codeText = new ObservableField<>();
    /**
     * sentCode and sentPhone are filled only by a successful sendValidCode, and they decide
     * whether login may be enabled.
     */
    private String sentCode = null;
    private String sentPhone = null;
    private String validCode = null;
    private String phone = null;
    /**
     * True while the countdown runs; it keeps the code button disabled even for a valid phone.
     */
    private boolean isCounting = false;
    private CountDownTimer countDownTimer;
    private android.content.Context context;

    public void init(android.content.Context applicationContext, SMSLoginActivity smsLoginActivity) {
        this.context = applicationContext;
        this.activity = smsLoginActivity;
        codeText.set("获取验证码");
        codeButtonEnabled.set(false);
        loginButtonEnabled.set(false);
        // 60000 ms in 1000 ms steps. Each tick shows whole seconds left, so 42700 ms left shows
        // 42s. onFinish re-enables the button and restores its label.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                isCounting = true;
                codeText.set((millisUntilFinished / 1000) + "s");
                codeButtonEnabled.set(false);
            }

            @Override
            public void onFinish() {
                isCounting = false;
                codeButtonEnabled.set(true);
                codeText.set("获取验证码");
            }
        };

    }

    public void onResume() {
        // Restores the label only when no countdown is running, then replays the stored inputs
        // through the change handlers so both buttons are recomputed.
        if (!isCounting) {
            codeText.set("获取验证码");
        }
        if (!StringUtil.isEmpty(phone)) {
            onPhoneChanged(new SpannableStringBuilder().append(phone));
        }
        if (!StringUtil.isEmpty(validCode)) {
            onCodeChanged(new SpannableStringBuilder().append(validCode));
        }
    }

    public void onDestroy() {
    }

    public void login() {
        //点击登录后loginButton置为不可点击
        loginButtonEnabled.set(false);
        activity.showLoading();
        Map<String, String> parameters = new HashMap<>();
        parameters.put("phone", phone);
        parameters.put("validCode", validCode);
        parameters.put("isCommon", "true");
        parameters.put("deviceType", MyApplication.getDeviceType(activity));
        parameters.put("commonDevice", MyApplication.getDeviceId(activity));
        NetHelper.get(activity, ApiUrls.SMS_LOGIN, parameters, new SimpleCallback() {
            @Override
            public void onSuccess(String t) {
                activity.hideLoading();
                loginButtonEnabled.set(true);
                if (!StringUtil.isEmpty(t)) {
                    UserBean userBean = JsonUtil.fromJson(t, UserBean.class);
                    // A login counts only if the user parses and has an id. Then the raw JSON,
                    // phone and login token are saved, bluetoothInfo is reset to empty, and all
                    // login screens are closed.
                    if (userBean != null && !StringUtil.isEmpty(userBean.id)) {
                        JpushHelper.setUserAlias(context, userBean);
                        Preferences.putString(context, "login_user", t);
                        Preferences.putString(context, "user_phone", phone);
                        Preferences.putString(context, "user_login_token", userBean.loginToken);
                        Preferences.putString(context, "bluetoothInfo", "");
                        activity.finishAllActivities();
                    } else {
                        DebugLog.logDebug(TAG, "登录成功,解析UserBean 失败, UserBean is null.");
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                activity.hideLoading();
                loginButtonEnabled.set(true);
                // Error ec0002 sends the user to the agreement screen with the phone and code; any
                // other error message is toasted.
                if("ec0002".equals(code)){
                    activity.jumpToProtocol(phone, validCode);
                }else {
                    ToastUtil.showToast(activity, msg);
                }
            }
        });
    }

    public void sendValidCode() {
        //点击验证码后不可点击
        codeButtonEnabled.set(false);
        activity.showLoading();

        Map<String, String> parameters = new HashMap<>();
        parameters.put("phone", phone);
        parameters.put("type", "3");
        NetHelper.get(activity, ApiUrls.SEND_VALID_CODE, parameters, new SimpleCallback() {
            @Override
            public void onSuccess(String t) {
                activity.hideLoading();
                // The response body itself is kept as sentCode; checkLoginEnabled compares the
                // typed code against it when it is non-empty.
                SMSLoginViewModel.this.sentCode = t;
                SMSLoginViewModel.this.sentPhone = phone;

                countDownTimer.start();
            }

            @Override
            public void onError(String code, String msg) {
                activity.hideLoading();
                codeButtonEnabled.set(true);
                ToastUtil.showToast(activity, msg);
            }
        });
    }

    public void onPhoneChanged(Editable eInputPhone) {
        if (eInputPhone != null && eInputPhone.length() > 0) {
            phone = eInputPhone.toString();
        } else {
            phone = null;
        }

        codeButtonEnabled.set(StringUtil.isPhoneValid(phone) && !isCounting);
        //判断是否满足登录的条件
        checkLoginEnabled();
    }

    public void onCodeChanged(Editable e) {
        if (e != null && e.length() > 0) {
            validCode = e.toString();
        } else {
            validCode = null;
        }
        //判断是否满足登录的条件
        checkLoginEnabled();
    }

    private void checkLoginEnabled() {
        // Both inputs must be present. If the server returned no code, any 6-character code is
        // accepted; otherwise the code must equal sentCode. Either way the phone must equal
        // sentPhone, so before any successful send login stays disabled. For example, typing
        // 123456 after a send whose reply was empty enables login only for the phone that was
        // sent.
        if (StringUtil.isEmpty(validCode) || StringUtil.isEmpty(phone)) {
            loginButtonEnabled.set(false);
        } else {
            if (StringUtil.isEmpty(sentCode)) {
                loginButtonEnabled.set(validCode.length() == 6 && phone.equals(sentPhone));
            } else {
                loginButtonEnabled.set(validCode.equals(sentCode) && phone.equals(sentPhone));
            }
        }
    }

}
