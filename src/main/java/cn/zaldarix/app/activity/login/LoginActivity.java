/*
 * Password login screen: it checks the typed phone and password, calls the login endpoint, stores
 * the returned user data and credentials in Preferences, and then routes on. Intent extras shape
 * the behaviour. back2homePage makes Back and the toolbar arrow lead to HomeActivity, and target
 * names a screen to open after login. user_phone is the previously logged-in user, which is
 * compared with the new phone. A server error with code ec00044 hands phone, password and target
 * to ValidPhoneActivity for check-code login instead of showing a toast. Links open registration,
 * password recovery and SMS login.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.login.smslogin.SMSLoginActivity;
import cn.zaldarix.app.bean.UserBean;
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
 * 登录界面
 */
public class LoginActivity extends BaseActivity {
    private static final Object TAG = "LoginActivity";
    /**
     * 绑定布局
     */
    private Toolbar toolbar;
    private TextView etPwd;
    private TextView etPhone;
    private TextView tvRegist;
    private Button btnLogin;
    /**
     * 返回时是否跳转到主界面
     */
    private boolean back2homePage = false;
    /**
     * 记录从其他界面调转过来的目标界面(全路径类名)
     */
    private String target;
    /**
     * 保存登录的用户手机号 保存上次登录用户 跳回主界面
     */
    private String lastUserPhone;
    /**
     * 登录用户的手机号
     */
    private String phone;
    private String pwd;// 登录用户的用户密码
    private LoadingDialog loadingDialog;
    private TextView tvForgetPwd;
    private ImageView ivWrongTipPhone;
    private ImageView ivWrongTipPwd;
    private TextView tvSmsLogin;
    private boolean flag = false;
    // 密码过于简单提示对话框
    private CommonDialog commonDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initViews() {
        MyApplication.init(this);
        readIntentExtras();
        bindViews();
        setupViews();
    }

    @Override
    protected void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Prefills the phone field from the phone extra.
            etPhone.setText(extras.getString("phone"));
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // 判断登录成功后需要跳转到哪一个首页，如果需要跳转到HomePage则返回true
                back2homePage = extras.getBoolean("back2homePage");
                // 获取上次登录的用户
                lastUserPhone = extras.getString("user_phone");
                target = extras.getString("target");
                DebugLog.logInfo(TAG, "target = = " + target);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With back2homePage set, Back opens HomeActivity instead of closing this screen.
        if (back2homePage) {
            openActivity(HomeActivity.class);
        } else {
            super.onBackPressed();
        }
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(this, getString(R.string.logining));
        if (toolbar != null) {
            ToolbarHelper.initToolbarWithListener(this, toolbar, R.string.login,
                    new ToolbarHelper.NavigationListener() {
                        @Override
                        public void onNavigationBack() {
                            // The toolbar arrow differs from Back: it opens HomeActivity with a
                            // cleared stack rather than just starting it.
                            if (back2homePage) {
                                openActivityClearTop(LoginActivity.this,
                                        HomeActivity.class, null);
                            } else {
                                finish();
                            }
                        }
                    });
        }

        btnLogin.setOnClickListener(this);
        tvRegist.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        etPhone = (TextView) findView(R.id.et_phone);
        etPwd = (TextView) findView(R.id.et_pwd);
        btnLogin = (Button) findView(R.id.btn_login);
        tvRegist = (TextView) findView(R.id.tv_regist);
        tvForgetPwd = (TextView) findView(R.id.tv_forget_pwd);
        ivWrongTipPhone = (ImageView) findView(R.id.iv_wrong_tip_4phone);
        ivWrongTipPwd = (ImageView) findView(R.id.iv_wrong_tip_4pwd);

        // 短信登录
        tvSmsLogin = (TextView) findView(R.id.tv_sms_login);
        tvSmsLogin.setOnClickListener(this);

