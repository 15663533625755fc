/*
 * Hosts ProtocolFragment in the fragment_protocol container and wires it to a ProtocolPresenter,
 * passing along fast-login data from the intent. initViews reads the extras user_protocol,
 * isFastLogin, phone and code. The user_protocol flag only picks which of two toolbar titles is
 * shown.
 */
package cn.zaldarix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Bind;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.protocol.ProtocolFragment;
import cn.zaldarix.app.activity.login.protocol.ProtocolPresenter;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.ToolbarHelper;

public class ProtocolActivity extends MvpBaseActivity {
    @Bind(R.id.toolbar)
    public Toolbar toolbar;
    private ProtocolFragment protocolFragment;
    private boolean userProtocol;
    private boolean titleSet = false;
    private boolean isFastLogin = false;
    private String phone;
    private String code;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected int getContainerId() {
        return R.id.fragment_protocol;
    }

    @Override
    protected MvpBaseFragment createFirstFragment() {
        protocolFragment = ProtocolFragment.newInstance();
        return protocolFragment;
    }

    @Override
    protected void initPresenter() {

        // Uses the fragment from createFirstFragment and the login fields read from the extras, so
        // both must already be set when this runs; otherwise the presenter receives null or false
        // values.
        ProtocolPresenter presenter = new ProtocolPresenter(this, protocolFragment);

        presenter.setLoginInfo(isFastLogin, phone, code);
    }

    @Override
    public void initViews() {
        readIntentExtras();


    }

    @Override
    protected void onResume() {
        super.onResume();
        setupToolbarTitle();
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 从bundle中读取intent数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                userProtocol = extras.getBoolean("user_protocol");
                isFastLogin = extras.getBoolean("isFastLogin");
                phone = extras.getString("phone");
                code = extras.getString("code");
            }
        }
    }

    /**
     * 根据意图动态设置toolbar的标题
     */
    private void setupToolbarTitle() {
        // Runs on every onResume, but titleSet limits toolbar setup to the first time.
        if (!titleSet) {
            if (userProtocol) {
                ToolbarHelper.initToolbar(this, toolbar, R.string.client_registration0);
            } else {
                ToolbarHelper.initToolbar(this, toolbar, R.string.client_registration);
            }
            titleSet = true;
        }
    }
}
