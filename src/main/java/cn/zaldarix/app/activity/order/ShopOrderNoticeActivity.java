/*
 * Shows a store order notice, built from order JSON passed in the "order" extra or fetched from
 * the server by the "orderId" extra. Both paths end in parseOrderDetail. When parsing works, it
 * fills the store and rental-time views and turns on the click listeners. When parsing fails, it
 * shows a toast and posts message 0 to the handler, which opens HomeActivity one second later. The
 * confirm button also leads to HomeActivity, while the phone row offers to dial the store. Back
 * presses are ignored.
 */
package cn.zaldarix.app.activity.order;

import static cn.zaldarix.app.activity.order.orderDetail.ViewUtils.setTextOrEmpty;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.DateFormatter;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.Map;

public class ShopOrderNoticeActivity extends BaseActivity {
    private Toolbar toolbar;
    private Button sureButton;
    private TextView companyNameView;
    private TextView storeNameView;
    private TextView storeAddressView;
    private TextView storePhoneView;
    private TextView startTimeView;
    private TextView holdTimeView;
    private TextView endTimeView;
    private String orderJson;
    private OrderDetailBean orderDetail;
    private LoadingDialog loadingDialog;
    private RelativeLayout shopPhoneLayout;
    private String orderId;
    /**
     * Set only when the order came in by id, which means it is unpaid. Every onResume then shows a
     * reminder dialog.
     */
    private boolean fromUnpaidOrder = false;
    private CommonDialog confirmDialog;
    private static final Object LOG_TAG = "ShopOrderNoticeActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_order_notice;
    }

    @Override
    public void initViews() {
        bindViews();
        loadingDialog = new LoadingDialog(this);
        // One dialog is created up front and reused. Each tap on the phone row overwrites its
        // texts and listener before showing it.
        confirmDialog = new CommonDialog(this, true, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {
                // no operation
            }

            @Override
            public void onRightClick() {
                // no operation
            }
        });
        confirmDialog.setTexts("", "", "确定", null);
        loadOrderFromIntent();
        ToolbarHelper.addTitleView(this, toolbar, R.string.store_order_notice);
    }

    /**
     * A non-empty "order" extra is used first, and "orderId" is read only when it is missing. If
     * both are empty or the intent is null, the views keep their layout contents and no listener
     * is attached.
     */
    private void loadOrderFromIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            String mOrder = intent.getStringExtra("order");
            DebugLog.logInfo(LOG_TAG, "ShopOrderNoticeActivity 接受到数据 : " + mOrder);
            if (!StringUtil.isEmpty(mOrder)) {
                orderJson = mOrder;
                parseOrderDetail();
            } else {
                orderId = intent.getStringExtra("orderId");
                if (!StringUtil.isEmpty(orderId)) {
                    fromUnpaidOrder = true;
                    requestOrderDetail();
                }
            }
        }
    }

    /**
     * Reads orderId, so it must be set before the call. A success stores the raw response as
     * orderJson and goes through the same parse path as an intent-supplied order.
     */
    public void requestOrderDetail() {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        loadingDialog.show();
        NetHelper.get(this, ApiUrls.ORDER_DETAIL, params, new SimpleCallback() {
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                DebugLog.logInfo(LOG_TAG, data);
                orderJson = data;
                parseOrderDetail();
            }

            public void onError(String code, String msg) {
                loadingDialog.dismiss();
                // The retry callback resends the request with the same orderId.
                handleError(code, msg, new RetryListener() {
                    public void onRetry(View view) {
                        loadingDialog.show();
                        requestOrderDetail();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the dialer, so the reminder can appear more
        // than once per order.
        if (fromUnpaidOrder) {
            CommonDialog toDailDialog = new CommonDialog(this, false, new CommonDialog.DialogListener() {
                @Override
                public void onLeftClick() {
                    // no operation
                }

                @Override
                public void onRightClick() {
                    // no operation
                }
            });
            toDailDialog.setTexts("温馨提示", "订单未支付，但已为您保留了此订单，请于租车前去门店完成支付", "确定", null);
            toDailDialog.showTips();
        }
    }

    /**
     * A null result from JsonUtil counts as failure. The user sees a toast and is sent to
     * HomeActivity after 1000 ms through the handler.
     */
    private void parseOrderDetail() {
        orderDetail = JsonUtil.fromJson(orderJson, OrderDetailBean.class);
        if (orderDetail != null) {
            DebugLog.logInfo(LOG_TAG, "获取到了订单详情信息,刷新界面显示");
            showOrderDetail();
        } else {
            ToastUtil.showToast(this, "app大姨妈了, 您体谅下!");
            handler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    /**
     * The store fields and the click listeners are set first. The time fields are set only when
     * detailPrice holds exactly one non-null orderSonPrice.
     */
    private void showOrderDetail() {
        setTextOrEmpty(companyNameView,orderDetail.companyName);
        setTextOrEmpty(storeNameView, orderDetail.storeName);
        setTextOrEmpty(storeAddressView, orderDetail.pickCarStoreAddress);
        setTextOrEmpty(storePhoneView, orderDetail.storeContract);
        sureButton.setOnClickListener(this);
        shopPhoneLayout.setOnClickListener(this);
        if (null == orderDetail.detailPrice) {
            return;
        }
        if (null == orderDetail.detailPrice.orderSonPrice) {
            return;
        }
        // An order with zero or several son prices leaves the time views untouched.
        if (orderDetail.detailPrice.orderSonPrice.size() != 1
                || null == orderDetail.detailPrice.orderSonPrice.get(0)) {
            return;
        }
        OrderSonPrice sonPrice = orderDetail.detailPrice.orderSonPrice.get(0);
        if (sonPrice != null) {
            // Only the year is shortened here: the input uses a four-digit year and the output a
            // two-digit one, with the rest of the text kept.
            String pickCarDateStr = DateFormatter.convert(sonPrice.startTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
            String returnCarDateStr = DateFormatter.convert(sonPrice.endTime, "yyyy-MM-dd HH:mm", "yy-MM-dd HH:mm");
            // The duration text comes from the raw start and end strings, read with the same
            // pattern used for parsing above.
            String showDiffTime = DateUtils.getDurationText(sonPrice.startTime, sonPrice.endTime, "yyyy-MM-dd HH:mm");

            setTextOrEmpty(startTimeView, pickCarDateStr);
            setTextOrEmpty(endTimeView, returnCarDateStr);
            setTextOrEmpty(holdTimeView, showDiffTime);
        }
    }


    private void bindViews() {
        toolbar = findView(R.id.toolbar);
        companyNameView = findView(R.id.tv_company_name_value);
        storeNameView = findView(R.id.tv_shop_name_value);
        storeAddressView = findView(R.id.tv_shop_addr_value);
        storePhoneView = findView(R.id.tv_shop_phone_value);
        startTimeView = findView(R.id.tv_start_time);
        holdTimeView = findView(R.id.tv_hold_time);
        endTimeView = findView(R.id.tv_end_time);
        sureButton = findView(R.id.btn_sure);
        shopPhoneLayout = findView(R.id.rl_shop_phone);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                openActivityClearTop(this, HomeActivity.class, null);
                break;
            case R.id.rl_shop_phone:
                // The row listener is only attached after a successful parse. This check therefore
                // mainly skips the dialog when the store contact is empty.
                if (null != orderDetail && !StringUtil.isEmpty(orderDetail.storeContract)) {
                    confirmDialog.setTexts(null, orderDetail.storeContract, "稍后联系", "现在联系");
                    confirmDialog.setListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onLeftClick() {
                            // 第一个方框
                            // 稍后联系
                        }

                        @Override
                        public void onRightClick() {
                            // 第二个方框
                            // 现在联系
                            String telephone = StringUtil.extractPhoneNumber(orderDetail.storeContract);
                            if (!StringUtil.isEmpty(telephone)) {
                                AppHelper.callPhone(ShopOrderNoticeActivity.this, telephone);
                            }
                        }
                    });
                    confirmDialog.showTips();
                }
                break;
        }
    }

    /**
     * The empty body swallows back presses. The screen is left only through the confirm button or
     * the failure redirect.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Created with the no-argument constructor during activity construction, so it runs on the
     * main thread's looper. Message 0 is sent only by parseOrderDetail's failure branch.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    openActivityClearTop(ShopOrderNoticeActivity.this, HomeActivity.class, null);
                    break;
            }

        }
    };
}
