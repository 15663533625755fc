/*
 * Hosts the car-detail fragment, passing the launching intent's extras straight to it. It then
 * attaches a presenter to that fragment and forwards ReturnCarEvent posts from EventBus to the
 * fragment. initPresenter uses the fragment field, so it relies on createFirstFragment having run
 * first.
 */
package cn.zaldarix.app.activity.payAfter.cardetail;

import android.os.Bundle;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ReturnCarEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.StatusBarUtil;

public class PayAfterCarDetailActivity extends MvpBaseActivity {

    private PayAfterCarDetailFragment fragment;
    private Bundle extras;

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_after_car_detail;
    }

    @Override
    protected int getContainerId() {
        return R.id.carDetail_fragment;
    }

    @Override
    protected MvpBaseFragment createFirstFragment() {
        // Tints the status bar before the fragment is created.
        StatusBarUtil.setColor(this, StatusBarUtil.getColor(this));
        readIntentExtras();
        fragment = PayAfterCarDetailFragment.newInstance(extras);
        return fragment;
    }

    private void readIntentExtras() {
        extras = getIntent().getExtras();
    }

    @Override
    protected void initPresenter() {
        // Registration here is paired with unregister in onDestroy. onEventMainThread is the
        // EventBus naming convention for delivery on the main thread.
        EventBus.getDefault().register(this);
        // The presenter is not stored here. Its constructor hands itself to the fragment through
        // setPresenter, so the fragment holds the reference.
        new PayAfterCarDetailPresenter(getApplicationContext(), fragment);
    }

    // 此处可以直接将控制权交给fragment去处理
    public void onEventMainThread(ReturnCarEvent event) {
        // Needs fragment to be assigned, which createFirstFragment does before events can arrive
        // after registration.
        fragment.updateReturnStation(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
