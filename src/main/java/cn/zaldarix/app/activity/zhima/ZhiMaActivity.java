/*
 * Hosts ZhiMaFragment. When the base class asks for the first fragment, this activity reads its
 * launch intent's extras and passes them to ZhiMaFragment.newInstance. The fragment therefore
 * reads the same keys the caller put on the intent.
 */
package cn.zaldarix.app.activity.zhima;

import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;

public class ZhiMaActivity extends MvpBaseActivity {
    private ZhiMaFragment zhiMaFragment;
    private Bundle arguments;

    @Override
    protected void initPresenter() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_zhi_ma;
    }

    @Override
    protected int getContainerId() {
        return R.id.zhi_ma_fragment;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected MvpBaseFragment createFirstFragment() {
        readArguments();
        zhiMaFragment = ZhiMaFragment.newInstance(arguments);
        return zhiMaFragment;
    }

    private void readArguments() {
        // getExtras returns null when the intent carries no extras, and the fragment then keeps
        // its default values.
        arguments = getIntent().getExtras();
    }
}
