/*
 * Shows an order just placed, passed as JSON in the "data" extra, and offers online or in-store
 * payment. initViews binds the views and keeps the raw JSON; each onResume parses it into
 * OrderDetailBean, fills the text fields and records the order id and a notice flag in
 * Preferences. If parsing yields null, a toast appears and the handler reopens HomeActivity with
 * clear-top one second later. Click listeners are attached only when the order has exactly one
 * price entry; the handlers open a store map, the payment screen, the shop notice screen or the
 * order details.
 */
package cn.zaldarix.app.activity.order;

import static cn.zaldarix.app.activity.order.orderDetail.ViewUtils.setTextOrEmpty;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.DateFormatter;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 预订成功界面, 可选择到店支付或在线支付
 */

public class PreOrderSuccessActivity extends BaseActivity {

    private static final Object TAG = "PreOrderSuccessActivity";
    private Toolbar toolbar;

    private TextView carTypeText;
    private TextView orderNumberText;
    private TextView pickCarStoreText;
    private TextView returnCarStoreText;
    private TextView amountText;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView holdTimeText;

    private Button shopPayButton;
    private Button onlinePayButton;

    private RelativeLayout pickCarLayout;
    private RelativeLayout returnCarLayout;
    private RelativeLayout orderNumberLayout;


    /**
     * Kept raw so it can be parsed again on each resume and passed unchanged to
     * ShopOrderNoticeActivity.
     */
    private String orderData;
    /**
     * Null until loadOrderDetail runs, and again if parsing fails.
     */
    private OrderDetailBean orderDetail;

    /**
     * Messages 0 and 1 both clear back to HomeActivity; other codes are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    openActivityClearTop(PreOrderSuccessActivity.this, HomeActivity.class, null);
                    break;
                case 1:
                    openActivityClearTop(PreOrderSuccessActivity.this, HomeActivity.class, null);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preorder_success;
    }

    /**
     * 1. 查找各个View
     * 2. 读取Intent传递的数据
     */
    @Override
    public void initViews() {
        // findViews must come first because initToolbar uses the toolbar field.
        findViews();
        readIntentData();
        ToolbarHelper.initToolbar(this, toolbar, R.string.preorder_success);
    }

    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty "data" leaves orderData null, so onResume does nothing and the
            // layout stays as inflated.
            String mOrder = intent.getStringExtra("data");
            DebugLog.logInfo(TAG, "在PreOrderSuccessActivity界面接受的data : " + mOrder);
            if (!StringUtil.isEmpty(mOrder)) {
                orderData = mOrder;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, for example after returning from a map screen, so the fields are
        // parsed and filled again each time.
        if (!StringUtil.isEmpty(orderData)) {
            loadOrderDetail();
            // 解析失败时已提示并返回首页
            if (orderDetail != null) {
                // Each resume sets the notice flag back to true, even after the shop-pay click set
                // it to false.
                Preferences.putString(this, "longOrderId", orderDetail.orderId);
                Preferences.putBoolean(this, "longOrderNotice", true);
            }
        }
    }

