/*
 * Shows a confirmation screen after a reservation order is placed. onCreate binds the views and
 * decodes the order JSON from the 'data' extra into orderDetail. It then fills in the car type,
 * company, store, address, phone and rental times, and creates the reusable call dialog.
 * orderDetail is the state every click handler reads: if the extra is missing or empty, or decodes
 * to null, the confirm, location and phone handlers do nothing. The home button and the back key
 * both start HomeActivity through a clear-top launch.
 */
package cn.zaldarix.app.activity.reserve;

import static cn.zaldarix.app.activity.order.orderDetail.ViewUtils.setTextOrEmpty;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;

import feezu.wcz_lib.util.DateFormatter;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 预约下单成功界面
 */

public class ReserveOrderSuccessActivity extends BaseActivity {

    /**
     * Fields are package-private so the binder in this package can assign them; they are null
     * before bind and after unbind.
     */
    @Bind(R.id.tv_car_type)
    TextView tv_car_type;
    @Bind(R.id.tv_company_name_value)
    TextView tv_company_name_value;
    @Bind(R.id.tv_shop_name_value)
    TextView tv_shop_name_value;
    @Bind(R.id.tv_shop_addr_value)
    TextView tv_shop_addr_value;
    @Bind(R.id.tv_shop_phone_value)
    TextView tv_shop_phone_value;
    @Bind(R.id.tv_start_time)
    TextView tv_start_time;
    @Bind(R.id.tv_hold_time)
    TextView tv_hold_time;
    @Bind(R.id.tv_end_time)
    TextView tv_end_time;


    /**
     * Set only by parseOrder; null means no usable order was received.
     */
    private OrderDetailBean orderDetail;
    /**
     * Created once in onCreate and reused; onTelShopPhone replaces its text and listeners on every
     * tap.
     */
    private CommonDialog callDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reserve_order_success;
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before readIntentData, because fillViews writes straight into the
        // bound TextViews and would meet null fields otherwise.
        ButterKnife.bind(this);
        readIntentData();
        initCallDialog();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Override
    public void widgetClick(View v) {

    }

