/*
 * Shows one rental order's details. It reads the order id and rent type from the launching intent,
 * adds a short-rent or long-rent fragment to the main container, and then reacts to events that
 * fragment posts on the EventBus. Those events hand over the loaded order, the derate totals and
 * the coupon state, and they decide which toolbar menu, use-car bar, payment panel and renewal
 * mask appear. The controls send NetHelper GET requests (cancel, cancel fee, cancel reasons,
 * renewal, pick-up, pay amount), and their callbacks open dialogs or the payment and renewal
 * screens. Most handlers dereference orderDetail, so they rely on the OrderDetailHolder event
 * having arrived first. After state-changing requests, resetState posts a refresh event back to
 * subscribers.
 */
package cn.zaldarix.app.activity.order;

import static cn.zaldarix.app.activity.order.orderDetail.ViewUtils.setTextOrEmpty;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.divid.DividTimePayActivity;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailLongRentFragment;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailShortRentFragment;
import cn.zaldarix.app.activity.order.orderDetail.OrderDetailModels;
import cn.zaldarix.app.activity.order.orderDetail.ViewUtils;
import cn.zaldarix.app.adapter.ReasonAdapter;
import cn.zaldarix.app.bean.DividOrderBean;
import cn.zaldarix.app.bean.EvaluateBean;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.DetailedCallback;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @className: OrderDetailActivity
 * @classDescription: 订单详情
 */
public class OrderDetailActivity extends BaseActivity {

    private static final String TAG = "OrderDetailActivity";

    public static final Integer[] statusCodes = {0, 1, 2, 3, 6, 7};

    /**
     * Section titles by index: rental order, renewal order, overtime use, promotions and amount
     * actually paid.
     */
    public static final String[] rentTypeTitles = {"租车订单", "续租订单", "超时用车", "优惠活动", "实付金额"};
    /**
     * One-character initials matching the first three titles: pick-up, renewal and overtime.
     */
    public static final String[] rentTypeInitials = {"取", "续", "超"};
    /**
     * Set only by the OrderDetailHolder event and null until then. The tv_confirm and order-status
     * clicks check for null, while most other paths assume an order is loaded.
     */
    private OrderDetailBean orderDetail;
    private LinearLayout mainContainer;
    private Toolbar toolbar;
    private RelativeLayout useCarLayout;
    private Button useCarButton;
    // 续租遮罩
    private RelativeLayout rerentMaskLayout;
    private ImageView rerentKnowView;
    private LinearLayout payConfirmLayout;
    private TextView payTitleView;
    private TextView priceTotalView;
    private TextView confirmView;
    /**
     * Text menu on the toolbar. It is hidden at start and shown by setMenu with the label and
     * click action chosen by a MenuType event.
     */
    private TextView menuView;

    /**
     * Built in initDialogs with placeholder fee text; checkCancelFee later replaces the field with
     * a dialog that carries the server's amount.
     */
    private CommonDialog cancelDialog;
    /**
     * Shared warning dialog whose confirm action is swapped through setListener. By default and
     * from onCancelClicked it cancels the order, but confirmCancel points it at pickUpCar, so its
     * action depends on which path showed it last.
     */
    private CommonDialog cancelTipDialog;
    private CommonDialog noticeDialog;
    private CommonDialog delayContactDialog;
    /**
     * Rebuilt for each zero-pay prompt or renewal error, so the listener closures dismiss
     * whichever instance the field currently holds.
     */
    private CommonDialog promptDialog;
    private RelativeLayout maskLayout;
    private CommonDialog rerentDialog;
    /**
     * Cancel-reason dialog. onResume dismisses it when it exists, so coming back to the screen
     * does not leave it open.
     */
    private Dialog reasonsDialog = null;
    /**
     * When true, a successful cancel also submits cancelReason through sendCancelFeedback. The
     * combo-order cancel paths set it to false before cancelling because they never show the
     * reason dialog.
     */
    boolean refreshAfterCancel = true;
    private CommonDialog unusedDialog = null;

    /**
     * Shared loading indicator. Each request shows it and its callbacks dismiss it; the
     * renewal-cancel path swaps in a new instance before calling cancelRerentRequest.
     */
    private LoadingDialog loadingDialog;
    private boolean reloadPending = false;
    // 避免快速点击
    private boolean confirmBusy = false;
    /**
     * Handler created with the no-argument constructor, so it runs on the looper of the thread
     * that constructs the activity. Message 1 runs resetState after pick-up or cancel requests,
     * and message 123 expands the ExpandableRelativeLayout carried in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    resetState();
                    break;
                // Expansion is skipped when obj is null or when state is no longer 0 by the time
                // the message is handled.
                case 123:
                    ExpandableRelativeLayout tmp = (ExpandableRelativeLayout) msg.obj;
                    if (tmp != null && state == 0) {
                        tmp.expand();
                    }
                    break;
            }
        }
    };

    /**
     * Read from the launching extras. When true, both back paths reopen OrdersManageActivity with
     * clear-top and an isClear flag instead of simply finishing.
     */
    private Boolean isClear;

    /**
     * get layout resository to construct view
     *
     * @return resId int
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_detail2;
    }

    /**
     * Runs on first show and again on every return from the pay, coupon, renewal or vehicle
     * screens. Closing the reasons dialog and calling resetState re-enables payment and posts a
     * refresh so the page can be redrawn.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (reasonsDialog != null) {
            reasonsDialog.dismiss();
        }
        resetState();
    }

    /**
     * Acts only while state is 0. It clears the busy flags, re-enables the confirm button so
     * another payment can start, clears the toolbar's options menu and posts RefreshViewEvent to
     * subscribers.
     */
    public void resetState() {
        if (state == 0) {
            reloadPending = false;
            confirmBusy = false;
            confirmView.setEnabled(true);
            if (toolbar != null) {
                toolbar.getMenu().clear();
            }
            EventBus.getDefault().post(new OrderDetailModels.RefreshViewEvent());
        }

    }

    /**
     * 绑定对象
     */
    private void bindViews() {
        // Must run before initDialogs, which sets up the toolbar and menuView from these fields.
        toolbar = (Toolbar) findView(R.id.toolbar);
        menuView = (TextView) findView(R.id.tv_menu);
        mainContainer = (LinearLayout) findView(R.id.ll_main_container);

        // 是否用车
        useCarLayout = (RelativeLayout) findView(R.id.rl_use_car);
        useCarButton = (Button) findView(R.id.btn_use_car);
        // 是否续租
        rerentMaskLayout = (RelativeLayout) findView(R.id.rl_mask_rerent);
        // 底部确认信息
        payConfirmLayout = (LinearLayout) findView(R.id.ll_order_detail_pay_comfirm);
        payTitleView = (TextView) findView(R.id.tv_pay_title);
        priceTotalView = (TextView) findView(R.id.tv_price_total);
        confirmView = (TextView) findView(R.id.tv_confirm);
        // 遮罩
        rerentKnowView = (ImageView) findView(R.id.iv_mask_rerent_know);
        maskLayout = (RelativeLayout) findView(R.id.rl_mask);

    }

