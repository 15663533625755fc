/*
 * Second step of password login on a device the account does not treat as common: it sends an SMS
 * check code to the phone passed in the intent, runs a 60-second resend countdown, and submits
 * phone, password and the typed code to the validated-login endpoint. The countdown runs by the
 * handler reposting message 7 every second, measured against the static lastSendTime and
 * lastSendPhone. Those static fields outlive this instance, so the lock survives leaving and
 * reopening the screen. initViews decides whether to send a code at once, while onResume and
 * onPause restart and stop the ticking. A successful login either prompts a password reset or
 * stores the user and navigates on.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.JpushHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 输入验证码登录界面,非该用户常用设备登录需要校验验证码
 */
public class InputValidCodeActivity extends BaseActivity {
    private static final Object TAG = "InputValidCodeActivity";
    /**
     * 绑定布局
     */
    private Toolbar toolbar;
    private Button btnGetValidCode, btnLogin;
    private CheckBox agreeBox;
    private EditText etValidCode;
    private TextView tvPhone;

    /**
     * 变量
     */
    private LoadingDialog loadingDialog;
    private String phone, pwd;
    /**
     * Static, so every instance shares it; -1 means no send is being timed. It is stamped when a
     * request starts and again when the server confirms it.
     */
    private static long lastSendTime = -1;// 上次发送校验码的时间，用于限制1分钟内不能获取校验码
    private static String lastSendPhone = null;// 上次发送的手机号码
    /**
     * Per instance, so a newly created screen always sends once automatically when there is no
     * timed send for this number.
     */
    private boolean codeSent = false;
    private String target;// 目标(其他)界面
    /**
     * True when the caller found this phone equal to the previously logged-in user's phone, or
     * found no previous user; it picks where to go after login.
     */
    private boolean isLastPhone;
    private CommonDialog commonDialog;

    /**
     * 逻辑代码
     */

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                long date = System.currentTimeMillis();
                long elapsedMillis = date - lastSendTime;