    //读取上个界面传来的数据
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            String mOrder = intent.getStringExtra("data");
            if (!StringUtil.isEmpty(mOrder)) {
                parseOrder(mOrder);
            }
        }
    }

    private void initCallDialog() {
        callDialog = new CommonDialog(this, false);
    }

    //解析订单详情
    private void parseOrder(String data) {
        // A null result skips fillViews, so the views keep the text set in the layout.
        orderDetail = JsonUtil.fromJson(data, OrderDetailBean.class);
        if (orderDetail != null) {
            fillViews();
        }
    }

    //填充view
    private void fillViews() {
        setTextOrEmpty(tv_car_type, orderDetail.carTypeName);
        setTextOrEmpty(tv_company_name_value, orderDetail.companyName);
        setTextOrEmpty(tv_shop_name_value, orderDetail.storeName);
        setTextOrEmpty(tv_shop_addr_value, orderDetail.pickCarStoreAddress);
        setTextOrEmpty(tv_shop_phone_value, orderDetail.storeContract);
        // Times are shown only when detailPrice holds exactly one non-null sub-price. With no
        // entries, or with two or more, the three time views keep their layout text. Stored times
        // are parsed as 'yyyy-MM-dd HH:mm' and shown as 'yy-MM-dd HH:mm', which drops the first
        // two year digits. The duration text is built from the same two times and input pattern.
        if (orderDetail.detailPrice != null) {
            if (orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() == 1 && orderDetail.detailPrice.orderSonPrice.get(0) != null) {
                OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
                if (sonPrice != null) {
                    String pickCarDateStr = DateFormatter.convert(sonPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                    String returnCarDateStr = DateFormatter.convert(sonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
                    String showDiffTime = DateUtils.getDurationText(sonPrice.startTime, sonPrice.endTime, "yyyy-MM-dd HH:mm");
                    setTextOrEmpty(tv_start_time, pickCarDateStr);
                    setTextOrEmpty(tv_end_time, returnCarDateStr);
                    setTextOrEmpty(tv_hold_time, showDiffTime);
                }
            }
        }
    }

    /**
     * Launches HomeActivity with the application context, no extras and the base class's clear-top
     * helper.
     */
    @OnClick(R.id.reserve_home)
    public void onBack() {
        //回到主页
        openActivityClearTop(getApplicationContext(), HomeActivity.class, null);
    }

    //点击确定 跳转到订单详情界面
    @OnClick(R.id.reserve_confirm)
    public void onConfirm() {
        // Sends the order id with rentType 2 and isClear true to the detail screen; does nothing
        // if no order was parsed.
        if (orderDetail != null) {
            Bundle bundle = new Bundle();
            bundle.putString("orderId", orderDetail.orderId);
            bundle.putInt("rentType", 2);
            bundle.putBoolean("isClear", true);
            openActivity(OrderDetailActivity.class, bundle);
        }
    }

    //点击店名跳转到门店位置页面
    @OnClick(R.id.rl_shop_name)
    public void onToShopName() {
        if (orderDetail != null) {
            // Both coordinates must be non-empty, otherwise a toast says the pickup store has no
            // location. The extras set type '1' and stationType '0' and pass the store address
            // along.
            if (!StringUtil.isEmpty(orderDetail.pickCarStoreLatitude) && !StringUtil.isEmpty(orderDetail.pickCarStoreLongitude)) {
                Bundle bundle = new Bundle();
                bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
                bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
                bundle.putString("type", "1");
                bundle.putString("stationType", "0");
                bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
                openActivity(CarOrStationLocActivity2.class, bundle);
            } else {
                ToastUtil.showToast(getApplicationContext(), "没有取车门店的地理位置信息");
            }
        }
    }

    @OnClick(R.id.rl_get_car_loc)
    public void onToCarLoc() {
        // Opens the same location screen with the same extras as onToShopName, so tapping the
        // pickup-car row behaves exactly like tapping the store name row.
        if (orderDetail != null) {
            if (!StringUtil.isEmpty(orderDetail.pickCarStoreLatitude) && !StringUtil.isEmpty(orderDetail.pickCarStoreLongitude)) {
                Bundle bundle = new Bundle();
                bundle.putString("latitude", orderDetail.pickCarStoreLatitude);
                bundle.putString("longitude", orderDetail.pickCarStoreLongitude);
                bundle.putString("type", "1");
                bundle.putString("stationType", "0");
                bundle.putString("pickCarAddress", orderDetail.pickCarStoreAddress);
                openActivity(CarOrStationLocActivity2.class, bundle);
            } else {
                ToastUtil.showToast(getApplicationContext(), "没有取车门店的地理位置信息");
            }
        }
    }

    //点击电话
    @OnClick(R.id.rl_shop_phone)
    public void onTelShopPhone() {
        // Requires a non-empty store phone. The dialog shows the number with a cancel button and a
        // dial button. Cancel only dismisses the dialog, while dial dismisses it and then passes
        // the number to AppHelper.callPhone.
        if (orderDetail != null && !StringUtil.isEmpty(orderDetail.storeContract)) {
            callDialog.setContentWithListeners("", orderDetail.storeContract, "取消", "呼出",
                    new CommonDialog.LeftListener() {
                        @Override
                        public void onLeftClick() {
                            callDialog.dismiss();
                        }
                    }, new CommonDialog.RightListener() {
                        @Override
                        public void onRightClick() {
                            callDialog.dismiss();
                            AppHelper.callPhone(ReserveOrderSuccessActivity.this, orderDetail.storeContract);
                        }
                    });
            callDialog.showTips();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, and then onBack also starts HomeActivity.
        super.onBackPressed();
        onBack();
    }
}