    /**
     * The order of steps matters. The activity subscribes to the EventBus before the fragment is
     * added, so the fragment's events find a subscriber. The extras are read before they are
     * copied into the fragment arguments, and views are bound before initDialogs uses them.
     */
    @Override
    public void initViews() {
        EventBus.getDefault().register(this);
        readIntentArgs();
        bindViews();
        initDialogs();

        //此处对订单详情界面加入两个分类
        //长租订单展示长租订单fragment，短租订单展示短租订单fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // readIntentArgs accepts only rentType 1 or 2 and the field defaults to 1, so exactly one
        // of these branches always adds a fragment. Both branches pass the same orderId, couponId
        // and isNormalOrder arguments.
        if (rentType == 1) {
            OrderDetailShortRentFragment fragment = new OrderDetailShortRentFragment();
            Bundle data = new Bundle();
            data.putString("orderId", orderId);
            data.putString("couponId", couponId);
            data.putBoolean("isNormalOrder", isNormalOrder);
            fragment.setArguments(data);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.ll_main_container, fragment);
            transaction.commit();
        } else if (rentType == 2) {
            OrderDetailLongRentFragment fragment = new OrderDetailLongRentFragment();
            Bundle data = new Bundle();
            data.putString("orderId", orderId);
            data.putString("couponId", couponId);
            data.putBoolean("isNormalOrder", isNormalOrder);
            fragment.setArguments(data);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.ll_main_container, fragment);
            transaction.commit();
        }
    }

    /**
     * 初始化弹出框
     */
    private void initDialogs() {
        // 标题栏
        ToolbarHelper.initToolbarWithListener(this, toolbar, R.string.order_detail, new ToolbarHelper.NavigationListener() {
            @Override
            public void onNavigationBack() {
                // Toolbar back mirrors onBackPressed, but it posts FromOrderDetailsEvent after
                // navigating rather than before.
                if (isClear) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isClear", true);
                    openActivityClearTop(OrderDetailActivity.this, OrdersManageActivity.class, bundle);
                } else {
                    finish();
                }
                EventBus.getDefault().post(new FromOrderDetailsEvent());
            }
        });
        // The text menu stays hidden until a MenuType event calls setMenu.
        menuView.setVisibility(View.GONE);
        loadingDialog = new LoadingDialog(this);
        // 续租对话框
        rerentDialog = new CommonDialog(this, true);
        // Renewal dialog that asks the user to contact an administrator, shown by MenuType 1. Its
        // right button dials orderDetail.storeContract and does nothing when no order is loaded or
        // the number is empty.
        String content2 = "续租请联系管理员!";
        rerentDialog.setContentWithListeners("温馨提示", content2, "稍后联系", "现在联系", new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                rerentDialog.dismiss();
            }
        }, new CommonDialog.RightListener() {
            @Override
            public void onRightClick() {
                rerentDialog.dismiss();
                if (orderDetail != null && !StringUtil.isEmpty(orderDetail.storeContract)) {
                    AppHelper.callPhone(OrderDetailActivity.this, orderDetail.storeContract);
                }
            }
        });

        // 取消订单对话框
        cancelDialog = new CommonDialog(this, false);
        // Default cancel text with a literal xxx. This dialog's right button goes to
        // requestCancelReasons; checkCancelFee replaces the field with a dialog showing the real
        // fee.
        String strCancel = "取消订单需支付违约金xxx元，您是否继续？";
        cancelDialog.setContentWithListeners("取消订单", strCancel, "确定", "取消",
                new CommonDialog.LeftListener() {
                    @Override
                    public void onLeftClick() {
                        cancelDialog.dismiss();
                    }
                }, new CommonDialog.RightListener() {
                    @Override
                    public void onRightClick() {
                        cancelDialog.dismiss();
                        requestCancelReasons();
                    }
                });

        // Its default confirm action cancels directly. onCancelClicked and confirmCancel install
        // their own listener before showing it.
        cancelTipDialog = new CommonDialog(this, true, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                cancelOrderRequest();
            }
        });
        // The warning says that five cancellations in one day block renting for the rest of that
        // day.
        String cancelTips =
                "每日取消订单累计达到5次，当日将不能在再租用车辆，您是否确认取消订单？";
        cancelTipDialog.setTexts("订单提醒", cancelTips, "取消", "确定");

        // Single-button notice with an empty title and text and no-op listeners.
        noticeDialog = new CommonDialog(this, true,
                new CommonDialog.DialogListener() {
                    @Override
                    public void onRightClick() {
                    }

                    @Override
                    public void onLeftClick() {
                    }
                });
        noticeDialog.setTexts("", "", "确定", null);

    }

    private void readIntentArgs() {
        // Every field keeps its default when the intent or its extras are missing. A rentType
        // outside 1 and 2, including the 0 that getInt returns for an absent key, keeps the
        // short-rent default of 1.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle data = intent.getExtras();
            if (data != null) {
                orderId = data.getString("orderId");
                int tmpType = data.getInt("rentType");
                if (tmpType == 1 || tmpType == 2) {
                    rentType = tmpType;
                }
                // getBoolean returns false when the key is absent, so isClear is only set to
                // null-free values when extras exist.
                isClear = data.getBoolean("isClear");
                DebugLog.logInfo(TAG, "orderId = " + orderId);
                isNormalOrder = data.getBoolean("isNormalOrder", false);
            }
        }
    }

    /**
     * widget click callback
     *
     * @param v
     */
    @Override
    public void widgetClick(View v) {
        // Click router for the views that have this activity as their listener: the use-car
        // button, the renewal-mask button, the coupon row, the order-status row and, in amount
        // mode, the confirm button.
        switch (v.getId()) {
            case R.id.btn_use_car:
                // Made unclickable before opening vehicle control, so a double tap cannot open
                // that screen twice.
                useCarButton.setClickable(false);
                Bundle bundle = new Bundle();
                bundle.putString("orderId", orderId);
                openActivity(VehicleControlActivity2.class, bundle);
                break;
            case R.id.iv_mask_rerent_know:
                rerentMaskLayout.setVisibility(View.GONE);
                break;
            case R.id.rl_choose_coupon:
                // Request code 110 is matched in onActivityResult. The current coupon flag and id
                // are passed so the chooser starts from the present choice.
                if (!StringUtil.isEmpty(orderId)) {
                    Intent tmpIntent = new Intent(OrderDetailActivity.this,
                            ChooseCouponActivity.class);
                    Bundle tmpData = new Bundle();
                    tmpData.putString("orderId", orderId);
                    tmpData.putBoolean("useCouponOrNot", useCoupon);
                    tmpData.putString("couponId", couponId);
                    tmpIntent.putExtras(tmpData);
                    startActivityForResult(tmpIntent, 110);
                } else {
                    ToastUtil.showToast(this.getApplicationContext(),
                            "order id is null！");
                }

                break;
            case R.id.rl_order_status:
                // Requires a loaded order with an id. What is passed on is the activity's own
                // orderId and rentType, the latter as text such as "2".
                if (orderDetail != null && !StringUtil.isEmpty(orderDetail.orderId)) {
                    Bundle tmpDate = new Bundle();
                    tmpDate.putString("orderId", orderId);
                    tmpDate.putString("rentType", rentType + "");
                    openActivity(ViolationActivity.class, tmpDate);
                }
                break;
            case R.id.tv_confirm:
                // Clicks before the order loads are ignored. The first click locks the button and
                // starts payment. A click while confirmBusy is set only clears the flag, and
                // resetState clears it as well.
                if (orderDetail != null) {
                    if (!confirmBusy) {
                        confirmBusy = true;
                        confirmView.setEnabled(false);
                        submitPayOrder();
                    } else {
                        confirmBusy = false;
                    }
                }
                break;
        }
    }


    private void submitPayOrder() {
        // Pays the full order amount as order type 2: orderAmount and needPay both take
        // orderDetail.orderAmount, and the order reaches DividTimePayActivity as JSON under the
        // key order.
        Bundle data = new Bundle();
        DividOrderBean order = new DividOrderBean();
        order.orderAmount = orderDetail.orderAmount;
        order.orderId = orderId;
        order.orderNumber = orderDetail.orderNumber;
        order.needPay = orderDetail.orderAmount;
        order.orderType = 2;
        data.putString("order", JsonUtil.toJson(order));
        openActivity(DividTimePayActivity.class, data);
    }

    /**
     * Opens the map screen for a car or station; if either coordinate is empty it only shows msg
     * as a toast. stationType is sent only when isNotNullStationType is true, as 0 for a pick-up
     * store and 1 otherwise, and type is always 1. For example, with coordinates present,
     * isNotNullStationType true and isPickCarStore false, the screen receives stationType 1.
     */
    public void openCarLocation(String latitude, String longitude,
                                String pickCarAddress, boolean isNotNullStationType, String msg,
                                boolean isPickCarStore) {
        if (StringUtil.isEmpty(latitude) || StringUtil.isEmpty(longitude)) {
            ToastUtil.showToast(getApplicationContext(), msg);
            return;
        }
        Bundle tmpData = new Bundle();
        tmpData.putString("latitude", latitude);
        tmpData.putString("longitude", longitude);
        if (isNotNullStationType) {
            if (isPickCarStore) {
                tmpData.putString("stationType", "0");
            } else {
                tmpData.putString("stationType", "1");
            }
        }
        tmpData.putString("type", "1");
        tmpData.putString("pickCarAddress", pickCarAddress);
        openActivity(CarOrStationLocActivity2.class, tmpData);
    }

    private void pickUpCar() {
        // Sends the pick-up request for this order while the loading dialog is shown. On success
        // it clears the currentOrder preference and schedules resetState 500 ms later through
        // handler message 1. On error the message goes to the base callback's onMessage.
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        loadingDialog.show();
        NetHelper.get(this, ApiUrls.PICK_UP_CAR, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                Preferences.putBoolean(getApplicationContext(),
                        "currentOrder", false);
                loadingDialog.dismiss();
                handler.sendEmptyMessageDelayed(1, 500);
            }

            @Override
            public void onError(String errorCode, String message) {
                loadingDialog.dismiss();
                super.onMessage(message);
            }
        });
    }

    /**
     * Builds the bottom pay panel from an amount and a pay type, and statuses 6 and 7 hide the
     * panel and stop. When the order has extra refunds, the derate total from DerateSummary is
     * subtracted and clamped at zero. For example, number 120 with derateAmount 30 displays 90
     * through formatMoney, and a derateAmount of 150 displays 0. Without refunds the amount is
     * shown as given.
     */
    private void showPayPanel(Double number, final int payType) {
        DebugLog.logInfo(TAG, "showBottomPayPanel number = " + number + ", payType = " + payType);
        if ("6".equals(orderDetail.status) || "7".equals(orderDetail.status)) {
            payConfirmLayout.setVisibility(View.GONE);
            return;
        }
        payConfirmLayout.setVisibility(View.VISIBLE);
        // Posted on every call that passes the status check, before the amount is drawn.
        EventBus.getDefault().post(new OrderDetailModels.ShowCouponEvent());
        if (orderDetail.extraRefunds != null && orderDetail.extraRefunds.size() != 0) {
            number = Math.max(0d, number - derateAmount);
            setTextOrEmpty(priceTotalView, "¥" + StringUtil.formatMoney(number));
        } else {
            setTextOrEmpty(priceTotalView, "¥" + StringUtil.formatMoney(number));
        }

        // needPay is sent as an absolute value. A derate larger than the total leaves it at
        // zero.
        final String needPay = "" + Math.abs(number.doubleValue());
        // Pay type 7 relabels the button to switch to online payment and the title to pay at the
        // store; other types keep the labels already set.
        if (payType == 7) {
            confirmView.setText("改为在线支付");
            payTitleView.setText("需到店支付:");
        }

        // Replaces any earlier confirm listener, including this activity. From here on,
        // widgetClick no longer handles tv_confirm until amount mode sets the activity back as the
        // listener.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 是否已经选择在门店支付
                if (payType == 7) {
                    // The stored longOrderId marks an order that may be paid at the store. Only
                    // when it matches this order is the user asked to pay now, and choosing pay
                    // continues to checkPayAmount.
                    String longOrderId = Preferences.getString(getApplicationContext(), "longOrderId",
                            "");
                    if (!StringUtil.isEmpty(longOrderId) && orderDetail.orderId.equals(longOrderId)) {
                        final CommonDialog toPayDialog = new CommonDialog(OrderDetailActivity.this, false,
                                new CommonDialog.DialogListener() {

                                    @Override
                                    public void onRightClick() {

                                    }

                                    @Override
                                    public void onLeftClick() {

                                    }
                                });
                        String msg = "此订单可到店支付，是否选择立即支付";
                        toPayDialog.setTexts("温馨提示", msg, "取消", "支付");
                        // Replaces the no-op listener given to the constructor. The left button
                        // has no action of its own.
                        toPayDialog.setListener(new CommonDialog.DialogListener() {

                            @Override
                            public void onRightClick() {
                                checkPayAmount(needPay, payType);

                            }

                            @Override
                            public void onLeftClick() {

                            }
                        });
                        toPayDialog.showTips();
                        return;
                    }
                }
                // Every other case goes straight to the server amount check.
                checkPayAmount(needPay, payType);
            }
        });
    }

    private void goToPay(final String needPay, final int payType) {
        // Disables the confirm button, then opens DividTimePayActivity with the order as JSON plus
        // derateStr. needPay serves as both the order amount and the sum to pay, and payType
        // becomes the order type.
        confirmView.setEnabled(false);
        Bundle data = new Bundle();
        DividOrderBean order = new DividOrderBean();
        order.orderAmount = needPay;
        order.orderId = orderId;
        order.orderNumber = orderDetail.orderNumber;
        order.orderType = payType;
        order.needPay = needPay;
        // For pay type 9, unpaid extra fees (status "0") are listed by sequence, each followed by
        // X. For example, unpaid fees with sequences 2 and 5 and a paid fee 3 give "2X5X", while
        // no unpaid fee leaves extrafees unset. A paidFare of exactly "0" also turns on
        // isShowEvaluate.
        if (9 == payType) {
            StringBuffer sb = new StringBuffer();
            BigDecimal sum = new BigDecimal("0.00");
            if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
                for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                    OrderDetailBean.ExtraFees fees = orderDetail.extrafees.get(i);
                    if ("0".equals(fees.status)) {
                        sb.append(fees.sequence).append("X");
                        BigDecimal data1 = new BigDecimal(fees.amount);
                        sum = sum.add(data1);
                    }
                }
                if (sb.length() > 0) {
                    order.extrafees = sb.toString();
                }
            }
            if (!StringUtil.isEmpty(orderDetail.paidFare)) {
                if (orderDetail.paidFare.equals("0")) {
                    order.isShowEvaluate = true;
                }
            }
        }

        // Short-rent orders in status 3 get the same unpaid-fee list whatever the pay type. When
        // this overlaps with type 9, it overwrites the list built above with an identical string.
        if (rentType == 1 && "3".equals(orderDetail.status)) {
            StringBuffer sb = new StringBuffer();
            if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
                for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                    OrderDetailBean.ExtraFees fees = orderDetail.extrafees.get(i);
                    if ("0".equals(fees.status)) {
                        sb.append(fees.sequence).append("X");
                    }
                }
                if (sb.length() > 0) {
                    order.extrafees = sb.toString();
                    DebugLog.logInfo(TAG, "sure2pay():extrafees:" + order.extrafees);
                }
            }
        }
        data.putString("order", JsonUtil.toJson(order));
        data.putString("derateStr", derateStr);

        openActivity(DividTimePayActivity.class, data);
    }

    private void checkPayAmount(final String needPay, final int payType) {
        // Asks the server for the total still due, given the order and the selected coupon. The
        // returned totalToPay only chooses the branch. The exact string "0.00" shows the zero-pay
        // dialog, and anything else, including an absent field that optString turns into an empty
        // string, continues to goToPay with the locally computed needPay.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        loadingDialog.show();
        NetHelper.get(getApplicationContext(), ApiUrls.PAY_AMOUNT, params,
                new SimpleCallback() {

                    @Override
                    public void onSuccess(String json) {
                        loadingDialog.dismiss();
                        // An empty body only dismisses the loading dialog and opens nothing.
                        if (!StringUtil.isEmpty(json)) {
                            try {
                                // HiddenToken 24 passes the 1, 2 and 4 thresholds, so it hides the
                                // use-car bar, the pay panel and the renewal mask before either
                                // branch runs.
                                EventBus.getDefault().post(new OrderDetailModels.HiddenToken(24));
                                JSONObject payObj = new JSONObject(json);
                                String totalToPay = payObj
                                        .optString("totalToPay");
                                if ("0.00".equals(totalToPay)) {
                                    showZeroPayDialog();
                                } else {
                                    goToPay(needPay, payType);
                                }

                            } catch (JSONException e) {

                                // A body that is not JSON is logged, and the panels stay hidden
                                // because the token was posted before parsing.
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onError(String errorCode, String message) {

                        loadingDialog.dismiss();
                        if (!StringUtil.isEmpty(message)) {
                            ToastUtil.showToast(getApplicationContext(),
                                    message);
                        }
                    }
                });
    }

    private void showZeroPayDialog() {
        // A new dialog is built each time, so its left listener dismisses this instance.
        // Confirming runs resetState, which re-enables payment and refreshes the view.
        promptDialog = null;
        promptDialog = new CommonDialog(this, false);
        promptDialog.setContentWithListeners("提示", "您实际支付0元！", "确认", null,
                new CommonDialog.LeftListener() {
                    @Override
                    public void onLeftClick() {
                        promptDialog.dismiss();
                        resetState();
                    }

                }, null);
        promptDialog.showTips();
    }

    /**
     * 设置菜单
     *
     * @param menuContent
     * @param clickListener
     */
    private void setMenu(String menuContent, View.OnClickListener clickListener) {
        // Shows the toolbar text menu with this label. The listener replaces whatever action the
        // previous MenuType event set.
        menuView.setVisibility(View.VISIBLE);
        menuView.setText(menuContent);
        menuView.setOnClickListener(clickListener);
    }

    /**
     * 判断是否要显示续租提示
     */
    private void checkRerentMask() {
        // 判断是否是组合套餐订单
        if (StringUtil.isEmpty(orderDetail.comboType)) {
            // Only orders with an empty comboType are checked. The current time comes from the
            // server, not from the device clock.
            loadingDialog.show();
            NetHelper.get(this, ApiUrls.SERVER_TIME, null,
                    new SimpleCallback() {
                        @Override
                        public void onSuccess(String json) {
                            loadingDialog.dismiss();
                            if(!StringUtil.isEmpty(json))
                            {
                                // Both times are parsed to the minute. If either fails to parse,
                                // only an error is logged and the mask is left as it is.
                                Date serverCur = DateUtils.parse(json, "yyyy-MM-dd HH:mm");
                                Date returnDate = DateUtils.parse(orderDetail.returnCarDate, "yyyy-MM-dd HH:mm");
                                if (serverCur != null && returnDate != null) {
                                    long differ = returnDate.getTime() - serverCur.getTime();
                                    // The mask applies when the return time is still ahead but at
                                    // most 15 minutes away. For example, a return at 14:30 with
                                    // server time 14:20 gives 600000 ms, which is within 900000,
                                    // so it applies. Server times of 14:10 or 14:31 do not apply.
                                    if (differ <= 1000 * 60 * 15 && differ > 0) {
                                        boolean isNeedLog = true;
                                        // The show_rerent_mask preference holds a comma-separated
                                        // list of order ids that have already shown the mask, so
                                        // each recorded order shows it only once on this device.
                                        List<String> showRerentMaskList = StringUtil.split(Preferences.getString(
                                                OrderDetailActivity.this, "show_rerent_mask", ""), ",");
                                        if(showRerentMaskList!=null&&showRerentMaskList.size()>0)
                                        {
                                            if(showRerentMaskList.contains(orderId)){
                                                isNeedLog = false;
                                            }
                                        }
                                        if (isNeedLog) {
                                            if (showRerentMaskList == null) {
                                                showRerentMaskList = new ArrayList<String>();
                                            }
                                            // This order is appended and saved before the mask
                                            // appears, so leaving without tapping the button still
                                            // counts as shown.
                                            showRerentMaskList.add(orderId);
                                            String retentionStr = StringUtil.join(showRerentMaskList, ",");
                                            Preferences.putString(OrderDetailActivity.this, "show_rerent_mask", retentionStr);

                                            rerentMaskLayout.setVisibility(View.VISIBLE);
                                            rerentKnowView.setOnClickListener(OrderDetailActivity.this);
                                        }
                                    } else {
                                        // Outside the window the mask is hidden and its button
                                        // listener removed. Inside the window, an order already in
                                        // the list leaves the mask untouched.
                                        rerentMaskLayout.setVisibility(View.GONE);
                                        rerentKnowView.setOnClickListener(null);
                                    }
                                } else {
                                    DebugLog.logError(TAG,
                                            "获取的服务器当前时间,或者 订单的还车时间解析错误!!!!!!!!!!!!!");
                                }
                            }

                        }

                        @Override
                        public void onError(String errorCode, String message) {
                            loadingDialog.dismiss();
                            if (!StringUtil.isEmpty(message)) {
                                ToastUtil.showToast(OrderDetailActivity.this,
                                        message);
                            }
                        }
                    });
        }
    }

    /**
     * 取消订单请求
     */
    private void cancelOrderRequest() {
        // Cancels the order on the server. On success it shows a toast, may file the reason
        // through sendCancelFeedback, and queues handler message 1 so that resetState refreshes
        // the page. On error, handleError gets a retry that sends this same request again.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        loadingDialog.show();
        NetHelper.get(this, ApiUrls.CANCEL_ORDER, params,
                new SimpleCallback() {
                    @Override
                    public void onSuccess(String json) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(getApplication(), "取消订单成功");
                        // Skipped for combo-order cancels, which set refreshAfterCancel to false
                        // and never pick a reason.
                        if (refreshAfterCancel) {
                            sendCancelFeedback();
                        }
                        handler.sendEmptyMessageAtTime(1, 1000);
                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        loadingDialog.dismiss();
                        handleError(errorCode, message, new RetryListener() {
                            @Override
                            public void onRetry(View view) {
                                cancelOrderRequest();
                            }
                        });

                    }
                });
    }

    /**
     * 提交取消反馈
     */
    private void sendCancelFeedback() {
        // Sends cancelReason, encoded, as type 1 feedback for the order. Every callback, including
        // onMessage and onVolleyError, only dismisses the loading dialog, so the user sees no
        // result of this submission.
        loadingDialog.show();
        Map<String, String> tmpParams = new HashMap<String, String>();
        tmpParams.put("content", StringUtil.encode(cancelReason));
        tmpParams.put("type", "1");
        tmpParams.put("orderId", orderDetail.orderId);
        tmpParams.put("orderNumber", orderDetail.orderNumber);
        NetHelper.get(this, ApiUrls.CANCEL_FEEDBACK, tmpParams,
                new SimpleCallback() {
                    @Override
                    public void onSuccess(String v) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onMessage(String message) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onVolleyError(VolleyError error) {
                        loadingDialog.dismiss();
                    }
                });

    }

    /**
     * Starts a renewal unless isComboRerentBlocked stops it. A plain success opens
     * DelayOrderActivity with the server's renewalExist (defaulting to "false"), rentHour and
     * type, plus the order's number, return date and id. A detailed error with code ec00058 offers
     * to cancel or pay the pending renewal, and any other detailed error goes through onSuccess
     * with its body. Plain errors that carry a message show either a contact dialog or a plain
     * notice, depending on the code.
     */
    private void openRerent() {
        if (!isComboRerentBlocked()) {
            loadingDialog.show();
            Map<String, String> tmpParams = new HashMap<String, String>();
            tmpParams.put("orderId", orderId);
            NetHelper.get(this, ApiUrls.RERENT_ORDER,
                    tmpParams, new DetailedCallback() {

                        @Override
                        public void onSuccess(String json) {

                            loadingDialog.dismiss();
                            Bundle tmpBundle = new Bundle();
                            try {
                                JSONObject obj = new JSONObject(json);
                                tmpBundle.putString("renewalExist",
                                        obj.optString("renewalExist", "false"));
                                tmpBundle.putString("orderNumber",
                                        orderDetail.orderNumber);
                                tmpBundle.putString("returnCarDate",
                                        orderDetail.returnCarDate);
                                tmpBundle.putString("orderId",
                                        orderDetail.orderId);
                                tmpBundle.putString("rentHour",
                                        obj.optString("rentHour"));
                                tmpBundle.putString("type",
                                        obj.optString("type"));
                                openActivity(DelayOrderActivity.class,
                                        tmpBundle);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onDetailedError(String errorCode,
                                                    String msg, final String json) {
                            loadingDialog.dismiss();
                            // ec00058 reuses one delayContactDialog, created the first time it is
                            // needed and given fresh texts and listeners on each use.
                            if ("ec00058".equalsIgnoreCase(errorCode)) {
                                if (delayContactDialog == null) {
                                    delayContactDialog = new CommonDialog(OrderDetailActivity.this, false);
                                }
                                delayContactDialog
                                        .setContentWithListeners(
                                                "温馨提示",
                                                msg,
                                                "取消订单",
                                                "支付订单",
                                                new CommonDialog.LeftListener() {

                                                    @Override
                                                    public void onLeftClick() {
                                                        delayContactDialog.dismiss();
                                                        // Replaces the shared loading dialog with one
                                                        // showing wait text before cancelRerentRequest runs.
                                                        // Both callbacks of that request dismiss whichever
                                                        // instance the field holds at that moment.
                                                        loadingDialog = null;
                                                        loadingDialog = new LoadingDialog(
                                                                OrderDetailActivity.this, "请稍后", false);
                                                        loadingDialog.show();
                                                        cancelRerentRequest();
                                                    }
                                                },
                                                new CommonDialog.RightListener() {

                                                    @Override
                                                    public void onRightClick() {
                                                        // The error body goes on unchanged under data, with
                                                        // the order number under orderNum. A body that is
                                                        // not JSON leaves the dialog open and opens nothing.
                                                        Bundle tmpBundle = new Bundle();
                                                        try {
                                                            JSONObject obj = new JSONObject(json);
                                                            System.out.println(obj.toString() + "hahah");
                                                            tmpBundle.putString("data", obj.toString());
                                                            tmpBundle.putString("orderNum", orderDetail.orderNumber);
                                                            delayContactDialog.dismiss();
                                                            openActivity(DelayOrderUnPaidActivity.class, tmpBundle);
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }

                                                    }
                                                }
                                        );

                                delayContactDialog.showTips();
                            } else {
                                // Other detailed errors reuse the success path, so their body is
                                // read with the same optString calls: missing fields arrive as
                                // empty text, or as "false" for renewalExist.
                                onSuccess(json);
                            }
                        }

                        @Override
                        public void onError(String errorCode, String message) {
                            loadingDialog.dismiss();
                            if (!StringUtil.isEmpty(message)) {
                                promptDialog = null;
                                promptDialog = new CommonDialog(
                                        OrderDetailActivity.this, false);
                                // Codes map to cases: ec00053 stays 0, ec00047 becomes 1, ec00060
                                // becomes 2, ec00051 becomes 3, and any other code becomes -1.
                                // Cases 0 to 3 all get the same contact dialog, so only -1 is
                                // handled differently.
                                int errorCase = 0;
                                switch (errorCode) {
                                    case "ec00047":
                                        errorCase = 1;
                                        break;
                                    case "ec00053":
                                        break;
                                    case "ec00060":
                                        errorCase = 2;
                                        break;
                                    case "ec00051":
                                        errorCase = 3;
                                        break;
                                    default:
                                        errorCase = -1;
                                        break;
                                }
                                switch (errorCase) {
                                    case 0:
                                    case 1:
                                    case 2:
                                    case 3:
                                        promptDialog
                                                .setContentWithListeners(
                                                        "温馨提示", message,
                                                        "稍后联系",
                                                        "现在联系",
                                                        new CommonDialog.LeftListener() {
                                                            @Override
                                                            public void onLeftClick() {
                                                                promptDialog
                                                                        .dismiss();
                                                            }
                                                        },
                                                        new CommonDialog.RightListener() {

                                                            @Override
                                                            public void onRightClick() {
                                                                // Dials orderDetail.companyContact, not the store
                                                                // contact that the toolbar renewal dialog uses.
                                                                AppHelper
                                                                        .callPhone(
                                                                                OrderDetailActivity.this,
                                                                                orderDetail.companyContact);
                                                                promptDialog
                                                                        .dismiss();
                                                            }
                                                        });
                                        promptDialog.showTips();
                                        break;
                                    default:
                                        // Unknown codes get a single-button notice that only
                                        // closes.
                                        promptDialog
                                                .setContentWithListeners(
                                                        "温馨提示", message,
                                                        "确定", null,
                                                        new CommonDialog.LeftListener() {

                                                            @Override
                                                            public void onLeftClick() {
                                                                promptDialog
                                                                        .dismiss();
                                                            }
                                                        }, null);
                                        promptDialog.showTips();
                                }

                            }

                        }
                    });

        }
    }

    //判断组合套餐订单是否可以续租
    private boolean isComboRerentBlocked() {
        // comboType "2" blocks renewal. It shows a notice that midday service rentals have a fixed
        // length and returns true. Any other comboType, including null, returns false.
        if ("2".equals(orderDetail.comboType)) {
            CommonDialog dialog = new CommonDialog(this, false);
            String callContent = "午间服务用车为固定租用时长，不支持续租功能，请您合理安排好用车时间，给您带来的不便敬请谅解";
            dialog.setTexts("温馨提示", callContent,
                    "确定", null);
            dialog.showTips();
            return true;
        }
        return false;
    }

    /**
     * 取消续租
     */
    private void cancelRerentRequest() {
        // Cancels the pending renewal. It shows no loading dialog itself, because its caller has
        // already shown one, and both outcomes dismiss it.
        Map<String, String> params = new HashMap<String, String>();
        params.put("orderId", orderId);
        NetHelper.get(this, ApiUrls.CANCEL_RERENT, params,
                new SimpleCallback() {
                    @Override
                    public void onSuccess(String json) {
                        loadingDialog.dismiss();
                        ToastUtil.showToast(OrderDetailActivity.this,
                                "续租订单已取消");
                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        loadingDialog.dismiss();
                        if (!StringUtil.isEmpty(message)) {
                            ToastUtil.showToast(OrderDetailActivity.this, message);
                        }
                    }
                });
    }

    /**
     * Cancel action for MenuType 3. Orders in status "0" skip the fee check: a non-combo order
     * (isComboOrder "0") goes to the reason list, and any other value shows the five-per-day
     * warning, whose confirm cancels directly without feedback. Every other status first asks the
     * server for the cancel fee.
     */
    private void onCancelClicked() {
        if ("0".equals(orderDetail.status)) {
            if ("0".equals(orderDetail.isComboOrder)) {
                requestCancelReasons();
            } else {
                cancelTipDialog.setListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onLeftClick() {

                    }

                    @Override
                    public void onRightClick() {
                        refreshAfterCancel = false;
                        cancelOrderRequest();
                    }
                });
                cancelTipDialog.showTips();
            }

        } else {
            checkCancelFee(orderDetail.orderId);
        }
    }

    /**
     * Fetches the type 1 cancel reasons for the order, parsed with Gson as a list of EvaluateBean
     * whose content strings become the rows. An "other reason" entry is then appended last, and
     * showCancelReasonDialog treats that last row as free text. Failures of any kind only dismiss
     * the loading dialog.
     */
    private void requestCancelReasons() {
        String url = ApiUrls.CANCEL_REASONS;
        Map<String,String> reqParams = new HashMap<String,String>();
        reqParams.put("type", "1");
        reqParams.put("orderId",orderDetail.orderId);
        SimpleCallback callback = new SimpleCallback() {


            @Override
            public void onSuccess(String json) {
                loadingDialog.dismiss();
                Gson gson = new Gson();
                List<EvaluateBean> evaluates = gson.fromJson(json,new TypeToken<ArrayList<EvaluateBean>>(){}.getType());
                DebugLog.logInfo("evaluates",evaluates.toString());
                List<String> list = new ArrayList<String>();
                for(int i = 0;i<evaluates.size();i++){
                    list.add(evaluates.get(i).content);
                }
                // With an empty server list the dialog still has this one row, which is why
                // showCancelReasonDialog opens the text box at once when the list size is 1.
                list.add("其他原因");
                showCancelReasonDialog(list);
            }


            @Override
            public void onMessage(String message) {
                loadingDialog.dismiss();
            }

            @Override
            public void onError(String errorCode, String message) {
                loadingDialog.dismiss();
            }

            @Override
            public void onVolleyError(VolleyError error) {
                loadingDialog.dismiss();
            }
        };
        loadingDialog.show();
        NetHelper.get(this,url,reqParams,callback);
    }

    /**
     * Index of the last tapped row in the reasons dialog, 0 (the first row) until a row is tapped.
     */
    private int selectedReasonIndex = 0;
    /**
     * Text that sendCancelFeedback submits; it is set when the reasons dialog is confirmed.
     */
    private String cancelReason;
    /**
     * Shows a single-choice list of reasons with a free-text box limited to 100 characters, used
     * when the last row is chosen. Confirming stores the chosen row's text, or the box text for
     * the last row, in cancelReason and then sends the cancel request. The cancel area only closes
     * the dialog.
     */
    private void showCancelReasonDialog(List<String> reasons) {
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(OrderDetailActivity.this).inflate(R.layout.dialog_cancel_reasons, null);
        reasonsDialog = new Dialog(OrderDetailActivity.this, R.style.ReasonsDialog);
        // A plain ColorDrawable background replaces the window's default frame.
        reasonsDialog.getWindow().setBackgroundDrawable(new ColorDrawable());

        // The content view is set after show(), and the findViewById lookups below read that
        // content, so they have to come after it.
        reasonsDialog.show();
        reasonsDialog.getWindow().setContentView(rl);
        TextView tv_warning = (TextView) reasonsDialog.findViewById(R.id.tv_warning);
        // The warning line appears only for orders in status "0".
        if("0".equals(orderDetail.status)){
            tv_warning.setVisibility(View.VISIBLE);
        }else{
            tv_warning.setVisibility(View.GONE);
        }
        final EditText et_others = (EditText)reasonsDialog.findViewById(R.id.et_others);
        if(reasons.size()==1){
            et_others.setVisibility(View.VISIBLE);
        }
        InputFilter[] filters =  StringUtil.createInputFilters(100);
        et_others.setFilters(filters);
        RelativeLayout rl_cancel = (RelativeLayout) reasonsDialog.findViewById(R.id.rl_cancel);
        rl_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reasonsDialog.dismiss();
            }
        });
        RelativeLayout rl_sure = (RelativeLayout) reasonsDialog.findViewById(R.id.rl_sure);
        rl_sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Dismisses the dialog first, then records the reason. For example, three server
                // reasons plus the other-reason row give a size of 4, so index 3 takes the typed
                // text and indices 0 to 2 take the row text.
                reasonsDialog.dismiss();
                //提交原因
                if(selectedReasonIndex == reasons.size()-1){
                    cancelReason = et_others.getText().toString();
                }else{
                    cancelReason = reasons.get(selectedReasonIndex);
                }
                cancelOrderRequest();
            }
        });
        // The adapter gets the reasons as an array in the same order, so list positions line up
        // with selectedReasonIndex.
        final String[] beans = reasons.toArray(new String[reasons.size()]);
        final ReasonAdapter adapter = new ReasonAdapter(OrderDetailActivity.this, beans);
        final ListView lv_reasons = (ListView) reasonsDialog.findViewById(R.id.lv_reasons);
        lv_reasons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // Checks the box inside the tapped row's own view.
                final CheckBox cb_yes_not = (CheckBox) view.findViewById(R.id.cb_yes_not);
                cb_yes_not.setChecked(true);
                // Unchecks every other row by reading the list's child views. getChildAt indexes
                // only the rows currently laid out, so positions are offset by the first visible
                // one and rows off screen are skipped.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (i != position) {
                        View v = lv_reasons.getChildAt(i - lv_reasons.getFirstVisiblePosition());
                        if (v != null) {
                            final CheckBox cb_yes_not_reset = (CheckBox) v.findViewById(R.id.cb_yes_not);
                            cb_yes_not_reset.setChecked(false);
                        }
                    }
                }
                // The last row reveals the text box and any other row hides it. The keyboard is
                // hidden in both cases.
                if(position == adapter.getCount()-1){
                    et_others.setVisibility(View.VISIBLE);
                    ViewUtils.hideKeyboard(OrderDetailActivity.this,et_others);
                }else{
                    et_others.setVisibility(View.GONE);
                    ViewUtils.hideKeyboard(OrderDetailActivity.this,et_others);
                }
                selectedReasonIndex = position;
            }
        });
        lv_reasons.setAdapter(adapter);
        lv_reasons.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    }


    /**
     * try to send request for cancelling order
     */
    private void confirmCancel() {
        // Used by MenuType 2. It shows the cancel warning, but its confirm button is pointed at
        // pickUpCar, replacing whatever listener the dialog had.
        cancelTipDialog.setListener(new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                pickUpCar();
            }
        });
        cancelTipDialog.showTips();
    }

    private void hideMask() {
        // Called when an order arrives through OrderDetailHolder.
        maskLayout.setVisibility(View.GONE);
    }

    /**
     * Asks the server what cancelling costs. When money is non-empty, it shows a new cancel dialog
     * with the xxx placeholder replaced; for example, money 20.00 asks the user to confirm paying
     * 20.00 to cancel. Continuing cancels combo orders (isComboOrder "1") directly without
     * feedback, sends non-combo orders ("0") to the reason list, and does nothing for other
     * values. An empty money field or bad JSON shows nothing.
     */
    private void checkCancelFee(final String orderId) {
        // check cancel fee
        Map<String, String> tmpParams = new HashMap<String, String>();
        tmpParams.put("orderId", orderId);
        loadingDialog.show();
        NetHelper.get(this, ApiUrls.CANCEL_FEE, tmpParams,
                new SimpleCallback() {
                    @Override
                    public void onSuccess(String json) {
                        loadingDialog.dismiss();
                        DebugLog.logInfo(TAG, json);
                        try {
                            JSONObject obj = new JSONObject(json);
                            String money = obj.optString("money");
                            if (!StringUtil.isEmpty(money)) {
                                String content = "取消订单需缴纳xxx元，您是否确定当前订单取消？";
                                content = content.replace("xxx", money);
                                cancelDialog = new CommonDialog(
                                        OrderDetailActivity.this, false);
                                cancelDialog.setContentWithListeners(
                                        "取消订单", content, "放弃",
                                        "继续", new CommonDialog.LeftListener() {
                                            @Override
                                            public void onLeftClick() {
                                                cancelDialog.dismiss();
                                            }
                                        },
                                        new CommonDialog.RightListener() {
                                            @Override
                                            public void onRightClick() {
                                                cancelDialog.dismiss();
                                                if (orderDetail.isComboOrder.equals("1")) {
                                                    // 是组合套餐订单直接取消
                                                    refreshAfterCancel = false;
                                                    cancelOrderRequest();
                                                } else if (orderDetail.isComboOrder.equals("0")) {
                                                    // 不是组合套餐订单获取取消原因
                                                    requestCancelReasons();
                                                }


                                            }
                                        });
                                cancelDialog.showTips();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(String errorCode, String message) {
                        loadingDialog.dismiss();
                        // Only error ec00095 is shown, in a one-button notice. Other errors just
                        // close the loading dialog.
                        if (errorCode.equals("ec00095")) {
                            final CommonDialog tipsDialog = new CommonDialog(
                                    OrderDetailActivity.this, false);
                            tipsDialog.setContentWithListeners("温馨提示", message,
                                    "确定", null,
                                    new CommonDialog.LeftListener() {

                                        @Override
                                        public void onLeftClick() {

                                            tipsDialog.dismiss();
                                        }
                                    }, null);
                            tipsDialog.showTips();
                        }
                    }
                });
    }

    /**
     * EventBus callbacks
     *
     * @param id
     */
    public void onEventMainThread(String id) {
        // Any non-empty String posted on the bus while this activity is registered becomes the
        // order id; an empty one is ignored.
        if (!StringUtil.isEmpty(id)) {
            orderId = id;
        }
    }

    public void onEventMainThread(
            OrderDetailModels.DerateSummary summaryEvent) {
        // Stored for later use: showPayPanel subtracts derateAmount when the order has extra
        // refunds, and goToPay forwards derateStr to the payment screen.
        derateAmount = summaryEvent.getDerateSum();
        derateStr = summaryEvent.getDerateStr();
    }

    // order data loaded
    public void onEventMainThread(
            OrderDetailModels.OrderDetailHolder getOrderDetailEvent) {
        // orderDetail is first set here, and later events replace it. The handlers that read
        // orderDetail depend on this having run.
        orderDetail = getOrderDetailEvent.getOrderDetail();
        hideMask();
    }

    // coupon status
    public void onEventMainThread(
            OrderDetailModels.CouponSwitch couponSwitchEvent) {
        couponSwitchValue = couponSwitchEvent.getCouponSwitch();
    }

    public void onEventMainThread(OrderDetailModels.OrderStartedEvent showUseCarEvent) {
        // Shows the use-car bar and routes its button to widgetClick, which opens vehicle control.
        useCarLayout.setVisibility(View.VISIBLE);
        useCarButton.setOnClickListener(this);
    }


    /**
     * Amount mode shows the panel with the given amount, or ¥0.00 when it is empty, and routes
     * confirm to widgetClick, which pays the full order amount as type 2. Otherwise the number and
     * pay type go through showPayPanel, which applies the status and derate rules and installs its
     * own confirm listener.
     */
    public void onEventMainThread(OrderDetailModels.OrderAmount showBottomPayEvent) {
        if (showBottomPayEvent.isAmountMode()) {
            payConfirmLayout.setVisibility(View.VISIBLE);
            if (!StringUtil.isEmpty(showBottomPayEvent.getOrderAmount())) {
                setTextOrEmpty(priceTotalView, "¥" + showBottomPayEvent.getOrderAmount());
            } else {
                setTextOrEmpty(priceTotalView, "¥" + "0.00");
            }

            confirmView.setOnClickListener(this);
        } else {
            DebugLog.logInfo(TAG, "not simple");
            showPayPanel(showBottomPayEvent.getNumber(), showBottomPayEvent.getType());
        }
    }

    public void onEventMainThread(OrderDetailModels.ShowRerentMask showRerentMaskEvent) {
        // Every ShowRerentMask event triggers a new server-time request.
        checkRerentMask();
    }

    public void onEventMainThread(OrderDetailModels.HiddenToken hiddenViewEvent) {
        // The token works as a level: 1 or more hides the use-car bar, 2 or more also hides the
        // pay panel, and 4 or more also hides the renewal mask. For example, 3 hides the first
        // two, and the 24 posted by checkPayAmount hides all three. Level 0 is handled below.
        int hiddenToken = hiddenViewEvent.getHiddenToken();
        DebugLog.logInfo("nihaoa", hiddenToken + "");
        if (hiddenToken >= 1) {
            useCarLayout.setVisibility(View.GONE);
        }
        if (hiddenToken >= 2) {
            payConfirmLayout.setVisibility(View.GONE);
        }
        if (hiddenToken >= 4) {
            rerentMaskLayout.setVisibility(View.GONE);
        }
        // At level 0, an owed fee above zero shows a panel that pays it as order type 7. For
        // example, oweFeeMoney 12.5 shows ¥12.5 and sends 12.5 as both amount and needPay, while
        // "0" or "0.00" falls through to hiding the panel. orderDetail must already be loaded when
        // a level 0 token arrives.
        if (hiddenToken == 0 && (orderDetail.oweFeeMoney != null && Float.parseFloat(orderDetail.oweFeeMoney) > 0)) {
            payConfirmLayout.setVisibility(View.VISIBLE);
            payTitleView.setText("支付金额：");
            priceTotalView.setText("¥" + orderDetail.oweFeeMoney);
            confirmView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    DividOrderBean order = new DividOrderBean();
                    order.orderAmount = orderDetail.oweFeeMoney;
                    order.orderId = orderId;
                    order.orderNumber = orderDetail.orderNumber;
                    order.needPay = orderDetail.oweFeeMoney;
                    order.orderType = 7;
                    data.putString("order", JsonUtil.toJson(order));
                    openActivity(DividTimePayActivity.class, data);

                }
            });

            // Returning here keeps the level 0 hide below from undoing the owed-fee panel.
            return;
        }
        if (hiddenToken == 0) {
            payConfirmLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses the toolbar text menu: 0 hides it, 1 offers renewal through the contact dialog, 2 a
     * cancel that leads to pickUpCar, 3 the regular cancel flow and 4 the online renewal. Any
     * other value leaves the menu unchanged.
     */
    public void onEventMainThread(OrderDetailModels.MenuType menuEvent) {
        switch (menuEvent.getMenuType()) {
            case 0:
                menuView.setVisibility(View.GONE);
                break;
            case 1:
                setMenu("续租", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        rerentDialog.showTips();
                    }
                });
                break;
            case 2:
                setMenu("取消订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        confirmCancel();
                    }
                });
                break;
            case 3:
                setMenu("取消订单", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onCancelClicked();
                    }
                });
                break;
            case 4:
                setMenu("续租", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openRerent();
                    }
                });
                break;
        }
    }

    /**
     * process result from activity ActivityForResult
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog.logInfo(TAG, "onActivityResult  requestCode = " + requestCode + ", resultCode = "
                + resultCode);
        // Only results from the coupon chooser (request 110) change the coupon: 120 selects the
        // returned coupon, and 119 stores the returned id with useCoupon false. For every result,
        // the current choice is then posted as CouponChoice to subscribers.
        if (requestCode == 110 && resultCode == 120) {
            couponId = data.getStringExtra("couponId");
            useCoupon = true;
        } else if (requestCode == 110 && resultCode == 119) {
            couponId = data.getStringExtra("couponId");
            useCoupon = false;
        }
        EventBus.getDefault().post(new OrderDetailModels.CouponChoice(useCoupon, couponId));

    }

    /**
     * Starts empty and changes only through the coupon chooser result. It is sent with pay-amount
     * checks and in the fragment arguments.
     */
    private String couponId = "";
    private int rentType = 1;// 默认是短租 rentType 当前订单类型 // 1 短租 2 长租
    /**
     * Read from the extras with a default of false and only passed on to the fragment.
     */
    private boolean isNormalOrder = false;// 是否是正常订单
    private boolean useCoupon = false;
    /**
     * Derate total from DerateSummary; it stays 0 until that event arrives.
     */
    private double derateAmount = 0;
    private String derateStr = "";
    private String couponSwitchValue;
    private String orderId;

    /**
     * Posts FromOrderDetailsEvent first, then either reopens the orders list with clear-top when
     * isClear is true or goes back normally.
     */
    @Override
    public void onBackPressed() {
        EventBus.getDefault().post(new FromOrderDetailsEvent());
        if (isClear) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isClear", true);
            openActivityClearTop(this, OrdersManageActivity.class, bundle);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in initViews, so the bus stops delivering events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