                // A tick counts only while 0 to 60000 ms have passed since the send. A negative
                // difference, such as a clock set back, or anything older ends the countdown and
                // clears the shared send state.
                if (lastSendTime >= 0 && elapsedMillis <= 60000 && elapsedMillis >= 0) {
                    // Integer division truncates: 12,500 ms elapsed shows 60 - 12 = 48 seconds.
                    long leftSeconds = 60 - elapsedMillis / 1000;//剩余秒数

                    btnGetValidCode.setEnabled(false);
                    btnGetValidCode.setText(leftSeconds + getString(R.string.second_get));
                    // Reposts itself, so one message keeps the label updating every second until
                    // the else branch ends the chain.
                    handler.sendEmptyMessageDelayed(7, 1000);
                } else {
                    lastSendTime = -1;
                    lastSendPhone = null;

                    btnGetValidCode.setText(getString(R.string.get_valid_code));
                    btnGetValidCode.setEnabled(true);
                }
                break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_valid_code;
    }

    @Override
    public void initViews() {
        readIntentExtras();
        bindViews();
        setupViews();

        // Also true when lastSendPhone is null, so a countdown that belongs to another number is
        // discarded here.
        if (!phone.equals(lastSendPhone)) {// 当前输入的手机号码与上次发送验证码的手机号码不同
            lastSendTime = -1;// 1分钟间隔限制重置
            lastSendPhone = null;
        }

        // A recent send for this same number only resumes the countdown without sending. A send
        // older than 60 seconds, or one with a future timestamp, sends a fresh code and restarts
        // the 60 seconds.
        if (lastSendTime > 0) {//1分钟之内不能再次发送校验码
            long currentTimeMillis = System.currentTimeMillis();
            long deltaTime = currentTimeMillis - lastSendTime;

            if (deltaTime < 60 * 1000 && deltaTime > 0) {
                handler.sendEmptyMessageDelayed(7, 1000);
                btnGetValidCode.setEnabled(false);
            } else {
                requestValidCode();

                btnGetValidCode.setEnabled(false);

                lastSendTime = System.currentTimeMillis();
                lastSendPhone = phone;
                handler.sendEmptyMessageDelayed(7, 1000);
            }
        } else {
            // With no timed send for this number, a code is sent once per instance; after that,
            // codeSent leaves the button enabled for a manual request.
            if (!codeSent) {
                requestValidCode();

                btnGetValidCode.setEnabled(false);
                lastSendTime = System.currentTimeMillis();
                lastSendPhone = phone;
                handler.sendEmptyMessageDelayed(7, 1000);

                codeSent = true;
            } else {
                btnGetValidCode.setEnabled(true);
                btnGetValidCode.setText(getString(R.string.get_valid_code));
            }
        }
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(this, getString(R.string.logining));
        ToolbarHelper.initToolbar(this, toolbar, R.string.validMsgCode);

        btnGetValidCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        // Formats the number for display. For example, 12345678901 becomes 123 45678901, then 123
        // 4567 8901, then +86 123 4567 8901; the second index counts the space already inserted.
        // The phone needs at least 7 characters, or StringBuilder.insert throws.
        StringBuilder sb = new StringBuilder(phone);
        sb.insert(3, " ");
        sb.insert(8, " ");
        sb.insert(0, "+86 ");
        tvPhone.setText(sb.toString());
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        btnGetValidCode = (Button) findView(R.id.btn_get_valid_code);
        agreeBox = (CheckBox) findView(R.id.cbx);
        // Checked by default, so login sends isCommon=true unless the user unticks it.
        agreeBox.setChecked(true);
        btnLogin = (Button) findView(R.id.btn_login);
        etValidCode = (EditText) findView(R.id.et_valid_code);
        tvPhone = (TextView) findView(R.id.tv_phone);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                phone = extras.getString("phone");
                pwd = extras.getString("pwd");
                target = extras.getString("target");
                isLastPhone = extras.getBoolean("isLastPhone");
                DebugLog.logInfo(TAG, "target = = " + target);
                DebugLog.logInfo(TAG, "isLastPhone = = " + isLastPhone);

                // A launch without both phone and password throws, because every request here
                // needs them. The log shows the password only when it is empty and asterisks
                // otherwise.
                if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(pwd)) {
                    DebugLog.logError(TAG, "传递过来的参数 phone= " + phone
                            + ", pwd == " + (StringUtil.isEmpty(pwd) ? pwd : "******"));
                    throw new RuntimeException();
                }
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_valid_code:
                // The button stays disabled until the request returns: success starts the
                // countdown and an error re-enables it.
                requestValidCode();
                btnGetValidCode.setEnabled(false);
                break;

            case R.id.btn_login:
                final String code = etValidCode.getText().toString();
                if (StringUtil.isEmpty(code)) {
                    ToastUtil.showToast(this, getString(R.string.please_full_info));
                    return;
                }
                // Empty input and a malformed code get different toasts; only a code passing
                // StringUtil.isValidCode reaches requestLogin.
                if (!StringUtil.isValidCode(code)) {
                    ToastUtil.showToast(this, getString(R.string.input_correct_code));
                    return;
                }

                requestLogin(code);
                break;
        }
    }

    /**
     * 校验验证码登录
     *
     * @param code
     */
    private void requestLogin(String code) {
        Map<String, String> params = new HashMap<String, String>();
        // The checkbox state is sent as the text true or false, together with this device's id and
        // type.
        final String isCommon = agreeBox.isChecked() ? "true" : "false";
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("validCode", code);
        params.put("isCommon", isCommon);
        params.put("commonDevice", MyApplication.getDeviceId(this));
        params.put("deviceType", MyApplication.getDeviceType(this));

        // 日志中隐藏密码
        Map<String, String> logParams = new HashMap<String, String>(params);
        // Only the copy is masked; masking params itself would send asterisks as the password.
        logParams.put("password", "******");
        DebugLog.logRequestParams(TAG, logParams);
        loadingDialog.show();

        NetHelper.get(this, ApiUrls.loginWithValidCode, params,
                new SimpleCallback() {
                    @Override
                    public void onSuccess(String data) {
                        loadingDialog.dismiss();
                        // An empty body on success does nothing beyond closing the loading dialog.
                        if (!StringUtil.isEmpty(data)) {
                            //重新设定JPush的别名
                            UserBean bean = JsonUtil.fromJson(data, UserBean.class);
                            // The push alias is set only when the parsed user has an id; a parse
                            // failure is logged and login continues.
                            if (bean != null && !StringUtil.isEmpty(bean.id)) {
                                JpushHelper.setUserAlias(getApplication(), bean);
                            } else {
                                DebugLog.logDebug(TAG,"登录成功,解析UserBean 失败, UserBean is null or UserBean.id is empty.");
                            }

                            // A password failing isGroupPassword leads only to a dialog whose
                            // confirm button opens ResetPwdActivity; no login data is stored in
                            // that case.
                            if (!StringUtil.isGroupPassword(pwd)) {
                                commonDialog = new CommonDialog(InputValidCodeActivity.this, false);// 创建对话框
                                commonDialog.setContentWithListeners(null,
                                        getString(R.string.pwd_tosimple),
                                        getString(R.string.comfirm), null,
                                        new CommonDialog.LeftListener() {
                                            @Override
                                            public void onLeftClick() {
                                                commonDialog.dismiss();
                                                openActivity(ResetPwdActivity.class);
                                            }
                                        }, null);
                                commonDialog.showTips();
                            } else {

                                // 将 登录本地保存到本地
                                Preferences.putString(getApplicationContext(),
                                        "login_user", data);
                                Preferences.putString(getApplicationContext(),
                                        "user_phone", phone);
                                Preferences.putString(getApplicationContext(),
                                        "user_pwd", pwd);

                                // For the same user or a first user, this opens the target screen
                                // named by its full class name, if there is one, and closes the
                                // validation screens through AppManager. An unknown class name
                                // still closes them. Any other user restarts at HomeActivity on a
                                // cleared stack.
                                if (isLastPhone) {
                                    if (!StringUtil.isEmpty(target)) {
                                        try {
                                            Class<?> targetClazz = Class.forName(target);
                                            openActivity(targetClazz);
                                            AppManager.getInstance().finishValidateActivities();
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                            AppManager.getInstance().finishValidateActivities();
                                        }
                                    } else {
                                        AppManager.getInstance().finishValidateActivities();
                                    }
                                } else {
                                    // 不是上次登录账号
                                    openActivityClearTop(
                                            getApplicationContext(),
                                            HomeActivity.class, null);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        loadingDialog.dismiss();
                        super.onError(code, msg);
                        ToastUtil.showToast(InputValidCodeActivity.this, msg);
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the tick chain that onPause removed when the shared send is under 60 seconds
        // old; otherwise shows the button ready for a new request.
        if (lastSendTime > 0) {//1分钟之内不能再次发送校验码
            long currentTimeMillis = System.currentTimeMillis();
            long deltaTime = currentTimeMillis - lastSendTime;

            if (deltaTime < 60 * 1000 && deltaTime > 0) {
                handler.sendEmptyMessageDelayed(7, 1000);
                btnGetValidCode.setEnabled(false);
            } else {
                btnGetValidCode.setEnabled(true);
                btnGetValidCode.setText(getString(R.string.get_valid_code));
            }
        } else {
            btnGetValidCode.setEnabled(true);
            btnGetValidCode.setText(getString(R.string.get_valid_code));
        }
    }

    @Override
    public void onPause() {
        // Drops pending ticks so no countdown runs while paused; onResume rebuilds it from
        // lastSendTime.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    private boolean flag=false;

    private void requestValidCode() {
        // Does nothing at all for an empty or invalid phone, so no countdown starts.
        if (!StringUtil.isEmpty(phone) && StringUtil.isPhoneValid(phone.trim())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("type", "2");

            NetHelper.get(this, ApiUrls.sendValidCode, params, new SimpleCallback() {
                @Override
                public void onSuccess(String data) {
                    DebugLog.logInfo(TAG, "获取校验码获得的数据：" + data);
                    ToastUtil.showToast(InputValidCodeActivity.this,getString(R.string.check_code));

                    // Restamps the shared send time on confirmation, so the 60 seconds count from
                    // the server's reply.
                    lastSendTime = System.currentTimeMillis();
                    lastSendPhone = phone;
                    handler.sendEmptyMessageDelayed(7, 1000);
                }

                @Override
                public void onError(String code, String msg) {
                    btnGetValidCode.setEnabled(true);
                    if (!StringUtil.isEmpty(msg)) {
                        ToastUtil.showToast(InputValidCodeActivity.this, msg);
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
