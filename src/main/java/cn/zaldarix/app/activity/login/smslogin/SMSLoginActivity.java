/*
 * Hosts the SMS-code login screen: it inflates the data-bound layout and hands SMSLoginViewModel
 * the application context and itself. It forwards resume and destroy to the view model. The view
 * model calls back here for loading, for closing the login flow after success, and for opening the
 * agreement screen when the server says the phone must register.
 */
package cn.zaldarix.app.activity.login.smslogin;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.ProtocolActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.LoadingDialog;

public class SMSLoginActivity extends VMBaseActivity {

    private ViewDataBinding binding;
    private SMSLoginViewModel viewModel;
    private LoadingDialog loadingDialog;

    @Override
    public void initViews() {
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sms_login);
        viewModel = new SMSLoginViewModel();
        // binds the view model to the layout variable with id 1
        binding.setVariable(1, viewModel);

        final Toolbar toolbar = (Toolbar) findView(R.id.toolbar);
        ToolbarHelper.initToolbar(this, toolbar, R.string.sms_valid_code_login);

        loadingDialog = new LoadingDialog(this);

        viewModel.init(getApplicationContext(), this);
    }

    public void showLoading() {
        // Posted with runOnUiThread so the view model's network callbacks can call this and
        // hideLoading from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.show();
            }
        });
    }

    public void hideLoading() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        // Lets the view model restore the code button label and recheck both buttons.
        super.onResume();
        viewModel.onResume();
    }

    @Override
    protected void onDestroy() {
        viewModel.onDestroy();
        super.onDestroy();
    }

    public void finishAllActivities() {
        AppManager.getInstance().finishLoginActivities();
    }

    public void jumpToProtocol(String phone, String code) {
        DebugLog.logInfo(LOG_TAG, "jump2ProtocolPage");
        Bundle bundle = new Bundle();
        // isFastLogin true plus the phone and code are the same three values that
        // ProtocolPresenter.setLoginInfo takes.
        bundle.putBoolean("isFastLogin", true);
        bundle.putString("phone", phone);
        bundle.putString("code", code);
        openActivity(ProtocolActivity.class, bundle);
    }

}
