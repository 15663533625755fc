/*
 * initViews() builds and shows the dialog as soon as the screen starts. The right button is its
 * only action. toLogin() clears the stored login before opening LoginActivity and finishing, so
 * Back cannot return to this screen.
 */
package cn.zaldarix.app.activity.login;

import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;

/**
 * Transparent screen that NetHelper opens when the server reports that this login has ended
 * (code ec00045): shows the server's message in a dialog; OK clears the stored login and opens
 * the login page.
 */
public class BeenLogoutActivity extends BaseActivity {
    private CommonDialog logoutDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_been_logout;
    }

    @Override
    public void initViews() {
        // The text stays empty when the extras or the msg value are missing, so the dialog still
        // opens with its title.
        String msg = "";
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getString("msg") != null) {
            msg = extras.getString("msg");
        }
        // Not cancelable: the only way on is the OK button.
        logoutDialog = new CommonDialog(this, false, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
                toLogin();
            }
        });
        // The left button gets an empty label, and its click handler does nothing.
        logoutDialog.setTexts(getString(R.string.tip), msg, "", getString(R.string.confirm));
        logoutDialog.show();
    }

    @Override
    public void widgetClick(View v) {

    }

    private void toLogin() {
        MyApplication.clearLoginInfo(this);
        Bundle bundle = new Bundle();
        bundle.putBoolean("back2homePage", true);
        openActivityAndFinish(LoginActivity.class, bundle);
    }
}
