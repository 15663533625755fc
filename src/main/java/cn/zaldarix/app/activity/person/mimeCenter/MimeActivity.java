/*
 * Hosts the personal-center screen. It reads the stored "orderChargeType" preference and creates
 * the MimeFragment and the CreditApp SDK instance, then joins them with a MimePresenterImpl. It
 * passes activity results to the SDK and refreshes the fragment's head picture whenever a
 * ShowNewHeadEvent arrives on EventBus. On destroy it releases the EventBus registration and the
 * SDK.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.content.Intent;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.Preferences;

public class MimeActivity extends MvpBaseActivity {
    private CreditApp creditApp;
    private MimeFragment fragment;
    private String orderChargeType = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mime;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected int getContainerId() {
        return R.id.mime_fragment;
    }

    @Override
    protected MvpBaseFragment createFirstFragment() {
        // A missing preference falls back to "0", which the fragment's my-account entry treats as
        // the plain account branch.
        orderChargeType = Preferences.getString(getApplicationContext(), "orderChargeType", "0");
        creditApp = CreditApp.getOrCreateInstance(getApplicationContext());
        fragment = MimeFragment.newInstance();
        fragment.setOrderChargeType(orderChargeType);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        EventBus.getDefault().register(this);
        // Needs fragment to be already built by createFirstFragment, because the constructor hands
        // the presenter to it through setPresenter; no reference is kept here.
        new MimePresenterImpl(getApplicationContext(), fragment,creditApp);
    }

    public void onEventMainThread(ShowNewHeadEvent headEvent){
        fragment.refreshHeadPic();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The activity handles no result itself; every request code goes to the SDK's static
        // handler.
        CreditApp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initPresenter.
        EventBus.getDefault().unregister(this);
        CreditApp.destroy();
    }
}