        // 创建 密码错误4次 对话框
        CommonDialog dialogPwdErr = new CommonDialog(this, true, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
        dialogPwdErr.setTextsWithIcon(getString(R.string.tip),
                R.drawable.tip_red, getString(R.string.pwd_error_four),
                getString(R.string.comfirm), getString(R.string.forget_pwd2));
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                if (validateInputs()) {
                    requestLogin();
                }
                break;

            case R.id.tv_regist:
                openActivity(RegistStepOneActivity.class);
                break;

            case R.id.tv_forget_pwd:
                openActivity(ForgetPwdActivity.class);
                break;

            case R.id.tv_sms_login:
                openActivity(SMSLoginActivity.class);
                break;
        }
    }

    /**
     * 校验输入
     */
    private boolean validateInputs() {
        // Stores the inputs in the fields that requestLogin sends; count reaches 2 only when both
        // pass. hasTip limits the toasts to the first problem while both warning icons still
        // update. For example, an empty phone and a bad password show two icons but only the
        // please_full_info toast.
        this.phone = etPhone.getText().toString();// 手机
        this.pwd = etPwd.getText().toString();// 密码
        int count = 0;

        boolean hasTip = false;//是否已提示错误
        if (!StringUtil.isEmpty(phone)) {
            if (StringUtil.isPhoneValid(phone)) {
                count++;

                ivWrongTipPhone.setVisibility(View.INVISIBLE);
            } else {
                ivWrongTipPhone.setVisibility(View.VISIBLE);
                if (!hasTip) {
                    ToastUtil.showToast(getApplicationContext(),
                            getString(R.string.err_phone));
                    hasTip = true;
                }
            }
        } else {
            ivWrongTipPhone.setVisibility(View.VISIBLE);
            if (!hasTip) {
                ToastUtil.showToast(getApplicationContext(),
                        getString(R.string.please_full_info));
                hasTip = true;
            }
        }
        if (!StringUtil.isEmpty(pwd)) {
            if (StringUtil.isValidPassword(pwd)) {
                count++;
                ivWrongTipPwd.setVisibility(View.INVISIBLE);
            } else {
                ivWrongTipPwd.setVisibility(View.VISIBLE);
                if (!hasTip) {
                    // A password of 6 to 16 characters that still fails validation gets the format
                    // message; any other length, such as 3 characters, gets err_pwd.
                    if (pwd.length() >= 6 && pwd.length() <= 16) {// 格式不对
                        ToastUtil.showToast(getApplicationContext(),
                                getString(R.string.err_pwd_format));
                    } else {
                        ToastUtil.showToast(getApplicationContext(),
                                getString(R.string.err_pwd));
                    }
                }
            }
        } else {
            ivWrongTipPwd.setVisibility(View.VISIBLE);
            if (!hasTip) {
                ToastUtil.showToast(getApplicationContext(),
                        getString(R.string.please_full_info));
            }
        }

        return count == 2;
    }

    /**
     * 请求登录
     */
    private void requestLogin() {
        String url = ApiUrls.login;
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("password", pwd);
        params.put("commonDevice", MyApplication.getDeviceId(this));
        params.put("deviceType", MyApplication.getDeviceType(this));

        // Clears NetHelper's static loginRedirectEnabled flag before this request; because it is
        // static, every later NetHelper call sees the cleared value.
        NetHelper.loginRedirectEnabled = false;

        loadingDialog.show();
        NetHelper.get(this, url, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                DebugLog.logInfo(TAG, "获得返回的数据：" + data);
                // An empty body ends the flow with only the loading dialog closed.
                if (StringUtil.isEmpty(data)) {
                    return;
                }

                //重新设定JPush的别名
                UserBean bean = JsonUtil.fromJson(data, UserBean.class);
                if (bean != null && !StringUtil.isEmpty(bean.id)) {
                    JpushHelper.setUserAlias(getApplication(), bean);
                } else {
                    DebugLog.logDebug(TAG, "登录成功,解析UserBean 失败, UserBean is null.");
                }

                // 保存用户数据到本地
                Preferences.putString(LoginActivity.this, "login_user", data);
                // 保存用户手机号到本地
                Preferences.putString(LoginActivity.this, "user_phone", phone);
                Preferences.putString(LoginActivity.this, "user_pwd", pwd);
                // The token is saved only when parsing succeeded, and bluetoothInfo is reset to an
                // empty string for the new login.
                if (bean != null) {
                    Preferences.putString(LoginActivity.this, "user_login_token", bean.loginToken);
                }

                Preferences.putString(LoginActivity.this, "bluetoothInfo", "");

                // A password failing isGroupPassword gets a dialog whose confirm button opens
                // ResetPwdActivity. handleLoginSuccess is skipped, though the user data above is
                // already saved.
                if (!StringUtil.isGroupPassword(pwd)) {
                    commonDialog = new CommonDialog(LoginActivity.this, false);
                    commonDialog.setContentWithListeners(null,
                            LoginActivity.this.getString(R.string.pwd_tosimple),
                            LoginActivity.this.getString(R.string.comfirm), null,
                            new CommonDialog.LeftListener() {
                                @Override
                                public void onLeftClick() {
                                    commonDialog.dismiss();
                                    openActivity(ResetPwdActivity.class);
                                }
                            }, null);
                    commonDialog.showTips();
                } else {
                    handleLoginSuccess(data);
                }
            }

            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
                // Opens ValidPhoneActivity with the same extras keys that InputValidCodeActivity
                // reads. isLastPhone is true when the phone matches lastUserPhone or there was no
                // previous user. msg is blanked so no toast follows.
                if ("ec00044".equals(code)) {
                    // 跳转验证码登录
                    Bundle bundle = new Bundle();
                    bundle.putString("phone", phone);
                    bundle.putString("pwd", pwd);
                    bundle.putString("target", target);
                    boolean isLastPhone = false;
                    if (phone.equals(lastUserPhone) || lastUserPhone == null) {
                        isLastPhone = true;
                    }
                    bundle.putBoolean("isLastPhone", isLastPhone);
                    openActivity(ValidPhoneActivity.class, bundle);
                    msg = "";
                }
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }
            }
        });
    }

    private void handleLoginSuccess(String data) {
        ToastUtil.showToast(LoginActivity.this, getString(R.string.login_success));
        // Uses the same rule as isLastPhone. A matching or absent previous user goes to the target
        // class, loaded by its full name, or this screen simply finishes; an unknown target class
        // only prints the trace and leaves the screen open. A different user restarts from
        // HomeActivity on a cleared stack.
        if (phone.equals(lastUserPhone) || lastUserPhone == null) {
            if (!StringUtil.isEmpty(target)) {
                try {
                    Class<?> targetClazz = Class.forName(target);
                    openActivityAndFinish(targetClazz);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        } else {
            openActivityClearTop(LoginActivity.this, HomeActivity.class, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
