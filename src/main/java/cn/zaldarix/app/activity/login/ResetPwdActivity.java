/*
 * Lets a logged-in user replace the password without a verification code, then forces a fresh
 * login. Each of the three password fields is checked when it loses focus and again on commit, and
 * any field that fails shows a wrong-answer icon. Only when all three pass are the old and new
 * passwords sent to the reset endpoint. On success the new password is stored and a confirm dialog
 * appears; its button calls the logout endpoint, clears login data and opens LoginActivity aimed
 * back at HomeActivity. Back shows a dialog that either quits every activity or stays.
 */
package cn.zaldarix.app.activity.login;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置密码, 不需要验证码
 */
public class ResetPwdActivity extends BaseActivity implements View.OnFocusChangeListener {
    private static final Object TAG = "ResetPwdActivity";
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.et_reset_old_pwd)
    EditText etResetOldPwd;
    @Bind(R.id.et_reset_new_pwd)
    EditText etResetNewPwd;
    @Bind(R.id.et_reset_repeat_pwd)
    EditText etResetRepeatPwd;
    @Bind(R.id.btn_commit)
    Button btnCommit;
    @Bind(R.id.iv_et_reset_old_pwd)
    ImageView ivEtResetOldPwd;
    @Bind(R.id.iv_et_reset_new_pwd)
    ImageView ivEtResetNewPwd;
    @Bind(R.id.iv_et_reset_repeat_pwd)
    ImageView ivEtResetRepeatPwd;
    @Bind(R.id.tv_reset_info)
    TextView tvResetInfo;
    private LoadingDialog loadingDialog;
    /**
     * Both dialogs are built once in initViews and only shown later, so initViews must run before
     * any click, network callback or back press reaches them.
     */
    private CommonDialog successDialog;
    private CommonDialog logoutDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    @Override
    public void initViews() {

        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this);
        ToolbarHelper.addTitleView(this, toolbar, R.string.reset_pwd);
        // Two string resources are wrapped in grey and dark font tags and rendered through
        // Html.fromHtml, so the hint shows in two colours inside one TextView.
        String desc1 = "<span><font color=\"#999999\">" + getString(R.string.reset_simple_pwd)
                + "</font><font color='#333333'>" + getString(R.string.reset_simple_pwd1) + "</font></span>";
        tvResetInfo.setText(Html.fromHtml(desc1));
        btnCommit.setOnClickListener(this);

        etResetOldPwd.setOnFocusChangeListener(this);
        etResetNewPwd.setOnFocusChangeListener(this);
        etResetRepeatPwd.setOnFocusChangeListener(this);

        // 初始化 对话框
        successDialog = new CommonDialog(this, false);
        // The single confirm button leads on to requestLogout; no right button or listener is set.
        successDialog.setContentWithListeners(null, getString(R.string.pwd_modify_success_relogin), getString(R.string.comfirm), null, new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                DebugLog.logInfo(TAG, "successDialog -> confirm");
                successDialog.dismiss();
                requestLogout();//注销
            }
        }, null);

        logoutDialog = new CommonDialog(this, false);
        logoutDialog.setContentWithListeners(null, getString(R.string.pwd_simple_logout), getString(R.string.comfirm), getString(R.string.cancel1), new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                logoutDialog.dismiss();

                // Confirm asks AppManager to finish all activities, so backing out here leaves the
                // app rather than returning to an earlier screen.
                AppManager.getInstance().finishAllActivities(); // 退出程序

            }
        }, new CommonDialog.RightListener() {
            @Override
            public void onRightClick() {
                logoutDialog.dismiss();

            }
        });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:

                // The three results are stored before they are combined because each call also
                // updates that field's icon. Putting the calls inside one && would stop at the
                // first failure and leave the later icons stale.
                boolean isValidOldPwd = validateView(etResetOldPwd);
                boolean isValidNewPwd = validateView(etResetNewPwd);
                boolean isValidRepeatPwd = validateView(etResetRepeatPwd);

                if (isValidOldPwd && isValidNewPwd && isValidRepeatPwd) {
                    // 如果输入内容校验通过, 然后发起网络请求

                    requestResetPwd();

                } else {
                    DebugLog.logInfo(TAG, "输入内容校验失败,不能发起重新设置密码网络请求");
                }
                break;
        }
    }

    /**
     * Only the old and new passwords are sent, as GET parameters; the repeat field is only
     * compared locally. The loading dialog is dismissed in both callbacks so it does not stay up
     * after the request ends.
     */
    private void requestResetPwd() {
        loadingDialog.show();
        Map<String, String> params = new HashMap<>();
        params.put("oldPwd", etResetOldPwd.getText().toString());
        params.put("newPwd", etResetNewPwd.getText().toString());

        NetHelper.get(this, ApiUrls.resetPwd, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                super.onSuccess(data);

                // 保存下最新的密码
                Preferences.putString(getApplicationContext(), "user_pwd", etResetNewPwd.getText().toString());
                DebugLog.logInfo(TAG, "设置密码成功, 然后需要显示确认对话框, 将用户退出登录,然后跳转到登录界面");
                successDialog.showTips();
                // 然后需要显示确认对话框, 将用户退出登录,然后跳转到登录界面
            }

            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
                super.onError(code, msg);

                DebugLog.logInfo(TAG, "设置密码失败");
                // An empty server message produces no toast, so a failure may show nothing beyond
                // the dismissed loading dialog.
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(getApplicationContext(), msg);
                }

            }
        });

    }

    /**
     * Called only from the success dialog's confirm button. On success it clears stored login data
     * before opening LoginActivity. The bundle asks the login screen to return to the home page
     * and names the activity to target. On failure the user stays here, with a toast if the
     * message is non-empty.
     */
    private void requestLogout() {
        loadingDialog.show();

        NetHelper.get(this, ApiUrls.logout, null, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                DebugLog.logInfo(TAG, "用户退出登录成功,跳转到登录界面让用户重新登录");
                //用户退出登录成功,跳转到登录界面让用户重新登录
                MyApplication.clearLoginInfo(ResetPwdActivity.this); // 退出登录设置相关的数据

                Bundle bundle = new Bundle();
                bundle.putBoolean("back2homePage", true);
                // The target is a fully qualified class-name string, so renaming or moving
                // HomeActivity means this literal must change too.
                bundle.putString("target", "cn.zaldarix.app.activity.HomeActivity");   //注销之后跳转到主页
                openActivityAndFinish(LoginActivity.class, bundle);
            }

            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();

                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(ResetPwdActivity.this, msg);
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        // Validation runs when a field loses focus, not while the user types, so an icon reflects
        // a field only after the user leaves it.
        if (!(hasFocus)) {
            validateView(v);
        }

    }

    /**
     * Maps a view id to its check and its icon; any other view returns false and changes no icon.
     * Example: leaving the repeat field with text that differs from the new password returns false
     * and shows the wrong icon beside that field.
     */
    private boolean validateView(View v) {
        boolean retVal = false;
        switch (v.getId()) {
            case R.id.et_reset_old_pwd:
                DebugLog.logInfo(TAG, "et_reset_old_pwd");
                retVal = isOldPwdValid();
                updateValidIcon(ivEtResetOldPwd, retVal);
                break;
            case R.id.et_reset_new_pwd:
                DebugLog.logInfo(TAG, "et_reset_new_pwd");
                retVal = isNewPwdValid();
                updateValidIcon(ivEtResetNewPwd, retVal);
                break;
            case R.id.et_reset_repeat_pwd:
                DebugLog.logInfo(TAG, "et_reset_repeat_pwd");
                retVal = isRepeatPwdValid();
                updateValidIcon(ivEtResetRepeatPwd, retVal);
                break;
            default:
                break;
        }

        return retVal;
    }

    /**
     * Used for all three fields. A passing value hides the icon with INVISIBLE, which keeps its
     * layout space so the row does not shift. A failing value shows the wrong-answer drawable.
     */
    private void updateValidIcon(ImageView imageView, boolean isOldPwdValid) {
        if (isOldPwdValid) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.icon_answer_wrong);
        }
    }

    private boolean isOldPwdValid() {
        // 如果旧密码不为空
        String oldPwd = etResetOldPwd.getText().toString();
        // The old password is judged by StringUtil.isValidPassword, a different rule from the
        // isGroupPassword check applied to the new and repeat fields.
        return !StringUtil.isEmpty(oldPwd) && StringUtil.isValidPassword(oldPwd);
    }

    private boolean isNewPwdValid() {
        String newPwd = etResetNewPwd.getText().toString();
        return isValidPwd(newPwd);
    }

    private boolean isRepeatPwdValid() {
        // 如果和新密码相同, 那也是ok的
        String repeatPwd = etResetRepeatPwd.getText().toString();
        String newPwd = etResetNewPwd.getText().toString();

        // The repeat field passes only if it equals the new password exactly and would also pass
        // the new-password rule on its own.
        return newPwd.equals(repeatPwd) && isValidPwd(repeatPwd);
    }

    private boolean isValidPwd(String newPwd) {
        return !StringUtil.isEmpty(newPwd) && StringUtil.isGroupPassword(newPwd);
    }

    /**
     * Back is intercepted and super is not called, so the default back action never runs here; the
     * dialog decides between quitting and staying.
     */
    @Override
    public void onBackPressed() {
        // logout Dialog -> show
        logoutDialog.showTips();
    }
}