    /**
     * 解析订单数据,显示在界面上
     */
    private void loadOrderDetail() {
        orderDetail = JsonUtil.fromJson(orderData, OrderDetailBean.class);
        if (orderDetail != null) {
            DebugLog.logInfo(TAG, "获取到了订单详情信息,刷新界面显示");
            showOrderDetail();
        } else {
            ToastUtil.showToast(this, "app大姨妈了, 您体谅下!");
            // Delays message 0 by 1000 ms so the toast can be seen before returning home.
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * 界面上显示订单信息
     */
    private void showOrderDetail() {
        setTextOrEmpty(carTypeText, orderDetail.carTypeName);
        setTextOrEmpty(orderNumberText, orderDetail.orderNumber);
        setTextOrEmpty(pickCarStoreText, orderDetail.pickCarStoreName);
        setTextOrEmpty(returnCarStoreText, orderDetail.returnCarStoreName);

        // With zero or several price entries, the amount and times are left unset and no click
        // listeners are attached.
        if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null
                && orderDetail.detailPrice.orderSonPrice.size() == 1
                && orderDetail.detailPrice.orderSonPrice.get(0) != null) {
            OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
            // Reformats the pickup time from a four-digit to a two-digit year.
            String pickCarDateStr = DateFormatter.convert(sonPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
            String returnCarDateStr = DateFormatter.convert(sonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
            String showDiffTime = DateUtils.getDurationText(sonPrice.startTime, sonPrice.endTime, "yyyy-MM-dd HH:mm");

            // An empty amount is shown as ¥0.00.
            if (!StringUtil.isEmpty(sonPrice.actuallyAmount)) {
                setTextOrEmpty(amountText, "¥" + sonPrice.actuallyAmount);
            } else {
                setTextOrEmpty(amountText, "¥0.00");
            }
            setTextOrEmpty(startTimeText, pickCarDateStr);
            setTextOrEmpty(endTimeText, returnCarDateStr);
            setTextOrEmpty(holdTimeText, showDiffTime);

            // Listeners are attached only here, so every handler can rely on orderDetail and its
            // single price entry.
            onlinePayButton.setOnClickListener(this);
            shopPayButton.setOnClickListener(this);

            pickCarLayout.setOnClickListener(this);
            returnCarLayout.setOnClickListener(this);
            orderNumberLayout.setOnClickListener(this);
        }
    }

    /**
     * 查找各个View
     */
    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);
        carTypeText = (TextView) findView(R.id.tv_car_type);
        orderNumberText = (TextView) findView(R.id.tv_order_number_value);
        pickCarStoreText = (TextView) findView(R.id.tv_get_car_loc);
        returnCarStoreText = (TextView) findView(R.id.tv_return_car_loc);
        amountText = (TextView) findView(R.id.tv_order_amount);
        startTimeText = (TextView) findView(R.id.tv_start_time);
        endTimeText = (TextView) findView(R.id.tv_end_time);
        holdTimeText = (TextView) findView(R.id.tv_hold_time);
        shopPayButton = (Button) findView(R.id.btn_shop_pay);
        onlinePayButton = (Button) findView(R.id.btn_online_pay);

        pickCarLayout = (RelativeLayout) findView(R.id.rl_get_car_loc);
        returnCarLayout = (RelativeLayout) findView(R.id.rl_return_car_loc);
        orderNumberLayout = (RelativeLayout) findView(R.id.rl_order_number);
    }

    /**
     * 控件点击事件
     */
    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.rl_get_car_loc:
                if (orderDetail != null) {
                    // Both coordinates are required; otherwise a toast explains that the location
                    // is missing.
                    if (!StringUtil.isEmpty(orderDetail.pickCarStoreLatitude)
                            && !StringUtil.isEmpty(orderDetail.pickCarStoreLongitude)) {
                        /**
                         * 显示取车门店位置
                         */
                        Bundle bundle = new Bundle();
                        bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
                        bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
                        // type is "1" for both stores; stationType "0" marks the pickup store and
                        // "1" the return store.
                        bundle.putString("type", "1");
                        bundle.putString("stationType", "0");
                        bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
                        openActivity(CarOrStationLocActivity2.class, bundle);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "没有取车门店的地理位置信息");
                    }
                }
                break;
            case R.id.rl_return_car_loc:
                if (orderDetail != null) {
                    if (!StringUtil.isEmpty(orderDetail.returnCarStoreLatitude)
                            && !StringUtil.isEmpty(orderDetail.returnCarStoreLongitude)) {
                        /**
                         * 显示还车门店位置
                         */
                        Bundle bundle = new Bundle();
                        bundle.putString("latitude", orderDetail.returnCarStoreLatitude);
                        bundle.putString("longitude", orderDetail.returnCarStoreLongitude);
                        bundle.putString("type", "1");
                        bundle.putString("stationType", "1");
                        // The return store address travels under the same pickCarAddress key as
                        // the pickup address.
                        bundle.putString("pickCarAddress", orderDetail.returnCarStoreAddress);
                        openActivity(CarOrStationLocActivity2.class, bundle);
                    } else {
                        ToastUtil.showToast(getApplicationContext(), "没有还车门店的地理位置信息");
                    }
                }
                break;
            case R.id.btn_online_pay:
                // The amount due is the full actual amount of the only price entry, sent as order
                // type 7.
                DividOrderBean bean = new DividOrderBean();
                bean.orderId = orderDetail.orderId;
                bean.orderAmount = orderDetail.detailPrice.orderSonPrice.get(0).actuallyAmount;
                bean.needPay = bean.orderAmount;
                bean.orderType = 7;
                bean.orderNumber = orderDetail.orderNumber;

                Bundle bundle = new Bundle();
                bundle.putString("order", JsonUtil.toJson(bean));
                bundle.putBoolean("comeFromPreOrderSuccessActivity", true); // 从该界面进入支付界面
                // This screen finishes, so back from payment does not return here.
                openActivityAndFinish(DividTimePayActivity.class, bundle);
                break;
            case R.id.btn_shop_pay:
                // Cleared before the notice screen opens; the next onResume sets it to true again.
                Preferences.putBoolean(this, "longOrderNotice", false);
                Bundle bundle2 = new Bundle();
                bundle2.putString("order", orderData);
                openActivity(ShopOrderNoticeActivity.class, bundle2);
                break;
            case R.id.rl_order_number:
                Bundle bundledata = new Bundle();
                bundledata.putString("orderId", orderDetail.orderId);
                // rentType 2 is passed with the order id, and this screen finishes.
                bundledata.putInt("rentType", 2);
                openActivityAndFinish(OrderDetailActivity.class, bundledata);
                break;
        }
    }

}
