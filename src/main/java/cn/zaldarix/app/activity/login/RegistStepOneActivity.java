/*
 * Drives the first registration screen. It collects a phone number, password, repeated password
 * and SMS code, checks them, asks the server for a code and then submits the registration.
 * findViews binds the views before initDialogsAndListeners wires the focus checks, dialogs and
 * click handling, and widgetClick routes taps to requestValidCode or requestRegister.
 * validateInputs copies the four inputs into fields that requestRegister later sends, so a passing
 * isFormValid call must come first. A countdown, driven by handler message 7 and the static
 * lastCodeSentTime, keeps the get-code button disabled for codeIntervalMillis after a code is
 * sent; onPause stops it and onResume restarts it.
 */
package cn.zaldarix.app.activity.login;

import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.JpushHelper;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements OnCheckedChangeListener only to recolour the next button. Click events from the views
 * that receive this as their listener are dispatched by id in widgetClick.
 */
public class RegistStepOneActivity extends BaseActivity implements
        CompoundButton.OnCheckedChangeListener {

    private static final Object LOG_TAG = "RegistStepOneActivity";
    private Toolbar toolbar;
    private EditText phoneEdit, pwdEdit, repeatPwdEdit, validCodeEdit;
    private Button getValidCodeButton, nextButton;
    private CheckBox agreeProtocolBox;
    private TextView protocolText;
    private String phone, password, repeatPassword, validCode;

    private TextView voiceCodeText;
    private ImageView wrongPhoneIcon, wrongCodeIcon, wrongPwdIcon,
            wrongRepeatPwdIcon;
    /**
     * tipDialog is shown when the server answers "ec0003" to either request. backDialog asks for
     * confirmation before leaving while input is present.
     */
    private CommonDialog tipDialog, backDialog;
    private LoadingDialog loadingDialog;
    private TextView registedTipText, backTipText;

    /**
     * Created on the main thread with the no-argument constructor, so it uses that thread's Looper
     * and its callbacks may touch views directly. Each message 7 posts another one a second later
     * until the interval has passed, which forms the countdown tick.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7:
                    long currentMillis = System.currentTimeMillis();
                    long elapsedTime = currentMillis - lastCodeSentTime;
                    // The countdown ends when no send time is recorded, when more than
                    // codeIntervalMillis has passed, or when the elapsed time is negative because
                    // the system clock moved backwards. The button label is then restored, and the
                    // button is enabled only for a non-empty valid phone.
                    if (lastCodeSentTime < 0 || elapsedTime > codeIntervalMillis || elapsedTime < 0){
                        lastCodeSentTime = -1;
                        getValidCodeButton.setText(getString(R.string.get_valid_code));
                        String phone = phoneEdit.getText().toString();
                        if (StringUtil.isEmpty(phone) || !StringUtil.isPhoneValid(phone))
                            getValidCodeButton.setEnabled(false);
                        else
                            getValidCodeButton.setEnabled(true);
                        isCounting = false;
                    }else{
                        // Remaining seconds are truncated. For example, 12,500 ms after sending,
                        // 12500 / 1000 is 12 and the label shows 48 followed by the second_get
                        // text.
                        long second = 60 - elapsedTime / 1000;
                        getValidCodeButton.setEnabled(false);
                        getValidCodeButton.setText(second + getString(R.string.second_get));
                        // Posting the next tick here keeps the loop alive. onPause clears it with
                        // removeCallbacksAndMessages, and onResume or validateInputs post a fresh
                        // one.
                        handler.sendEmptyMessageDelayed(7, 1000);
                        isCounting = true;
                    }
                    break;
            }
        }

    };

    /**
     * Static, so the send time is shared by every instance of this activity in the process. A
     * value of -1 means no countdown, and onDestroy resets it to that.
     */
    private static long lastCodeSentTime = -1;
    /**
     * Length of the resend countdown: 60,000 ms, matching the 60 used to compute the label.
     */
    private long codeIntervalMillis = 1000 * 60;
    /**
     * True while a tick is showing the remaining seconds. The phone focus listener reads it so
     * that leaving the phone field does not re-enable the button mid-countdown.
     */
    private boolean isCounting = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_regist_one;
    }

    @Override
    public void initViews() {
        // findViews must run before initDialogsAndListeners, because the latter dereferences every
        // view field.
        MyApplication.init(this);
        findViews();
        initDialogsAndListeners();
    }

    /**
     * Underlines the protocol link, builds both dialogs, sets the toolbar back action, registers
     * the click and check listeners, and adds per-field checks that run when an input loses focus.
     */
    private void initDialogsAndListeners() {
        protocolText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        loadingDialog = new LoadingDialog(RegistStepOneActivity.this,
                getString(R.string.registing));
        // 加载注册dialog的view
        View registPhoneView = View.inflate(RegistStepOneActivity.this,
                R.layout.dialog_common_tips, null);
        registedTipText = ((TextView) registPhoneView
                .findViewById(R.id.tv_content_tips));
        // The tab prefix indents the tip. requestValidCode and requestRegister later overwrite
        // this text with the phone number substituted for "xxx".
        registedTipText.setText("\t\t" + getString(R.string.tel_registed));
        // 初始化tipdailog，用户注册是显示该dialog
        tipDialog = new CommonDialog(RegistStepOneActivity.this, false);
        tipDialog.setButtonTexts(getString(R.string.retrieve_pwd), getString(R.string.comfirm));
        // The left button opens ForgetPwdActivity and leaves this screen open underneath. The
        // right button closes the registration screen.
        tipDialog.setCustomViewWithButtons(getString(R.string.tip), registedTipText, new CommonDialog.LeftListener() {

                    @Override
                    public void onLeftClick() {
                        openActivity(ForgetPwdActivity.class);
                    }
                }, new CommonDialog.RightListener() {

                    @Override
                    public void onRightClick() {
                        RegistStepOneActivity.this.finish();
                    }
                });
        // 加载退出dialog
        View backView = View
                .inflate(RegistStepOneActivity.this, R.layout.dialog_common_tips, null);
        backTipText = (TextView) backView.findViewById(R.id.tv_content_tips);
        backTipText.setText(getString(R.string.sure_cancel));
        backTipText.setGravity(Gravity.CENTER);
        // 初始化退出dialog，用户点击返回后显示
        backDialog = new CommonDialog(RegistStepOneActivity.this, false);
        backDialog.setButtonTexts(getString(R.string.yes), getString(R.string.no));
        // The left button leaves the screen. The right button only dismisses the dialog, so the
        // input is kept.
        backDialog.setCustomViewWithButtons(getString(R.string.notice), backTipText, new CommonDialog.LeftListener() {

                    @Override
                    public void onLeftClick() {
                        finish();
                    }
                }, new CommonDialog.RightListener() {

                    @Override
                    public void onRightClick() {
                        backDialog.dismiss();
                    }
                });
        // The navigation arrow mirrors onBackPressed. A lazy check returns true when at least one
        // field holds a valid value, and only then is confirmation asked. A screen holding only an
        // invalid phone, for example, closes at once.
        ToolbarHelper.initToolbarWithListener(this, toolbar, R.string.account_regist,
                new ToolbarHelper.NavigationListener() {
                    @Override
                    public void onNavigationBack() {
                        // 有有效输入时显示退出确认框，否则直接退出
                        if (validateInputs(true)) {
                            backDialog.showTips();
                        } else {
                            finish();
                        }
                    }
                });
        nextButton.setOnClickListener(this);
        getValidCodeButton.setOnClickListener(this);
        // Stays disabled until the phone field loses focus with a valid number, or onResume finds
        // one.
        getValidCodeButton.setEnabled(false);
        agreeProtocolBox.setOnCheckedChangeListener(this);
        // The box starts unchecked, and widgetClick refuses to register until it is ticked.
        agreeProtocolBox.setChecked(false);
        protocolText.setOnClickListener(this);

        phoneEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                // Checks run only when focus is lost, not on each keystroke, so icons and button
                // state can lag behind what the user is typing.
                if (!hasFocus) {
                    String phone = phoneEdit.getText().toString();
                    if (StringUtil.isEmpty(phone)) {
                        getValidCodeButton.setEnabled(false);
                        wrongPhoneIcon.setVisibility(View.VISIBLE);
                        wrongPhoneIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_answer_wrong));
                    } else if (!StringUtil.isPhoneValid(phone)) {
                        wrongPhoneIcon.setVisibility(View.VISIBLE);
                        wrongPhoneIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_answer_wrong));
                        getValidCodeButton.setEnabled(false);
                    } else {
                        wrongPhoneIcon.setVisibility(View.GONE);
                        // A valid phone re-enables the button only when no countdown is running.
                        if (!isCounting) {
                            getValidCodeButton.setEnabled(true);
                        } else {
                            getValidCodeButton.setEnabled(false);
                        }
                    }
                }
            }
        });

        // Empty and badly formed passwords get the same wrong icon; StringUtil.isValidPassword
        // decides the format.
        pwdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) {
                    String pwd = pwdEdit.getText().toString();
                    if (StringUtil.isEmpty(pwd)) {
                        wrongPwdIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_answer_wrong));
                        wrongPwdIcon.setVisibility(View.VISIBLE);
                    } else if (StringUtil.isValidPassword(pwd)) {
                        wrongPwdIcon.setVisibility(View.GONE);
                    } else {
                        wrongPwdIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_answer_wrong));
                        wrongPwdIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        repeatPwdEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) {
                    // The repeat field is accepted only when it is itself a valid password and
                    // equals the current password text. Editing the first password afterwards does
                    // not re-check this field until it loses focus again.
                    String repeatPwd = repeatPwdEdit.getText().toString();
                    if (StringUtil.isEmpty(repeatPwd)) {
                        wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
                        wrongRepeatPwdIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_answer_wrong));
                    } else if (StringUtil.isValidPassword(repeatPwd)
                            && repeatPwd.equals(pwdEdit.getText().toString())) {
                        wrongRepeatPwdIcon.setVisibility(View.GONE);
                    } else {
                        wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
                        wrongRepeatPwdIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_answer_wrong));
                    }
                }
            }
        });

        // The code field is checked with StringUtil.isValidCode whenever it loses focus.
        validCodeEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View arg0, boolean hasFocus) {
                if (!hasFocus) {
                    String validCode = validCodeEdit.getText().toString();
                    if (StringUtil.isEmpty(validCode)) {
                        wrongCodeIcon.setVisibility(View.VISIBLE);
                        wrongCodeIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_answer_wrong));
                    } else if (!StringUtil.isValidCode(validCode)) {
                        wrongCodeIcon.setVisibility(View.VISIBLE);
                        wrongCodeIcon.setImageDrawable(getResources()
                                .getDrawable(R.drawable.icon_answer_wrong));
                    } else {
                        wrongCodeIcon.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        phoneEdit = (EditText) findView(R.id.et_phone);
        pwdEdit = (EditText) findView(R.id.et_pwd);
        repeatPwdEdit = (EditText) findView(R.id.et_reped_pwd);
        validCodeEdit = (EditText) findView(R.id.et_valid_code);
        getValidCodeButton = (Button) findView(R.id.btn_get_valid_code);
        voiceCodeText = (TextView) findView(R.id.tv_voice_code2);
        nextButton = (Button) findView(R.id.btn_next);
        agreeProtocolBox = (CheckBox) findView(R.id.cbx_agree_protocol);
        protocolText = (TextView) findView(R.id.tv_protocol);
        wrongPhoneIcon = (ImageView) findView(R.id.iv_wrong_phone);
        wrongCodeIcon = (ImageView) findView(R.id.iv_wrong_code);
        wrongPwdIcon = (ImageView) findView(R.id.iv_wrong_pwd);
        wrongRepeatPwdIcon = (ImageView) findView(R.id.iv_wrong_reped_pwd);
        // All wrong icons start hidden, so they appear only after a failed check.
        wrongPhoneIcon.setVisibility(View.GONE);
        wrongCodeIcon.setVisibility(View.GONE);
        wrongPwdIcon.setVisibility(View.GONE);
        wrongRepeatPwdIcon.setVisibility(View.GONE);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_valid_code:
                // Disabling the button before the request stops repeated taps while it is in
                // flight. The error callbacks re-enable it, and after a successful send the
                // countdown manages it.
                getValidCodeButton.setEnabled(false);
                requestValidCode();
                break;

            case R.id.btn_next:
                // Validation comes first, then the protocol box. isFormValid also fills the phone,
                // password and validCode fields that requestRegister sends.
                if (isFormValid()) {
                    if (!agreeProtocolBox.isChecked()) {
                        ToastUtil.showToast(getApplicationContext(), getString(R.string.read_protocol));
                    } else {
                        requestRegister();
                    }
                }
                break;
            case R.id.tv_protocol:
                openActivity(ProtocolActivity.class);
                break;
            default:
                break;
        }
    }

    /**
     * 获取校验码
     */
    private void requestValidCode() {
        phone = phoneEdit.getText().toString();
        // Also assigns the phone field. If the number is empty or invalid, nothing is sent. The
        // button, already disabled by widgetClick, then stays disabled until a focus change or
        // onResume re-enables it.
        if (!StringUtil.isEmpty(phone) && StringUtil.isPhoneValid(phone.trim())) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("phone", phone);
            params.put("type", "0");
            NetHelper.get(this, ApiUrls.sendValidCodeUrl, params, new SimpleCallback() {
                @Override
                public void onSuccess(String data) {
                    DebugLog.logInfo(LOG_TAG, "获取校验码获得的数据："+data);
                    ToastUtil.showToast(RegistStepOneActivity.this, getString(R.string.check_code));
                    // The send time is recorded only on success. The first tick is posted one
                    // second later, so the label switches to the countdown after that second.
                    lastCodeSentTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(7, 1000);
                }

                @Override
                public void onError(String returnCode, String returnMsg) {
                    getValidCodeButton.setEnabled(true);
                    // For return code "ec0003", the tip dialog shows tel_registed with "xxx"
                    // replaced by the masked phone. Other errors show the server message when it
                    // is non-empty.
                    if ("ec0003".equals(returnCode)) {
                        registedTipText.setText(("\t\t" + getString(R.string.tel_registed)).
                                replace("xxx", StringUtil.maskPhone(phoneEdit.getText().toString())));
                        tipDialog.showTips();
                    } else if (!StringUtil.isEmpty(returnMsg)) {
                        ToastUtil.showToast(RegistStepOneActivity.this, returnMsg);
                    }
                }

                @Override
                public void onVolleyError(VolleyError err) {
                    getValidCodeButton.setEnabled(true);
                }

            });
        }
    }

    /**
     * Reads phone, password and validCode from the fields last set by validateInputs, so it relies
     * on isFormValid having passed just before.
     */
    private void requestRegister() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        params.put("password", password);
        params.put("validCode", validCode);
        // 获取设备
        String commonDevice = MyApplication.getDeviceId(RegistStepOneActivity.this);
        DebugLog.logInfo(LOG_TAG, commonDevice);
        // Without a device id the method only logs and returns; no request is sent and no dialog
        // is shown.
        if (StringUtil.isEmpty(commonDevice)) {
            DebugLog.logInfo(LOG_TAG, "设备唯一标示为null");
        } else {
            // The logged copy is built from params after commonDevice is added. Removing the
            // password from that copy leaves params itself unchanged.
            params.put("commonDevice", commonDevice);
            // 打印这次注册用户信息请求的参数（不含密码）
            Map<String, String> logParams = new HashMap<String, String>(params);
            logParams.remove("password");
            DebugLog.logRequestParams(LOG_TAG, logParams);
            // 显示加载用户信息框
            loadingDialog.show();
            // The loading dialog shown just before is dismissed in onError and onSuccess.
            NetHelper.get(this, ApiUrls.registerUrl, params, new SimpleCallback() {

                @Override
                public void onError(String returnCode, String returnMsg) {
                    loadingDialog.dismiss();
                    // Here the unmasked phone text replaces "xxx" in the tel_registed tip.
                    if ("ec0003".equals(returnCode)) {
                        registedTipText.setText("\t\t"
                                + getString(R.string.tel_registed).replace("xxx",
                                phoneEdit.getText().toString()));
                        tipDialog.showTips();
                    } else {
                        ToastUtil.showToast(RegistStepOneActivity.this, returnMsg);
                    }
                }

                @Override
                public void onSuccess(String data) {
                    // 隐藏加载用户信息框
                    loadingDialog.dismiss();
                    // Navigation happens only when data is non-empty, parses into a UserBean, and
                    // that bean has a non-empty id. Any other success payload just closes the
                    // loading dialog and leaves the user on this screen.
                    if (!StringUtil.isEmpty(data)) {
                        // 将注册获得的用户信息转化为对象
                        UserBean user = JsonUtil.fromJson(data, UserBean.class);
                        if (user != null) {
                            if (!StringUtil.isEmpty(user.id)) {
                                ToastUtil.showToast(RegistStepOneActivity.this, getString(R.string.regist_success));
                                // 保存用户信息到sp中
                                Preferences.putString(getApplicationContext(), "login_user",data);
                                Preferences.putString(getApplicationContext(), "user_phone",phone);
                                Preferences.putString(getApplicationContext(), "user_pwd",password);
                                JpushHelper.setUserAlias(getApplicationContext(), user);
                                // 将自己定义的上传图片类型传入bundle
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isComefromRegist", true);
                                bundle.putString("otherPicType", user.otherPicType);
                                // Any otherPicType other than "0" also adds the five otherPic
                                // values to the bundle. This includes null, since "0".equals(null)
                                // is false.
                                if (!"0".equals(user.otherPicType)) {
                                    bundle.putString("otherPicDesc", user.otherPicDesc);
                                    bundle.putString("otherPicFist", user.otherPicFist);
                                    bundle.putString("otherPicFistContent",
                                            user.otherPicFistContent);
                                    bundle.putString("otherPicSecond", user.otherPicSecond);
                                    bundle.putString("otherPicSecondContent",
                                            user.otherPicSecondContent);
                                }
                                // AppHelper.isPartnerCompany chooses which ID registration screen
                                // receives the same bundle.
                                if (AppHelper.isPartnerCompany(getApplicationContext())) {
                                    openActivity(IDRegister4BeiQiActivity.class, bundle);
                                } else {
                                    openActivity(IDRegisterActivity.class, bundle);
                                }
                                // Finishing removes this screen from the back stack, so pressing
                                // back on the next screen does not return here.
                                finish();
                            }
                        }
                    }
                }

                @Override
                public void onVolleyError(VolleyError err) {
                }

            });
        }
    }

    /**
     * Full check with toasts and wrong icons. Returns true only when all four inputs are valid.
     */
    private boolean isFormValid() {
        return validateInputs(false);
    }

    /**
     * 校验用户输入信息
     *
     * @param lazyCheck true：不标记错误，只判断是否至少有一项输入有效；
     *                  false：完整校验并提示，四项都有效时返回true
     */
    private boolean validateInputs(boolean lazyCheck) {
        // 获取用户输入信息
        phone = phoneEdit.getText().toString();
        // These assignments are side effects that both modes perform, and requestRegister later
        // sends these fields.
        password = pwdEdit.getText().toString();
        repeatPassword = repeatPwdEdit.getText().toString();
        validCode = validCodeEdit.getText().toString();

        // 判断用户输入信息是否有效
        int validData = 0;
        // flag records that a toast has already been shown, so each call shows at most one. In
        // lazy mode it starts true, which silences every toast. In strict mode, any empty field
        // shows please_full_info once and suppresses the later messages.
        boolean flag = false;
        if (lazyCheck) {
            flag = true;
        } else if (StringUtil.isEmpty(phone) || StringUtil.isEmpty(password)
                || StringUtil.isEmpty(repeatPassword)
                || StringUtil.isEmpty(validCode)) {
            // 有未填写的信息时提示用户填写完整
            ToastUtil.showToast(getApplicationContext(), getString(R.string.please_full_info));
            flag = true;
        }

        // 判断输入的手机号是否有误
        if (StringUtil.isEmpty(phone)) {
            if (!lazyCheck) {
                getValidCodeButton.setEnabled(false);
                wrongPhoneIcon.setVisibility(View.VISIBLE);
                wrongPhoneIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }
            // Wrong icons are set only in strict mode, but valid fields hide their icons in both
            // modes.
            if (!flag) {
                ToastUtil.showToast(this, getString(R.string.please_full_info));
                flag = true;
            }

        } else if (StringUtil.isPhoneValid(phone.trim())) {
            validData++;
            // In both modes, a valid phone with a recent send restarts the tick and disables the
            // button, and a stale send time is cleared here. Lazy checks from the back handlers
            // take this path too.
            if (lastCodeSentTime > 0){
                long currentMillis = System.currentTimeMillis();
                long elapsedTime = currentMillis - lastCodeSentTime;
                if (elapsedTime < codeIntervalMillis && elapsedTime > 0) {
                    handler.sendEmptyMessageDelayed(7, 1000);
                    getValidCodeButton.setEnabled(false);
                }else{
                    getValidCodeButton.setEnabled(true);
                    lastCodeSentTime = -1;
                }
            }
            wrongPhoneIcon.setVisibility(View.GONE);
        } else {
            if (!lazyCheck) {
                getValidCodeButton.setEnabled(false);
                wrongPhoneIcon.setVisibility(View.VISIBLE);
                wrongPhoneIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }
            if (!flag) {
                ToastUtil.showToast(this, getString(R.string.input_correct_phone));
                flag = true;
            }
        }
        // 判断输入的密码格式是否有误
        if (StringUtil.isEmpty(password)) {
            if (!lazyCheck) {
                wrongPwdIcon.setVisibility(View.VISIBLE);
                wrongPwdIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }
            if (!flag) {
                ToastUtil.showToast(this, getString(R.string.please_full_info));
                flag = true;
            }
        } else if (StringUtil.isValidPassword(password)) {
            validData++;
            wrongPwdIcon.setVisibility(View.GONE);
        } else {
            if (!lazyCheck) {
                wrongPwdIcon.setVisibility(View.VISIBLE);
                wrongPwdIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }
            if (!flag) {
                ToastUtil.showToast(this, getString(R.string.input_group_pwd));
                flag = true;
            }
        }
        // 判断两次输入的密码是否相同
        if (StringUtil.isEmpty(repeatPassword)) {
            if (!lazyCheck) {
                wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
                wrongRepeatPwdIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }
            if (!flag) {
                ToastUtil.showToast(this, getString(R.string.please_full_info));
                flag = true;
            }

        } else if (StringUtil.isValidPassword(repeatPassword)
                && repeatPassword.equals(password)) {
            validData++;
            wrongRepeatPwdIcon.setVisibility(View.GONE);
        } else {
            if (!lazyCheck) {
                wrongRepeatPwdIcon.setVisibility(View.VISIBLE);
                wrongRepeatPwdIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }
            if (!flag) {
                ToastUtil.showToast(this, getString(R.string.twice_differ_pwd));
                flag = true;
            }
        }
        // 判断输入的验证码是否有误
        if (StringUtil.isEmpty(validCode)) {
            if (!lazyCheck) {
                wrongCodeIcon.setVisibility(View.VISIBLE);
                wrongCodeIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }
            if (!flag) {
                ToastUtil.showToast(this, getString(R.string.please_full_info));
            }
        } else if (StringUtil.isValidCode(validCode)) {
            validData++;
            wrongCodeIcon.setVisibility(View.GONE);
        } else {
            if (!lazyCheck) {
                wrongCodeIcon.setVisibility(View.VISIBLE);
                wrongCodeIcon.setImageDrawable(getResources().getDrawable(
                        R.drawable.icon_answer_wrong));
            }
            if (!flag) {
                ToastUtil.showToast(this, getString(R.string.input_correct_code));
            }
        }
        // Each valid field adds one to validData. For example, a valid phone and password with an
        // empty repeat and code give 2, so the lazy check returns true and the strict check
        // returns false.
        return lazyCheck ? (validData > 0) : (validData == 4);
    }

    /**
     * Only changes the next button's background. The button stays clickable, and widgetClick
     * checks the box itself.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            nextButton.setBackgroundResource(R.drawable.touch_bg_green);
        } else {
            nextButton.setBackgroundResource(R.drawable.touch_bg_gray);
        }
    }

    /**
     * Resumes the countdown from the stored send time, since onPause removed any pending ticks.
     * isCounting is cleared here and only becomes true again at the next tick, one second later.
     */
    @Override
    public void onResume() {
        super.onResume();
        isCounting = false;
        if (lastCodeSentTime > 0){
            long currentMillis = System.currentTimeMillis();
            long elapsedTime = currentMillis - lastCodeSentTime;
            if (elapsedTime < codeIntervalMillis && elapsedTime > 0) {
                handler.sendEmptyMessageDelayed(7, 1000);
                getValidCodeButton.setEnabled(false);
            }else{
                // When the interval has passed, the label and button are reset and the send time
                // is cleared.
                updateGetCodeButton();
                lastCodeSentTime = -1;
            }
        }else{
            updateGetCodeButton();
        }
    }

    /**
     * Restores the get-code label and enables the button only when StringUtil.isPhoneValid accepts
     * the current text.
     */
    private void updateGetCodeButton(){
        getValidCodeButton.setText(getString(R.string.get_valid_code));
        String phone = phoneEdit.getText().toString();
        if (StringUtil.isPhoneValid(phone))
            getValidCodeButton.setEnabled(true);
        else
            getValidCodeButton.setEnabled(false);
    }

    @Override
    public void onPause(){
        // Passing null removes every pending message and callback, which stops the countdown while
        // the screen is not in the foreground.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }
    /**
     * Same lazy check as the toolbar arrow: confirmation appears only when at least one field is
     * valid, otherwise the default back behaviour runs.
     */
    @Override
    public void onBackPressed() {
        // 用返回键退出注册，如判断输入信息有内容则显示退出提示对话框
        if (validateInputs(true)) {
            backDialog.showTips();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the static send time means a new instance of this screen starts without a
        // countdown.
        lastCodeSentTime = -1;
        super.onDestroy();
    }
}
