/*
 * First of two screens for confirming a phone number before moving on. It reads the phone,
 * password, target and last-phone flag from the intent and shows the phone split into groups. On
 * Next it passes the same four values unchanged to InputValidCodeActivity. A second link opens a
 * dialog whose left button dials the company contact number from CompanyContactPresenter.
 * initViews fixes the call order: extras first, then view lookup, then the text and listeners that
 * use both.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.account.CompanyContactPresenter;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 跟验证修改新手机有关的两个页面的第一个界面
 */
public class ValidPhoneActivity extends BaseActivity {
    private static final Object TAG = "ValidPhoneActivity";
    private String phone;
    private String target;
    private String pwd;
    private boolean isLastPhone;
    private Toolbar toolbar;
    private TextView tvPhone;
    private TextView tvNewPhone;
    private Button btnNext;
    private CommonDialog callDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_valid_phone;
    }

    @Override
    public void initViews() {

        readIntentExtras();
        bindViews();
        setupPhoneText();
    }

    /**
     * Shows the phone as groups of three, four and the rest by swapping placeholders in a pattern;
     * for example, 12345678901 becomes 123 4567 8901. The substrings need at least seven
     * characters. An empty or rejected phone shows an error toast and leaves the text view as the
     * layout set it.
     */
    private void setupPhoneText() {
        ToolbarHelper.initToolbar(this, toolbar, R.string.valid_phone);
        // 需要改变为分段显示
        if (!StringUtil.isEmpty(phone) && StringUtil.isPhoneValid(phone)) {
            String desc = "111 2222 3333";
            desc = desc.replace("111", phone.substring(0, 3));
            desc = desc.replace("2222", phone.substring(3, 7));
            desc = desc.replace("3333", phone.substring(7));

            tvPhone.setText(desc);
        } else {
            // 显示错误信息
            ToastUtil.showToast(this, getString(R.string.error_phone_num));
        }
        // 设置 手机号已经更换, 跟我的经理联系
        tvNewPhone.setOnClickListener(this);
        // Listeners are set even when the phone was rejected, so Next still opens the code screen
        // with that value.
        btnNext.setOnClickListener(this);
    }

    private void bindViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        btnNext = (Button) findView(R.id.btn);
        tvPhone = (TextView) findView(R.id.tv_phone);
        tvNewPhone = (TextView) findView(R.id.tv_new_phone);

        callDialog = new CommonDialog(this, true, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {

                String contact_phone = CompanyContactPresenter.getInstance(ValidPhoneActivity.this).getCompanyInfo().getCompanyContact();

                callPhone(contact_phone);
            }

            @Override
            public void onRightClick() {

            }
        });
        callDialog.setTextsWithIcon(getString(R.string.tip), R.drawable.tip_red, getString(R.string.phone_changed), getString(R.string.contact_with_waitress),
                getString(R.string.cancel1));
    }

    /**
     * Missing keys leave the strings null and isLastPhone false, the Bundle defaults. With no
     * intent or no extras, every field keeps its default.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                phone = extras.getString("phone");
                pwd = extras.getString("pwd");
                target = extras.getString("target");
                isLastPhone = extras.getBoolean("isLastPhone");
                DebugLog.logInfo(TAG, "传递过来的lastPhone =  " + isLastPhone);
                DebugLog.logInfo(TAG, "target = = " + target);
            }
        }
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn:
                // The button is disabled only around the openActivity call and is re-enabled as
                // soon as that call returns.
                btnNext.setEnabled(false);
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                bundle.putString("pwd", pwd);
                bundle.putString("target", target);
                bundle.putBoolean("isLastPhone", isLastPhone);
                openActivity(InputValidCodeActivity.class, bundle);
                btnNext.setEnabled(true);
                break;
            case R.id.tv_new_phone:
                callDialog.show();
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in rather than placing the call. The
     * resolveActivity check skips the start on devices with no dialer, where the tap then does
     * nothing.
     */
    public void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }
}
