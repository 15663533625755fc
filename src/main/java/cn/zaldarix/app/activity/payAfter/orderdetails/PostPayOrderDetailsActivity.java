/*
 * Shows one order's details through a fragment built from the intent's "orderId" and "isClear"
 * extras, wires an OrderDetailsPresenter to it, and routes the back key by isClear.
 */
package cn.zaldarix.app.activity.payAfter.orderdetails;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;

import de.greenrobot.event.EventBus;

public class PostPayOrderDetailsActivity extends MvpBaseActivity {

    private PostPayOrderDetailsFragment fragment;
    private String orderId;
    private Boolean isClear = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_pay_order_details;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected int getContainerId() {
        return R.id.orderDetails_fragment;
    }

    @Override
    protected MvpBaseFragment createFirstFragment() {
        loadArguments();
        // Arguments must be read first, since orderId and isClear go straight into the fragment.
        fragment = PostPayOrderDetailsFragment.newInstance(orderId,isClear);
        return fragment;
    }

    private void loadArguments() {
        // Without extras, orderId stays null and isClear stays false; a missing "isClear" key also
        // reads as false.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.orderId = bundle.getString("orderId");
            this.isClear = bundle.getBoolean("isClear");
        }
    }

    @Override
    protected void initPresenter() {
        // The fragment field is null until createFirstFragment has run, so the presenter gets
        // whatever that call stored.
        new OrderDetailsPresenter(this, fragment);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Posted for every key event this method receives, not only back.
        EventBus.getDefault().post(new FromOrderDetailsEvent());
        boolean result = true;
        if (KeyEvent.KEYCODE_BACK == keyCode && event.getAction() == KeyEvent.ACTION_DOWN) {//按返回键
            // Back returns to OrdersManageActivity with clear-top instead of just closing this
            // screen.
            if (isClear) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("isClear", true);
                openActivityClearTop(PostPayOrderDetailsActivity.this, OrdersManageActivity.class,
                        bundle);
            } else {
                finish();
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
