/*
 * Second step of a password reset: it takes phone and validCode from the launching intent and
 * collects a new password twice. Two text watchers keep the tick and cross icons and the next
 * button in step with what is typed. Typing in the first field enables next whenever both entries
 * are equal. Typing in the confirm field also requires isValidPassword. Tapping next sends the
 * reset through NetHelper, and success shows a dialog that leads back to LoginActivity.
 */
package cn.zaldarix.app.activity.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.net.ApiStringCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.ApiUrls;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ForgetPwdActivityStep2 extends BaseActivity {
    private final static Object LOG_TAG = "ForgetPwdActivitySetp2";
    private Toolbar toolbar;
    private EditText etPwd, etNewPwd;
    private Button btnNext;
    private String phone, validCode, password, repeatPassword;
    private ImageView iv_pwd_new1, iv_pwd_new;

    @Override
    protected void initData() {
        // getExtras returns null when the starter attached no extras, so the caller must supply a
        // Bundle holding "phone" and "validCode".
        Bundle bundle = getIntent().getExtras();
        phone = bundle.getString("phone");
        validCode = bundle.getString("validCode");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_pwd_step2;
    }

    @Override
    public void initViews() {
        bindViews();
        setupToolbar();
    }

    /**
     * Besides the toolbar, this registers the next button's click, which widgetClick then routes
     * to submitPassword.
     */
    private void setupToolbar() {//设置标题栏
        ToolbarHelper.initToolbar(this, toolbar, R.string.title_setNewPwd);
        btnNext.setOnClickListener(this);
    }

    private void bindViews() {
        toolbar = findView(R.id.toolbar);
        etPwd = findView(R.id.et_pwd);
        etNewPwd = findView(R.id.et_newpwd);
        btnNext = findView(R.id.btn_next);
        iv_pwd_new1 = findView(R.id.iv_pwd_new1);
        iv_pwd_new = findView(R.id.iv_pwd_new);
        etPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = s.toString();
                // Enables next whenever the text equals the confirm entry, with no validity check
                // in this branch. Before the confirm field is typed in, repeatPassword is null, so
                // the comparison is false.
                if (password.equals(repeatPassword)) {
                    btnNext.setBackgroundResource(R.drawable.selector_btn_green);
                    btnNext.setEnabled(true);
                } else {
                    btnNext.setBackgroundResource(R.drawable.selector_btn_newgray);
                    btnNext.setEnabled(false);
                }
                if (StringUtil.isValidPassword(s.toString())) {
                    iv_pwd_new.setImageResource(R.drawable.icon_answer_right);
                } else {
                    iv_pwd_new.setImageResource(R.drawable.icon_answer_wrong);
                }
                // The icon shows only while the field has text, so an empty field shows neither a
                // tick nor a cross.
                if (!StringUtil.isEmpty(s.toString())) {
                    iv_pwd_new.setVisibility(View.VISIBLE);//当有输入内容显示
                } else {
                    iv_pwd_new.setVisibility(View.INVISIBLE);//当没有输入内容隐藏
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });


        etNewPwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                repeatPassword = s.toString();
                // Next is enabled only when the confirm entry passes isValidPassword and equals
                // the first password. For example, "pass12" against "pass1" keeps it disabled.
                if (StringUtil.isValidPassword(s.toString()) && repeatPassword.equals(password)) {
                    iv_pwd_new1.setImageResource(R.drawable.icon_answer_right);//和上面的密码一致，显示对的图片
                    btnNext.setBackgroundResource(R.drawable.selector_btn_green);
                    btnNext.setEnabled(true);
                } else {
                    iv_pwd_new1.setImageResource(R.drawable.icon_answer_wrong);//不一致，显示错的图片
                    btnNext.setBackgroundResource(R.drawable.selector_btn_newgray);
                    btnNext.setEnabled(false);
                }
                if (!StringUtil.isEmpty(s.toString())) {
                    iv_pwd_new1.setVisibility(View.VISIBLE);//当有输入内容显示
                } else {
                    iv_pwd_new1.setVisibility(View.INVISIBLE);//当没有输入内容隐藏
                }


            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                submitPassword();//提交密码
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sends the phone and code from the intent, the password cached by the first watcher, and the
     * device id. onVolleyError does nothing, so a network failure leaves the screen unchanged.
     */
    private void submitPassword() {
        Map<String, String> reqParams = new HashMap<String, String>();
        reqParams.put("phone", phone);
        reqParams.put("validCode", validCode);
        reqParams.put("password", password);
        String commonDevice = MyApplication.getDeviceId(this);
        reqParams.put("commonDevice", commonDevice);
        ApiStringCallback callback = new ApiStringCallback() {
            @Override
            public void onSuccess(String data) {
                System.out.println(data);
                showSuccessDialog();//弹出提示对话框
            }

            @Override
            public void onMessage(String msg) {
                ToastUtil.showToast(ForgetPwdActivityStep2.this, msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {

            }
        };
        NetHelper.get(this, ApiUrls.resetPwdUrl, reqParams, callback);
    }

    /**
     * The left button opens LoginActivity through openActivityClearTop with no extras, then
     * finishes. The right button does nothing.
     */
    private void showSuccessDialog() {//密码修改成功提示
        CommonDialog common = new CommonDialog(this, false, new CommonDialog.DialogListener() {

            @Override
            public void onRightClick() {

            }

            @Override
            public void onLeftClick() {
                openActivityClearTop(ForgetPwdActivityStep2.this, LoginActivity.class, null);
                finish();
            }
        });
        common.setTexts("温馨提示", "密码修改成功", "现在登录", null);

        common.show();
    }
}
