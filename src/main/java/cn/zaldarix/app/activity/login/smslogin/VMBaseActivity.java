/*
 * Base for view-model screens: it sets up the window, calls initViews then initData, and registers
 * the activity with AppManager.
 */
package cn.zaldarix.app.activity.login.smslogin;

import android.os.Bundle;
import android.view.View;
import android.view.Window;

import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;

public abstract class VMBaseActivity extends BaseActivity {
    public static final Object LOG_TAG = "VMBaseActivity";

    @Override
    public void widgetClick(View v) {
    }

    @Override
    public abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The no-title feature is requested before super.onCreate, because Android needs window
        // features before content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        state = -2;
        initViews();
        // 去除默认Background
        this.getWindow().setBackgroundDrawable(null);
        //AppManager加入
        AppManager.getInstance().addActivity(this);

        initData();

    }
}
