/*
 * Shows the detail screen for one short-rent order. It fetches the order, parses it into an
 * OrderDetailBean held in orderDetail, and redraws visibility, texts and fee panels from the
 * numeric order status. Loading is driven by EventBus: a RefreshViewEvent resets the per-load
 * flags and schedules requestOrderDetail through the handler. A successful fetch posts the bean to
 * other subscribers, calls refreshOrderView and then requestCompanyInfo. Each fee panel is an
 * OrderSonDetailHolder added to ll_fee_container and indexed in feeHolders, where tapping one
 * title collapses the others, and panel expansion is delayed through the same handler so
 * onDestroyView can cancel it. Coupon choices, hidden-token bits and a coupon-row trigger also
 * arrive as events, and taps open the violation, coupon and map screens.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.bluetoothPresenter.ByteUtils;
import cn.zaldarix.app.activity.common.CarOrStationLocActivity2;
import cn.zaldarix.app.activity.order.ChooseCouponActivity;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.adapter.DerateAdapter;
import cn.zaldarix.app.bean.CompanyInfo;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.bean.OrderSonPrices;
import cn.zaldarix.app.bean.StationListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;

import com.android.volley.VolleyError;
import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateFormatter;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.DisplayUtil;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the shared click listener for the coupon, order status, telephone and pick-up/return
 * location rows; onClick tells them apart by view id, so a row only reacts once some method has
 * registered `this` on it.
 */
public class OrderDetailShortRentFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.rl_order_status)
    RelativeLayout rl_order_status; // 订单状态的父布局
    @Bind(R.id.tv_order_status_value)
    TextView tv_order_status_value;
    @Bind(R.id.tv_order_number_value)
    TextView tv_order_number_value;
    @Bind(R.id.tv_car_type)
    TextView tv_car_type;              // 车型名称
    @Bind(R.id.tv_car_licence)
    TextView tv_car_licence;            // 车牌号
    @Bind(R.id.tv_company_name)
    TextView tv_company_name;           // 商家名称
    @Bind(R.id.rl_shop_name)
    RelativeLayout rl_shop_name;
    @Bind(R.id.tv_shop_name)
    TextView tv_shop_name;              // 网点名称
    @Bind(R.id.rl_telephone)
    RelativeLayout rl_telephone;      // 电话的父布局
    @Bind(R.id.tv_telephone)
    TextView tv_telephone;            //电话
    @Bind(R.id.tv_label_telephone)
    TextView tv_label_telephone;
    @Bind(R.id.rl_get_car_loc)
    RelativeLayout rl_get_car_loc;      // 取车地点
    @Bind(R.id.rl_return_car_loc)
    RelativeLayout rl_return_car_loc;  // 还车地点
    @Bind(R.id.tv_label_return_car_loc)
    TextView tv_label_return_car_loc;
    @Bind(R.id.deadline_return_car_loc)
    View deadline_return_car_loc;
    @Bind(R.id.tv_pick_car_loc)
    TextView tv_pick_car_loc;
    @Bind(R.id.ll_cannot_use)
    LinearLayout ll_cannot_use;        // 不可用车时间
    @Bind(R.id.tv_canuse_get_time)
    TextView tv_canuse_get_time;
    @Bind(R.id.tv_canuse_pre_return_time)
    TextView tv_canuse_pre_return_time;
    @Bind(R.id.tv_pre_return)
    TextView tv_pre_return;
    @Bind(R.id.deadline_use_car)
    View deadline_use_car;              // 可以使用车的时间线
    @Bind(R.id.ll_can_use)
    LinearLayout ll_can_use;           // 可以用车时间
    @Bind(R.id.deadline_real_use_time)
    View deadline_real_use_time;        // 实际使用时间的时间线
    @Bind(R.id.deadline_balance_pay)
    View deadline_balance_pay;        // 结算支付的时间线
    @Bind(R.id.rl_real_used_time)
    RelativeLayout rl_real_used_time;
    @Bind(R.id.tv_real_used_time)
    TextView tv_real_used_time;
    @Bind(R.id.tv_get_car_loc)
    TextView tv_get_car_loc;
    @Bind(R.id.tv_return_car_loc)
    TextView tv_return_car_loc;
    @Bind(R.id.ll_fee_container)
    LinearLayout ll_fee_container;
    @Bind(R.id.rl_illegal_fee)
    RelativeLayout rl_illegal_fee;   //违章费用父布局
    @Bind(R.id.tv_order_using_illegal_status)
    TextView tv_order_using_illegal_status;
    @Bind(R.id.rl_order_using_illegal_status)
    RelativeLayout rl_order_using_illegal_status;
    @Bind(R.id.v_derate_seperate)
    View v_derate_seperate;
    @Bind(R.id.deadline5)
    View deadline5;
    @Bind(R.id.rv_derate)
    RecyclerView rv_derate;
    /**
     * Feeds rv_derate with the order's extra refunds; showExtraRefunds replaces its list contents
     * on each refresh.
     */
    private DerateAdapter derateAdapter;
    @Bind(R.id.deadline_journey_distance)
    View deadline_journey_distance;
    @Bind(R.id.deadline_journey_distance1)
    View deadline_journey_distance1;
    @Bind(R.id.rl_journey_distance)
    RelativeLayout rl_journey_distance;
    @Bind(R.id.v_derate_seperate1)
    View v_derate_seperate1;
    @Bind(R.id.rl_choose_coupon)
    RelativeLayout rl_choose_coupon;
    @Bind(R.id.tv_choose_coupon)
    TextView tv_choose_coupon;

    @Bind(R.id.rl_take_car_time)
    RelativeLayout rl_take_car_time; //拿车时间
    @Bind(R.id.take_car_time_textView)
    TextView take_car_time_textView;


    /**
     * Starts as "1" and is overwritten only when the company info response carries a non-empty
     * switch; requestCompanyInfo compares it with "0" to hide the coupon row for combo orders.
     */
    private String couponSwitch = "1";//优惠券开关
    private String orderId;
    /**
     * Comes from the fragment arguments and is later replaced by CouponChoice events; the current
     * value is sent with each order detail request and passed to the coupon picker.
     */
    private String couponId;
    private View rootView;
    /**
     * Replaced only when a fetched response parses to a non-null bean, so every rendering method
     * assumes it is non-null and reads it without checks.
     */
    private OrderDetailBean orderDetail;
    /**
     * Set by sumArrears when unpaid extra fees add up to more than zero, and cleared only by
     * RefreshViewEvent.
     */
    private boolean hasArrears = false;
    /**
     * Records that showTotalFee already posted an arrears amount, so its fallback arrears post at
     * the end is skipped; cleared only by RefreshViewEvent.
     */
    private boolean arrearsNotified = false;
    /**
     * Read from the arguments; while true and the status is 7, every refresh shows the
     * cancellation tip, and any other status clears it for good.
     */
    private boolean normalOrder = false;
    private LoadingDialog loadingDialog;
    private CommonDialog confirmDialog;
    /**
     * Running total of pending refunds of type "2"; showTotalFee subtracts it from the amount
     * still to pay.
     */
    private double extraRefundTotal = 0.0;
    /**
     * Sequences of the counted refunds, each followed by "Y"; while it stays empty, each refresh
     * reruns showExtraRefunds.
     */
    private String refundSequences = "";
    /**
     * Holds fee panels in the order they were added since the last refresh; the click handlers
     * capture an index into this list, so it must be cleared and rebuilt together with
     * ll_fee_container.
     */
    private List<OrderSonDetailHolder> feeHolders = new ArrayList<OrderSonDetailHolder>();

    /**
     * Makes the insurance/deposit summary appear on only the first panel that asks for it; reset
     * only by RefreshViewEvent, not by refreshOrderView.
     */
    private boolean sofmpShown = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and bound first because bindListeners and initViews touch
        // bound views.
        rootView = inflater.inflate(R.layout.fragment_short_rent_order_detail, container, false);
        ButterKnife.bind(this, rootView);
        // Registration here pairs with the unregister in onDestroyView; from this point the
        // onEventMainThread methods below receive events.
        EventBus.getDefault().register(this);
        bindListeners();
        initViews();
        // Only stores the arguments; no fetch starts here, and the order is loaded when a
        // RefreshViewEvent schedules message 99 (or a retry fires).
        readArguments();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinds views, stops events and then drops every pending handler message, so a delayed
        // reload or panel expansion cannot touch views that are gone.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }

    /**
     * Requires the fragment to have been created with an arguments Bundle; it also creates the
     * loading dialog used by both network requests.
     */
    private void readArguments() {
        loadingDialog = new LoadingDialog(getActivity());
        Bundle arguments = getArguments();
        orderId = arguments.getString("orderId");
        couponId = arguments.getString("couponId");
        // A missing "isNormalOrder" key reads as false.
        normalOrder = arguments.getBoolean("isNormalOrder");
        DebugLog.logInfo("OrderDetailShortRentFragment", "orderId = " + orderId);
        DebugLog.logInfo("OrderDetailShortRentFragment", "couponId = " + couponId);
    }

    /**
     * Fetches the order with the current orderId and couponId, showing the loading dialog until
     * either callback dismisses it.
     */
    private void requestOrderDetail() {
        DebugLog.logInfo("OrderDetailShortRentFragment", "获取订单详情~!");
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        loadingDialog.show();
        NetHelper.get(getActivity(), ApiUrls.ORDER_DETAIL, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                DebugLog.logInfo("OrderDetailShortRentFragment", data);
                Log.i("xiangqing:", data);
                // If parsing yields null the previous bean stays in place and nothing is redrawn.
                orderDetail = JsonUtil.fromJson(data, OrderDetailBean.class);
                if (orderDetail != null) {
                    DebugLog.logInfo("OrderDetailShortRentFragment", "获取到了订单详情信息,刷新界面显示");
                    // Other subscribers get the new bean before this fragment redraws, and the
                    // company request runs last because its callback reads orderDetail.
                    EventBus.getDefault().post(new OrderDetailModels.OrderDetailHolder(orderDetail));
                    refreshOrderView();
                    requestCompanyInfo();
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Error handling is delegated to the host activity, which is cast to BaseActivity;
                // its retry action reissues this same request.
                loadingDialog.dismiss();
                ((BaseActivity) getActivity()).handleError(code, msg, new BaseActivity.RetryListener() {
                    @Override
                    public void onRetry(View view) {
                        loadingDialog.show();
                        requestOrderDetail();
                    }
                });
            }
        });
    }

    /**
     * Loads company settings to learn the coupon switch, then may hide the coupon row for combo
     * orders of charge type "1".
     */
    private void requestCompanyInfo() {
        String comCode = AppHelper.getComCode(MyApplication.getAppContext());
        Map<String, String> params = new HashMap<>();
        // The fallback company code is added to the query only when the stored code is empty.
        if (StringUtil.isEmpty(comCode)) {
            params.put("comCode", "WZC00001");
        }
        NetHelper.get(MyApplication.getAppContext(), ApiUrls.COMPANY_INFO, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                super.onSuccess(data);
                CompanyInfo companyInfo = JsonUtil.fromJson(data, CompanyInfo.class);
                // A missing or empty switch leaves the previous couponSwitch value in place and
                // posts nothing.
                if (companyInfo != null && !StringUtil.isEmpty(companyInfo.getCouponSwitch())) {
                    couponSwitch = companyInfo.getCouponSwitch();
                    EventBus.getDefault().post(new OrderDetailModels.CouponSwitch(couponSwitch));
                }
                // Hides the coupon row only for charge type "1", second balance "0", no region id,
                // combo flag "1" and switch "0"; isSecondBalance and isComboOrder must be non-null
                // for this check to run.
                if ("1".equals(orderDetail.orderChargeType) && orderDetail.isSecondBalance.equals("0") && (orderDetail.regionalId == null || orderDetail.regionalId.equals(""))) {
                    if (orderDetail.isComboOrder.equals("1") && couponSwitch.equals("0")) {
                        v_derate_seperate1.setVisibility(View.GONE);
                        rl_choose_coupon.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                super.onVolleyError(err);
            }
        });
    }

    /**
     * Rebuilds the whole screen from orderDetail: clears panels, hides everything, fills the
     * common texts, then switches on the numeric status to show the rows and fee panels of that
     * stage and post menu and amount events.
     */
    private void refreshOrderView() {
        // Runs only while no refund sequence has been collected; once one refund has matched,
        // later refreshes keep the earlier totals.
        if (StringUtil.isEmpty(refundSequences)) {
            showExtraRefunds();
        }

        // Holders are forgotten before any new panel is created, so the indexes captured by panel
        // click handlers start again from 0.
        feeHolders.clear();
        hideAllViews();

        // An empty or non-numeric status leaves the screen in the hidden state set just above.
        if (StringUtil.isEmpty(orderDetail.status)) {
            return;
        }
        Integer status = StringUtil.toInteger(orderDetail.status);
        if (status == null) {
            return;
        }

        // Shows the cancellation tip once per refresh while normalOrder is true and the status is
        // 7.
        if (normalOrder) {
            if (7 == status) {
                CommonDialog dialogUtils = new CommonDialog(getActivity(), false);
                dialogUtils.setContentWithListeners("温馨提示", "由于您10分钟内未支付成功,订单已被取消,钱款将被退回", "确定", null, null, null);
                dialogUtils.showTips();
            } else {
                normalOrder = false;
            }
        }
        ViewUtils.setTextOrEmpty(tv_order_number_value, orderDetail.orderNumber); // 订单编号
        ViewUtils.setTextOrEmpty(tv_car_type, orderDetail.carName);             //车型名称
        if (!StringUtil.isEmpty(orderDetail.license)) {
            ViewUtils.setTextOrEmpty(tv_car_licence, MyApplication.formatLicense(orderDetail.license)); //车牌号
        }
        ViewUtils.setTextOrEmpty(tv_company_name, orderDetail.companyName);   //商家名称

        ViewUtils.setTextOrEmpty(tv_telephone, orderDetail.companyContact);  //商家电话号码
        // The status label is filled only for codes listed in OrderDetailActivity.statusCodes,
        // which also keeps the STATUS_TYPE lookup on codes the activity knows.
        if (Arrays.asList(OrderDetailActivity.statusCodes).contains(status)) {
            ViewUtils.setTextOrEmpty(tv_order_status_value, OrderBean.STATUS_TYPE[status.intValue()]); // default text for order status
            // For status 3, returnViolationStatus can override the default label: "0" shows the
            // settling text, "1" or "4" the arrears text, anything else a violation label.
            if (status.intValue() == 3) {
                Integer rvs = StringUtil.toInteger(orderDetail.returnViolationStatus);
                if (rvs != null) {
                    if (rvs == 0) {
                        ViewUtils.setTextOrEmpty(tv_order_status_value, "结算中");
                    } else if (rvs == 1 || rvs == 4) {
                        ViewUtils.setTextOrEmpty(tv_order_status_value, "欠费");
                    } else {
                        // A missing violation status counts as 1; for example a null value shows
                        // STATUS_ILLEGAL[1], while "5" fails the range check and keeps the default
                        // label.
                        Integer peccancyStatus = StringUtil.toInteger(orderDetail.peccancyStatus);
                        if (peccancyStatus == null) {
                            peccancyStatus = 1;
                        }
                        if (peccancyStatus >= 0 && peccancyStatus <= 3) {
                            ViewUtils.setTextOrEmpty(tv_order_status_value, OrderDetailBean.STATUS_ILLEGAL[peccancyStatus.intValue()]);
                        }
                    }
                }

                // Only status 3 makes the status row open the violation screen; every other listed
                // status removes the listener left by an earlier refresh.
                rl_order_status.setOnClickListener(this);
            } else {
                rl_order_status.setOnClickListener(null);
            }
        }
        rl_telephone.setOnClickListener(this);
        // Statuses other than 0, 1, 2, 3, 6 and 7 fall through to default and leave everything
        // hidden except the common texts.
        switch (status) {
            case 0:
                ll_cannot_use.setVisibility(View.VISIBLE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE); // no balance pay info
                refreshPickReturnState(status);
                // Status 0 posts the order amount and menu type 3, then lists the sub-prices as
                // using-style panels when any exist.
                EventBus.getDefault().post(new OrderDetailModels.OrderAmount(orderDetail.orderAmount));
                EventBus.getDefault().post(new OrderDetailModels.MenuType(3)); // 未支付可以取消
                clearFeeContainer();
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    showPriceItems();
                }
                break;
            case 1:
                ll_cannot_use.setVisibility(View.VISIBLE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                // Status 1 posts a started event, and the menu type depends on allowCancle: "1"
                // gives 3, "0" gives 4, and any other value posts no menu type.
                EventBus.getDefault().post(new OrderDetailModels.OrderStartedEvent());
                deadline_use_car.setVisibility(View.GONE);

                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE); // no balance pay info
                refreshPickReturnState(status);
                if ("1".equals(orderDetail.allowCancle)) { // 可以取消
                    EventBus.getDefault().post(new OrderDetailModels.MenuType(3));
                } else if ("0".equals(orderDetail.allowCancle)) { // 不可以取消
                    EventBus.getDefault().post(new OrderDetailModels.MenuType(4));
                }
                clearFeeContainer();
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    showPriceItems();
                }
                break;
            case 2:
                ll_can_use.setVisibility(View.VISIBLE);
                rl_real_used_time.setVisibility(View.VISIBLE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new OrderDetailModels.OrderStartedEvent());
                ll_fee_container.setVisibility(View.VISIBLE);

                updateUsingStatus(status);
                EventBus.getDefault().post(new OrderDetailModels.MenuType(4));
                // Status 2 also posts the re-rent mask event after menu type 4.
                EventBus.getDefault().post(new OrderDetailModels.ShowRerentMask());

                // 用车中额外的显示使用中的违章状态
                String peccancyStatus = orderDetail.peccancyStatus;
                if (!StringUtil.isEmpty(peccancyStatus)) {
                    Integer peStatus = StringUtil.toInteger(peccancyStatus);
                    // Only violation states 0 to 2 show the in-use violation row, labelled from
                    // STATUS_ILLEGAL2; any other value hides it.
                    if (peStatus != null && peStatus >= 0 && peStatus <= 2) {
                        rl_order_using_illegal_status.setVisibility(View.VISIBLE);
                        ViewUtils.setTextOrEmpty(tv_order_using_illegal_status, OrderDetailBean.STATUS_ILLEGAL2[peStatus.intValue()]);
                        // The listener is created again on every refresh and opens the violation
                        // screen with rent type "1".
                        rl_order_using_illegal_status.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putString("orderId", orderDetail.orderId);
                                bundle.putString("rentType", "1");
                                ((BaseActivity) getActivity()).openActivity(ViolationActivity.class, bundle);
                            }
                        });
                    } else {
                        rl_order_using_illegal_status.setVisibility(View.GONE);
                    }
                } else {
                    rl_order_using_illegal_status.setVisibility(View.GONE);
                }
                clearFeeContainer();
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    showPriceItems();
                }

                break;

            // Status 3 shows read-only locations: it drops the click listeners that an earlier
            // refresh may have set and strips the arrows.
            case 3:
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE); // no balance pay info
                deadline_journey_distance1.setVisibility(View.GONE);
                deadline_return_car_loc.setVisibility(View.VISIBLE);
                deadline_real_use_time.setVisibility(View.GONE);
                deadline_journey_distance.setVisibility(View.GONE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);

                rl_get_car_loc.setOnClickListener(null);
                rl_return_car_loc.setOnClickListener(null);
                refreshCarLocations();
                clearFeeContainer();
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null
                        && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    // A returnViolationStatus of "0" suppresses both the sub-price panels and the
                    // total panel, matching the settling label set above.
                    if (!"0".equals(orderDetail.returnViolationStatus)) {
                        showSonPrices();
                    }
                }
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null) {
                    if (!"0".equals(orderDetail.returnViolationStatus)) {
                        showTotalFee();
                    }
                }
                EventBus.getDefault().post(new OrderDetailModels.MenuType(0));
                break;
            // Status 6 shows sub-prices and the total panel unconditionally, followed by menu type
            // 0.
            case 6:
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE); // no balance pay info

                deadline_return_car_loc.setVisibility(View.VISIBLE);
                deadline_journey_distance.setVisibility(View.GONE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                refreshCarLocations();
                ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
                ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
                clearFeeContainer();
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null
                        && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                    showSonPrices();
                }
                if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null) {
                    showTotalFee();
                }
                EventBus.getDefault().post(new OrderDetailModels.MenuType(0));
                break;
            // Status 7 removes location clicks and arrows through refreshCancelledState before
            // posting menu type 0.
            case 7:
                ll_cannot_use.setVisibility(View.GONE);
                rl_get_car_loc.setVisibility(View.VISIBLE);
                rl_return_car_loc.setVisibility(View.VISIBLE);
                ll_fee_container.setVisibility(View.VISIBLE);
                deadline_balance_pay.setVisibility(View.GONE); // no balance pay info
                deadline_journey_distance.setVisibility(View.GONE);
                deadline_use_car.setVisibility(View.GONE);
                deadline_real_use_time.setVisibility(View.GONE);
                clearFeeContainer();
                // For charge type "1" only the pick-up time row is shown; other charge types list
                // non-using fee panels and possibly the paid amount.
                refreshCancelledState(status);
                EventBus.getDefault().post(new OrderDetailModels.MenuType(0));

                //拿车时间
                if ("1".equals(orderDetail.orderChargeType)) {
                    rl_take_car_time.setVisibility(View.VISIBLE);
                    take_car_time_textView.setText(orderDetail.pickCarDate);
                } else {
                    if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null
                            && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                        showFeeItems(false);
                    }
                    // 取消的订单会有实付的,需要一些特殊的显示
                    if (orderDetail.detailPrice != null && orderDetail.detailPrice.totalPrice != null) {
                        // The paid-amount panel needs a non-empty total, pay status "1" and a
                        // value that parses to non-zero; for example "0.00" or an unparsable
                        // string shows nothing.
                        if (!StringUtil.isEmpty(orderDetail.detailPrice.totalPrice.totalAmount) && "1".equals(orderDetail.orderPayStatus)) {
                            Double value = StringUtil.toDouble(orderDetail.detailPrice.totalPrice.totalAmount);
                            if (value != null && value.doubleValue() != 0) {
                                // showBasicOnly is called before the row is added, and the panel
                                // expands after the handler delay.
                                OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
                                holder.showBasicOnly();
                                addPriceItemFull("实付金额", orderDetail.detailPrice.totalPrice.totalAmount, false, false, holder.feeContainer);
                                expandDelayed(holder.shrinkLayout);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Creates the reusable confirmation dialog with empty callbacks and one button text; the
     * telephone click later replaces its texts and listener.
     */
    private void initViews() {
        confirmDialog = new CommonDialog(getActivity(), true, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        confirmDialog.setTexts("", "", "确定", null);
        // The derate list sits inside the page, so it uses FullyLinearLayoutManager for its
        // layout.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        rv_derate.setLayoutManager(linearLayoutManager);

        derateAdapter = new DerateAdapter(getActivity());
        rv_derate.setAdapter(derateAdapter);

    }

    private void bindListeners() {
        rl_choose_coupon.setOnClickListener(this);
    }

    /**
     * Fills the derate list and sums pending refunds; a null refund list changes nothing, while an
     * empty one hides the separator and clears the adapter.
     */
    private void showExtraRefunds() {
        if (orderDetail.extraRefunds != null) {

            if (orderDetail.extraRefunds.size() == 0) {
                v_derate_seperate.setVisibility(View.GONE);
            } else {
                v_derate_seperate.setVisibility(View.VISIBLE);
                for (int k = 0; k < orderDetail.extraRefunds.size(); k++) {
                    // Counts only refunds with type "2" and status "0"; for example sequences "3"
                    // and "5" with amounts "10" and "2.5" give refundSequences "3Y5Y" and
                    // extraRefundTotal 12.5.
                    if (orderDetail.extraRefunds.get(k).refundType.equals("2") && orderDetail.extraRefunds.get(k).refundStatus.equals("0")) {
                        extraRefundTotal += Double.parseDouble(orderDetail.extraRefunds.get(k).refundMoney);
                        refundSequences += orderDetail.extraRefunds.get(k).sequence + "Y";
                    }
                }
                // The summary is posted on every non-empty list, even when no refund matched and
                // the totals are still 0 and "".
                EventBus.getDefault().post(new OrderDetailModels.DerateSummary(extraRefundTotal, refundSequences));
            }
            // The adapter shows every refund, not just the counted ones.
            derateAdapter.getRefunds().clear();
            derateAdapter.getRefunds().addAll(orderDetail.extraRefunds);
            derateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the screen to a neutral state before each status-specific layout; it also restores
     * the right arrows that the read-only states remove.
     */
    private void hideAllViews() {
        rl_shop_name.setVisibility(View.GONE);
        ll_cannot_use.setVisibility(View.GONE); //不可用车时段
        ll_can_use.setVisibility(View.GONE); // 实用车时段
        rl_real_used_time.setVisibility(View.GONE);
        rl_journey_distance.setVisibility(View.GONE); // 追加的行驶里程
        rl_get_car_loc.setVisibility(View.GONE);
        rl_return_car_loc.setVisibility(View.GONE);
        ll_fee_container.setVisibility(View.GONE);
        rl_illegal_fee.setVisibility(View.GONE);
        rl_order_using_illegal_status.setVisibility(View.GONE);

        deadline_journey_distance.setVisibility(View.GONE);
        deadline_use_car.setVisibility(View.GONE); //实用车时段时间线
        deadline_real_use_time.setVisibility(View.GONE); // 实际行驶的时间线
        deadline_balance_pay.setVisibility(View.GONE);

        deadline5.setVisibility(View.GONE);

        // The same drawable instance is set on both location texts with a 7 dp gap.
        Drawable rightArrowDrawable = getResources().getDrawable(R.drawable.arrow_right_black);
        int padding = DisplayUtil.getInstance(getActivity()).dpToPx(7);
        tv_get_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowDrawable, null);
        tv_get_car_loc.setCompoundDrawablePadding(padding);
        tv_return_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowDrawable, null);
        tv_return_car_loc.setCompoundDrawablePadding(padding);

        // Posted on every refresh; this fragment's own HiddenToken handler receives it as well.
        EventBus.getDefault().post(new OrderDetailModels.HiddenToken(7));
    }

    /**
     * Each branch checks its own preconditions (order id, loaded bean, car id, phone text) and
     * does nothing or shows a toast when they fail.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_choose_coupon:
                if (!StringUtil.isEmpty(orderId)) {
                    // The picker is started through the host activity with request code 110, so
                    // the result reaches the activity rather than this fragment.
                    Intent intent = new Intent((OrderDetailActivity) getActivity(), ChooseCouponActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putBoolean("useCouponOrNot", useCoupon);
                    bundle.putString("couponId", couponId);
                    intent.putExtras(bundle);
                    ((OrderDetailActivity) getActivity()).startActivityForResult(intent, 110);
                } else {
                    ToastUtil.showToast(getActivity().getApplicationContext(), "order id is null！");
                }
                break;
            case R.id.rl_get_car_loc: // 取车地点跳转
                if (orderDetail != null) {
                    // Passes isStationType false, so no station type extra is added; missing
                    // coordinates show the given warning toast.
                    openCarLocation(orderDetail.pickCarLatitude, orderDetail.pickCarLongitude, orderDetail.pickCarStationAddress, false, "没有取车网点的地理位置信息");
                }
                break;
            case R.id.rl_order_status:  // 这里是点击跳转违章信息的
                if (orderDetail != null && !StringUtil.isEmpty(orderDetail.orderId)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("rentType", "1");
                    ((BaseActivity) getActivity()).openActivity(ViolationActivity.class, bundle);
                }
                break;
            case R.id.rl_return_car_loc: //还车地点位置跳转到地图显示
                // The return row needs a loaded order with a car id, because requestReturnStations
                // sends it as the query.
                if (orderDetail != null && !StringUtil.isEmpty(orderDetail.carId)) {
                    //调用还车接口
                    requestReturnStations();
                }
                break;
            case R.id.rl_telephone:
                if (orderDetail != null) {
                    if (!StringUtil.isEmpty(orderDetail.companyContact)) {
                        // The left button only closes the dialog, and the right one dials the
                        // number extracted from the contact text.
                        confirmDialog.setTexts(null, orderDetail.companyContact, "取消", "呼出");
                        confirmDialog.setListener(new CommonDialog.DialogListener() {
                            @Override
                            public void onLeftClick() {
                            }

                            @Override
                            public void onRightClick() {
                                // Extraction can yield an empty result, in which case nothing is
                                // dialled.
                                String telephone = StringUtil.extractPhoneNumber(orderDetail.companyContact);
                                if (!StringUtil.isEmpty(telephone)) {
                                    AppHelper.callPhone(getActivity(), telephone);
                                }
                            }
                        });
                        confirmDialog.showTips();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes only the views; feeHolders is cleared separately at the start of refreshOrderView.
     */
    public void clearFeeContainer() {
        ll_fee_container.removeAllViews();
    }

    /**
     * Set only by CouponChoice events; decides whether the coupon row shows the coupon amount or
     * the available count.
     */
    private boolean useCoupon = false;

    /**
     * 设置优惠券的回调
     */
    public void onEventMainThread(OrderDetailModels.CouponChoice couponChoice) {
        // The new coupon id takes effect on the next order request, which RefreshViewEvent
        // triggers.
        couponId = couponChoice.getCouponId();
        useCoupon = couponChoice.isUseCoupon();
        DebugLog.logInfo("OrderDetailShortRentFragment", "couponId = " + couponId + ",  useCouponOrNot = " + useCoupon);
    }

    /**
     * Triggered by ShowCouponEvent; statuses "6" and "7" leave the coupon row untouched.
     */
    private void showChooseCoupon() {
        DebugLog.logInfo("OrderDetailShortRentFragment", "addChooseCoupon 优惠券抵扣布局 useCouponOrNot= " + useCoupon);
        // Charge type "1" with second balance "0" shows the row only when regionalId is null or
        // empty, otherwise nothing changes; every other combination hides it.
        if (!"6".equals(orderDetail.status) && !"7".equals(orderDetail.status)) {
            if ("1".equals(orderDetail.orderChargeType) && orderDetail.isSecondBalance.equals("0")) {
                if (orderDetail.regionalId == null || orderDetail.regionalId.equals("")) {
                    v_derate_seperate1.setVisibility(View.VISIBLE);
                    rl_choose_coupon.setVisibility(View.VISIBLE);
                    // For example a chosen coupon shows "¥" plus couponAmount, while no choice
                    // shows couponsNumber followed by the available-count text.
                    if (useCoupon) {
                        tv_choose_coupon.setText("¥" + orderDetail.couponAmount);
                    } else {
                        tv_choose_coupon.setText(orderDetail.couponsNumber + "张可用");
                    }
                }
            } else {
                v_derate_seperate1.setVisibility(View.GONE);
                rl_choose_coupon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only for statuses 0 and 1: it hides the time rows, fills both addresses and makes both
     * location rows clickable.
     */
    private void refreshPickReturnState(Integer status) {
        if (status.intValue() == 0 || 1 == status.intValue()) {
            ll_cannot_use.setVisibility(View.GONE);
            ll_can_use.setVisibility(View.GONE);
            deadline_real_use_time.setVisibility(View.GONE);
            rl_real_used_time.setVisibility(View.GONE);
            ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
            ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
            rl_get_car_loc.setOnClickListener(this);
            rl_return_car_loc.setOnClickListener(this);
        }
    }

    /**
     * The using-style listing, with deposit and insurance summary appended.
     */
    private void showPriceItems() {
        showFeeItems(true);
    }

    /**
     * Adds one panel per sub-price entry, then one summary panel: deposits and totals when isUsing
     * is true, otherwise liquidated damages only when non-zero.
     */
    private void showFeeItems(boolean isUsing) {
        for (int pos = 0; pos < orderDetail.detailPrice.orderSonPrice.size(); pos++) {
            OrderSonPrice entry = orderDetail.detailPrice.orderSonPrice.get(pos);
            // Each holder is created into ll_fee_container and reset before its fields are filled.
            OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
            holder.resetToDefault(getActivity());
            if (!StringUtil.isEmpty(entry.actuallyAmount)) {
                ViewUtils.setTextOrEmpty(holder.orderPrice, "¥" + entry.actuallyAmount);
            }

            // A non-numeric type leaves the panel unlabelled and collapsed, since expandDelayed
            // runs only inside this branch.
            Integer type = StringUtil.toInteger(entry.type);
            if (type != null) {
                if (type > 0 && type <= OrderDetailActivity.rentTypeTitles.length)
                    holder.orderTypeName.setText(OrderDetailActivity.rentTypeTitles[type - 1]);
                if (type < 4 && type > 0) {
                    // Types 1 to 3 get an initial, a duration from the two parsed times, and times
                    // shown as "MM-dd HH:mm", for example "2019-03-04 09:30" becomes "03-04
                    // 09:30".
                    holder.realGet.setText(OrderDetailActivity.rentTypeInitials[type - 1]);

                    // 计算出租时长
                    Date startTimeDate = DateUtils.parse(entry.startTime, "yyyy-MM-dd HH:mm");
                    Date endTimeDate = DateUtils.parse(entry.endTime, "yyyy-MM-dd HH:mm");
                    String diffTime = DateUtils.getHoldTimeText(startTimeDate, endTimeDate);
                    if (!StringUtil.isEmpty(diffTime)) {
                        ViewUtils.setTextOrEmpty(holder.holdTime, diffTime);
                    }

                    // 显示可用车时间线
                    String formatPattern = "MM-dd HH:mm";
                    String dateStart = DateFormatter.convert(entry.startTime, "yyyy-MM-dd HH:mm", formatPattern);
                    String dateEnd = DateFormatter.convert(entry.endTime, "yyyy-MM-dd HH:mm", formatPattern);
                    if (!StringUtil.isEmpty(dateStart)) {
                        ViewUtils.setTextOrEmpty(holder.canUseGetTime, dateStart);
                    }
                    if (!StringUtil.isEmpty(dateEnd)) {
                        ViewUtils.setTextOrEmpty(holder.canUsePreReturnTime, dateEnd);
                    }
                }
                expandDelayed(holder.shrinkLayout);
            }

        }

        // The summary panel takes only the basic layout and lists deposit, violation deposit,
        // insurance and, after status 0, the paid amount.
        if (isUsing) {
            OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
            holder.showBasicOnly();

            String[] depositFees;
            // The paid total is appended as a fourth candidate only when present.
            if (orderDetail.detailPrice.totalPrice != null && !StringUtil.isEmpty(orderDetail.detailPrice.totalPrice.totalAmount)) {
                depositFees = new String[]{orderDetail.detailPrice.deposit, orderDetail.detailPrice.wzDeposit, orderDetail.detailPrice.sofmp, orderDetail.detailPrice.totalPrice.totalAmount};
            } else {
                depositFees = new String[]{orderDetail.detailPrice.deposit, orderDetail.detailPrice.wzDeposit, orderDetail.detailPrice.sofmp};
            }
            // Scans from the end for the last fee that isEmptyOrZero rejects; for example deposit
            // "500" with the rest "0" gives index 0, and a non-zero wzDeposit with a zero sofmp
            // gives 1; -1 means none.
            int index = -1;
            if (depositFees.length > 0) {
                for (int pos = depositFees.length - 1; pos >= 0; pos--) {
                    if (!StringUtil.isEmptyOrZero(depositFees[pos])) {
                        index = pos;
                        break;
                    }
                }
            }
            // The bean's deposit is overwritten after index was computed, so index still reflects
            // the original deposit; a "0" deposit then renders as waived text in setPriceValue for
            // charge type 0.
            if ("1".equals(orderDetail.useBond)) {
                orderDetail.detailPrice.deposit = "0";//将押金置为"0"
            }
            // The deposit row is added even when it is zero, because only emptiness is checked
            // here; index 0 means it is added without a divider.
            if (!StringUtil.isEmpty(orderDetail.detailPrice.deposit)) {
                DebugLog.logInfo("OrderDetailShortRentFragment", "押金 : deposit : " + orderDetail.detailPrice.deposit);
                if (index == 0)
                    addPriceItemFull("押金", orderDetail.detailPrice.deposit, false, false, holder.feeContainer);
                else
                    addPriceItem("押金", orderDetail.detailPrice.deposit, holder.feeContainer);
            }
            // The violation deposit is skipped when empty or zero, and is added without a divider
            // only when index is 0.
            if (!StringUtil.isEmptyOrZero(orderDetail.detailPrice.wzDeposit)) {
                if (index == 0)
                    addPriceItemFull("违章押金", orderDetail.detailPrice.wzDeposit, false, false, holder.feeContainer);
                else
                    addPriceItem("违章押金", orderDetail.detailPrice.wzDeposit, holder.feeContainer);
            }

            // The insurance row omits the divider when index is 1 or when the status is "0", and
            // gets one otherwise.
            if (!StringUtil.isEmptyOrZero(orderDetail.detailPrice.sofmp)) {
                if (index == 1)
                    addPriceItemFull("不计免赔", orderDetail.detailPrice.sofmp, false, false, holder.feeContainer);
                else {
                    if (!"0".equals(orderDetail.status)) {
                        addPriceItem("不计免赔", orderDetail.detailPrice.sofmp, holder.feeContainer);
                    } else {
                        addPriceItemFull("不计免赔", orderDetail.detailPrice.sofmp, false, false, holder.feeContainer);
                    }
                }
            }

            // The paid amount is listed only after status "0", and never with a divider.
            if (orderDetail.detailPrice.totalPrice != null && !StringUtil.isEmptyOrZero(orderDetail.detailPrice.totalPrice.totalAmount)) {
                if (!"0".equals(orderDetail.status)) {
                    addPriceItemFull("实付金额", orderDetail.detailPrice.totalPrice.totalAmount, false, false, holder.feeContainer);
                }
            }
            expandDelayed(holder.shrinkLayout);
        } else {
            // Non-using listings add a damages panel only when the value parses to a non-zero
            // number.
            if (!StringUtil.isEmpty(orderDetail.detailPrice.liquidatedDamages)) { // 违约金不为空
                Double damages = StringUtil.toDouble(orderDetail.detailPrice.liquidatedDamages);
                if (damages != null && damages.doubleValue() != 0) {
                    OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
                    holder.showBasicOnly();
                    addPriceItemFull("违约金", orderDetail.detailPrice.liquidatedDamages, false, false, holder.feeContainer);
                    expandDelayed(holder.shrinkLayout);
                }
            }
        }
    }

    /**
     * Status 2 hides the time rows; statuses 3 and 6 relabel the return marker and show the
     * elapsed time; every status then fills the timeline and makes both location rows clickable.
     */
    private void updateUsingStatus(Integer status) {
        if (2 == status.intValue()) {
            ll_cannot_use.setVisibility(View.GONE);
            ll_can_use.setVisibility(View.GONE);
            deadline_real_use_time.setVisibility(View.GONE);
            rl_real_used_time.setVisibility(View.GONE);
        } else if (status.intValue() == 3 || status.intValue() == 6) {
            // The marker text and background are switched to the real-return look.
            tv_pre_return.setText("实还");
            Drawable drawable = getResources().getDrawable(R.drawable.bg_real_return);
            if (drawable != null) {
                tv_pre_return.setBackgroundDrawable(drawable);
            }
            //出租时长
            String total = DateUtils.getTimeDiff(orderDetail.pickCarDate, orderDetail.returnCarDate, "yyyy-MM-dd HH:mm", "D");
            // The elapsed time comes from the pick-up and return dates.
            ViewUtils.setTextOrEmpty(tv_real_used_time, total);
        }

        // 计算可用车时间线
        String formatPattern = "MM-dd HH:mm";
        // Both dates are reformatted from "yyyy-MM-dd HH:mm" to "MM-dd HH:mm" for the timeline.
        String dateStart = DateFormatter.convert(orderDetail.pickCarDate, "yyyy-MM-dd HH:mm", formatPattern);
        String dateEnd = DateFormatter.convert(orderDetail.returnCarDate, "yyyy-MM-dd HH:mm", formatPattern);
        ViewUtils.setTextOrEmpty(tv_canuse_get_time, dateStart);
        ViewUtils.setTextOrEmpty(tv_canuse_pre_return_time, dateEnd);


        ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
        ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
        rl_get_car_loc.setOnClickListener(this);
        rl_return_car_loc.setOnClickListener(this);
    }

    /**
     * Shows plain addresses without arrows; the listeners are cleared by the callers.
     */
    private void refreshCarLocations() {
        tv_get_car_loc.setCompoundDrawables(null, null, null, null);
        tv_return_car_loc.setCompoundDrawables(null, null, null, null);
        ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
        ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
    }

    /**
     * Builds one combined panel for region orders: the first entry gives type and times, and every
     * entry contributes its sub-charges and its amount to one summed price.
     */
    private void showRegionalFees() {
        // Callers reach this only after checking that the sub-price list is non-empty, so index 0
        // exists.
        OrderSonPrice entry = orderDetail.detailPrice.orderSonPrice.get(0);
        OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);

        Integer type = StringUtil.toInteger(entry.type);
        if (type != null) {
            if (type > 0 && type <= OrderDetailActivity.rentTypeTitles.length)
                holder.orderTypeName.setText(OrderDetailActivity.rentTypeTitles[type - 1]);

            if (type < 4 && type > 0) {
                holder.realGet.setText(OrderDetailActivity.rentTypeInitials[type - 1]);
            }

            if (orderDetail.detailPrice != null && orderDetail.detailPrice.orderSonPrice != null
                    && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                // Unparsable amounts are skipped; for example "12.5" and "3" sum to 15.5, shown as
                // "¥15.50" with the "#0.00" format.
                Double sum = 0d;
                List<OrderSonPrices> holds = new ArrayList<OrderSonPrices>();

                // Sub-charges of all entries are flattened into one list in entry order.
                for (int pos = 0; pos < orderDetail.detailPrice.orderSonPrice.size(); pos++) {
                    OrderSonPrice cost = orderDetail.detailPrice.orderSonPrice.get(pos);
                    if (cost.orderSonPrices != null) {
                        holds.addAll(cost.orderSonPrices);
                    }

                    Double value = StringUtil.toDouble(cost.actuallyAmount);
                    if (value != null) {
                        sum = value + sum;
                    }
                }

                DecimalFormat df = new DecimalFormat("#0.00");
                ViewUtils.setTextOrEmpty(holder.orderPrice, "¥" + df.format(sum));
                // Every charge except the last gets a divider; the last is added without one.
                for (int pos = 0; pos < holds.size(); pos++) {
                    OrderSonPrices costSub = holds.get(pos);
                    if (pos != holds.size() - 1) {
                        addPriceItem(costSub.chargeName, costSub.amount, holder.feeContainer);

                        // The out-of-region duration charge also fills the journey time row, using
                        // chargeNum in minutes or "0" minutes when empty; it is only checked for
                        // charges before the last.
                        if (costSub.chargeName.equals("区域外时长费")) {
                            ViewUtils.setTextOrEmpty(holder.journeyDistanceTimeName, "区域外行驶时间");
                            if (!StringUtil.isEmpty(costSub.chargeNum)) {
                                ViewUtils.setTextOrEmpty(holder.journeyDistanceTime, costSub.chargeNum
                                        + "分钟");
                            } else {
                                ViewUtils.setTextOrEmpty(holder.journeyDistanceTime, "0分钟");
                            }
                        }

                    } else {
                        addPriceItemFull(costSub.chargeName, costSub.amount, false, false, holder.feeContainer);
                    }
                }
            }

            // 计算出租时长
            Date startTimeDate = DateUtils.parse(entry.startTime, "yyyy-MM-dd HH:mm");
            Date endTimeDate = DateUtils.parse(entry.endTime, "yyyy-MM-dd HH:mm");
            String diffTime = DateUtils.getHoldTimeText(startTimeDate, endTimeDate);
            ViewUtils.setTextOrEmpty(holder.realUsedTime, diffTime);

            ViewUtils.setTextOrEmpty(holder.holdTime, diffTime);
            // 显示可用车时间线
            String formatPattern = "MM-dd HH:mm";
            String dateStart = DateFormatter.convert(entry.startTime, "yyyy-MM-dd HH:mm", formatPattern);
            String dateEnd = DateFormatter.convert(entry.endTime, "yyyy-MM-dd HH:mm", formatPattern);
            if (!StringUtil.isEmpty(dateStart)) {
                ViewUtils.setTextOrEmpty(holder.canUseGetTime, dateStart);
            }
            if (!StringUtil.isEmpty(dateEnd)) {
                ViewUtils.setTextOrEmpty(holder.canUsePreReturnTime, dateEnd);
            }

            // 行驶距离
            ViewUtils.setTextOrEmpty(holder.journeyDistanceName, "区域外行驶里程");
            // Out-of-region mileage is read from the second entry only; with fewer than two
            // entries or an empty value the row shows "0" kilometres.
            if (orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 1 &&
                    orderDetail.detailPrice.orderSonPrice.get(1) != null && !StringUtil.isEmpty(orderDetail.detailPrice.orderSonPrice.get(1).mileage)) {
                ViewUtils.setTextOrEmpty(holder.journeyDistance, orderDetail.detailPrice.orderSonPrice.get(1).mileage + "公里");
            } else {
                ViewUtils.setTextOrEmpty(holder.journeyDistance, "0公里");
            }
            // The region id is handed to the holder before bindByType lays it out for this type.
            holder.setRegionalId(orderDetail.regionalId);
            holder.bindByType(getActivity(), type);
            // Type 4 may attach the one-time insurance and deposit summary.
            if (type == 4) {
                DebugLog.logInfo("OrderDetailShortRentFragment", "type == 4");
                showSofmpAndDeposit(holder);
            }
            // The holder was just added, so size minus one is always its own index; the else
            // branch is never taken.
            feeHolders.add(holder);
            int currentSize;
            if (feeHolders.size() > 0) {
                currentSize = feeHolders.size() - 1;
            } else {
                currentSize = 0;
            }
            final int position = currentSize;
            // Accordion behaviour: tapping an expanded panel collapses it; tapping a collapsed one
            // expands it and collapses every other panel, turning the arrows to match.
            holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (feeHolders.get(position).shrinkLayout.isExpanded()) {
                        feeHolders.get(position).toggleExpanded(false);
                        RotateArrowHelper.getInstance((OrderDetailActivity) getActivity()).rotateArrow(feeHolders.get(position).shrinkIcon, false);
                    } else {
                        feeHolders.get(position).toggleExpanded(true);
                        RotateArrowHelper.getInstance((OrderDetailActivity) getActivity()).rotateArrow(feeHolders.get(position).shrinkIcon, true);
                        // The last panel in the list is collapsed through setExpanded(false, true)
                        // while earlier ones use toggleExpanded(false).
                        for (int m = 0; m < feeHolders.size(); m++) {
                            if (m != position) {
                                if (m == feeHolders.size() - 1) {
                                    feeHolders.get(m).setExpanded(false, true);
                                } else {
                                    feeHolders.get(m).toggleExpanded(false);
                                }
                                RotateArrowHelper.getInstance((OrderDetailActivity) getActivity()).rotateArrow(feeHolders.get(m).shrinkIcon, false);
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Region orders get the single combined panel; others get one panel per sub-price entry with
     * its own charges, times and accordion click.
     */
    private void showSonPrices() {
        if (!StringUtil.isEmpty(orderDetail.regionalId)) { // 显示区域外的消费数据
            showRegionalFees();
        } else {
            // Entries whose type is not numeric create an empty panel that is never indexed or
            // expanded.
            for (int pos = 0; pos < orderDetail.detailPrice.orderSonPrice.size(); pos++) {
                OrderSonPrice entry = orderDetail.detailPrice.orderSonPrice.get(pos);
                OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);

                Integer type = StringUtil.toInteger(entry.type);
                if (type != null) {
                    if (type > 0 && type <= OrderDetailActivity.rentTypeTitles.length)
                        holder.orderTypeName.setText(OrderDetailActivity.rentTypeTitles[type - 1]);

                    if (type < 4 && type > 0) {
                        holder.realGet.setText(OrderDetailActivity.rentTypeInitials[type - 1]);
                    }
                    if (!StringUtil.isEmpty(entry.actuallyAmount)) {
                        ViewUtils.setTextOrEmpty(holder.orderPrice, "¥" + entry.actuallyAmount);
                    }

                    // 费用清单列表显示
                    if (entry.orderSonPrices != null && entry.orderSonPrices.size() > 0) {
                        for (int kk = 0; kk < entry.orderSonPrices.size(); kk++) {
                            OrderSonPrices costSub = entry.orderSonPrices.get(kk);
                            // Sub-charges without a name or amount are skipped entirely.
                            if (costSub != null && !StringUtil.isEmpty(costSub.chargeName) && !StringUtil.isEmpty(costSub.amount)) {
                                // 此处增加一个 PECCANCYFEE 的标识判断是否显示违章之后的跳转
                                if ("PECCANCYFEE".equals(costSub.itemCode)) {
                                    // Violation fee items are shown in state 2, whose text
                                    // replaces the amount and which open the violation screen.
                                    addIllegalPriceItem(costSub.chargeName, costSub.amount, 2, holder.feeContainer);
                                } else {
                                    // Ordinary charges get a divider except the final item of the
                                    // entry.
                                    if (kk < entry.orderSonPrices.size() - 1)
                                        addPriceItem(costSub.chargeName, costSub.amount, holder.feeContainer);
                                    else
                                        addPriceItemFull(costSub.chargeName, costSub.amount, false, false, holder.feeContainer);
                                }

                            }
                        }
                    }

                    // 时间线显示
                    if (type == 1 || type == 2 || type == 3) {
                        // 计算出租时长
                        Date startTimeDate = DateUtils.parse(entry.startTime, "yyyy-MM-dd HH:mm");
                        // Types 1 to 3 show duration, timeline and, when present, mileage in
                        // kilometres; the same duration fills both the real-use and hold rows.
                        Date endTimeDate = DateUtils.parse(entry.endTime, "yyyy-MM-dd HH:mm");
                        String diffTime = DateUtils.getHoldTimeText(startTimeDate, endTimeDate);
                        ViewUtils.setTextOrEmpty(holder.realUsedTime, diffTime);

                        ViewUtils.setTextOrEmpty(holder.holdTime, diffTime);

                        // 显示可用车时间线
                        String formatPattern = "MM-dd HH:mm";
                        String dateStart = DateFormatter.convert(entry.startTime, "yyyy-MM-dd HH:mm", formatPattern);
                        String dateEnd = DateFormatter.convert(entry.endTime, "yyyy-MM-dd HH:mm", formatPattern);
                        if (!StringUtil.isEmpty(dateStart)) {
                            ViewUtils.setTextOrEmpty(holder.canUseGetTime, dateStart);
                        }
                        if (!StringUtil.isEmpty(dateEnd)) {
                            ViewUtils.setTextOrEmpty(holder.canUsePreReturnTime, dateEnd);
                        }

                        // 行驶距离
                        if (!StringUtil.isEmpty(entry.mileage)) {
                            ViewUtils.setTextOrEmpty(holder.journeyDistance, entry.mileage + "公里");
                        }
                    } else if (type == 4) {
                        // Type 4 panels hide the timeline, journey and real-use rows.
                        holder.timetableLayout.setVisibility(View.GONE);
                        holder.journeyDistanceLayout.setVisibility(View.GONE);
                        holder.realUsedTimeLayout.setVisibility(View.GONE);
                    }
                    // bindByType runs after all fields are filled, and type 4 then tries to add
                    // the insurance and deposit summary.
                    holder.bindByType(getActivity(), type);
                    if (type == 4) {
                        DebugLog.logInfo("OrderDetailShortRentFragment", "type == 4");
                        showSofmpAndDeposit(holder);
                    }
                    // Same accordion indexing as in showRegionalFees: the captured position is
                    // this holder's index in feeHolders.
                    feeHolders.add(holder);
                    int currentSize;
                    if (feeHolders.size() > 0) {
                        currentSize = feeHolders.size() - 1;
                    } else {
                        currentSize = 0;
                    }
                    final int position = currentSize;
                    holder.titleLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (feeHolders.get(position).shrinkLayout.isExpanded()) {
                                feeHolders.get(position).toggleExpanded(false);
                                RotateArrowHelper.getInstance((OrderDetailActivity) getActivity()).rotateArrow(feeHolders.get(position).shrinkIcon, false);
                            } else {
                                feeHolders.get(position).toggleExpanded(true);
                                RotateArrowHelper.getInstance((OrderDetailActivity) getActivity()).rotateArrow(feeHolders.get(position).shrinkIcon, true);
                                for (int m = 0; m < feeHolders.size(); m++) {
                                    if (m != position) {
                                        if (m == feeHolders.size() - 1) {
                                            feeHolders.get(m).setExpanded(false, true);
                                        } else {
                                            feeHolders.get(m).toggleExpanded(false);
                                        }
                                        RotateArrowHelper.getInstance((OrderDetailActivity) getActivity()).rotateArrow(feeHolders.get(m).shrinkIcon, false);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        }

    }

    /**
     * Used for the prepaid row whose label carries HTML colour markup; the value is prefixed with
     * "¥" without the checks setPriceValue applies.
     */
    private void addSpannedPriceItem(Spanned name, String feeValue, boolean isShortDeadline, ViewGroup container) {
        View itemView = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView itemName = (TextView) itemView.findViewById(R.id.tv_item_name);
        TextView itemValue = (TextView) itemView.findViewById(R.id.tv_item_value);
        itemName.setText(name);
        itemValue.setText("¥" + feeValue);
        container.addView(itemView);
        ViewUtils.addDivider(getActivity(), isShortDeadline, container);
    }

    /**
     * Adds a row followed by a short divider.
     */
    private void addPriceItem(String itemName, String Value, ViewGroup container) {
        addPriceItemShortDeadline(itemName, Value, true, container);
    }

    /**
     * Adds a row followed by a divider whose length depends on isShortDeadline.
     */
    private void addPriceItemShortDeadline(String itemName, String value, boolean isShortDeadline, ViewGroup container) {
        addPriceItemFull(itemName, value, isShortDeadline, true, container);
    }

    /**
     * Inflates one name/value row into the container, formats the value through setPriceValue and
     * appends a divider only when hasDeadline is true.
     */
    private void addPriceItemFull(String itemName, String value, boolean isShortDeadline, boolean hasDeadline, ViewGroup container) {
        View itemView = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView itemNameTextView = (TextView) itemView.findViewById(R.id.tv_item_name);
        TextView itemValueTextView = (TextView) itemView.findViewById(R.id.tv_item_value);
        itemNameTextView.setText(itemName);
        setPriceValue(itemName, value, itemNameTextView, itemValueTextView);
        container.addView(itemView);
        // Passing hasDeadline false is how callers end a list without a trailing divider.
        if (hasDeadline) {
            ViewUtils.addDivider(getActivity(), isShortDeadline, container);
        }
    }

    /**
     * Formats one fee value using the name and the order's charge type; empty, "null" and
     * unparsable numbers show an empty value, and non-numeric text is shown as is.
     */
    private void setPriceValue(String name, String value, TextView itemName, TextView itemValue) {
        if (!StringUtil.isEmpty(value) && !"null".equals(value)) {
            if (!StringUtil.isNumeric(value)) { // 非number
                itemValue.setText(value);
            } else { // number
                Double feeValue = StringUtil.toDouble(value);
                if (feeValue == null) {
                    itemValue.setText("");
                } else if ("0".equals(orderDetail.orderChargeType)) {
                    if (feeValue < 0) { // negative
                        itemValue.setText("¥" + value);
                    } else if (feeValue >= 0) { // natural
                        itemName.setTextColor(getResources().getColor(R.color.color_black));
                        // Zero values read as text: a deposit shows the waived text when useBond
                        // is "1" and the no-deposit text otherwise, basic insurance or the
                        // insurance item shows the gift text, and anything else shows "¥0".
                        if (feeValue.doubleValue() == 0d) {
                            if ("押金".equals(name)) {
                                if ("1".equals(orderDetail.useBond)) { //已免押金
                                    itemValue.setText("已免");
                                } else {
                                    itemValue.setText("免押金");
                                }
                            } else if ("基本保险".equals(name) || "不计免赔".equals(name)) {
                                itemValue.setText("赠送");
                            } else {
                                itemValue.setText("¥" + value); // default process
                            }
                        } else {
                            itemValue.setText("¥" + value);
                        }

                    }
                } else if ("1".equals(orderDetail.orderChargeType)) {
                    // Charge type "1" always shows "¥" plus the raw value, and any other charge
                    // type shows nothing.
                    itemValue.setText("¥" + value);
                } else {
                    itemValue.setText("");
                }
            }
        } else {
            itemValue.setText("");
        }
    }

    /**
     * Adds a violation fee row whose text and colour come from state: 2 shows the in-progress
     * text, 0 the self-handled text, 1 the agent text with the amount; other states keep the raw
     * value.
     */
    private void addIllegalPriceItem(String itemName, String value, int state, ViewGroup container) {
        View itemView = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView itemNameTextView = (TextView) itemView.findViewById(R.id.tv_item_name);
        TextView itemValueTextView = (TextView) itemView.findViewById(R.id.tv_item_value);
        itemNameTextView.setText(itemName);

        Drawable rightArrowDrawable = getResources().getDrawable(R.drawable.arrow_right_black);

        // States 2 and 0 replace the amount entirely, so the passed value is not shown for them.
        if (2 == state) {
            value = "进行中";
            itemValueTextView.setTextColor(getResources().getColor(R.color.color_grays));
        } else if (state == 0) {
            value = "自办";
            itemValueTextView.setTextColor(getResources().getColor(R.color.color_grays));
        } else if (1 == state) {
            value = "(代办) ￥" + value;
            itemValueTextView.setTextColor(getResources().getColor(R.color.color_orange_red));
        }
        // After the replacement, a purely numeric value gets a "¥" prefix and any other text is
        // shown as is.
        if (!StringUtil.isEmpty(value)) {
            if (StringUtil.isNumeric(value)) {
                itemValueTextView.setText("¥" + value);
            } else
                itemValueTextView.setText(value);
        } else {
            itemValueTextView.setText("");
        }
        container.addView(itemView);
        // States 0 to 2 add the arrow and open the violation screen for this orderId.
        if (state >= 0 && state <= 2) {
            if (rightArrowDrawable != null) {
                itemValueTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, rightArrowDrawable, null);
                itemValueTextView.setCompoundDrawablePadding(DisplayUtil.getInstance(getActivity()).dpToPx(7));
            }
            itemView.setOnClickListener(new View.OnClickListener() { // 跳转违章详情
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderId);
                    bundle.putString("rentType", "1");
                    ((BaseActivity) getActivity()).openActivity(ViolationActivity.class, bundle);
                }
            });
        }
        // The row always ends with a long divider.
        ViewUtils.addDivider(getActivity(), false, container);
    }

    /**
     * Fills the insurance and deposit summary on the first holder that asks for it after a
     * RefreshViewEvent and hides the summary on all later ones.
     */
    private void showSofmpAndDeposit(OrderSonDetailHolder sofmpAndDepositTitle) {
        DebugLog.logInfo("OrderDetailShortRentFragment", "showSofmp");

        if (!sofmpShown) { // 不计免赔和押金只显示一次
            boolean showSofmpOrDeposit = false;

            // 不计免赔
            if (!StringUtil.isEmptyOrZero(orderDetail.detailPrice.sofmp)) {
                // The insurance row is shown only for a value that isEmptyOrZero rejects.
                showSofmpOrDeposit = true;
                sofmpAndDepositTitle.unpaidInsuranceLayout.setVisibility(View.VISIBLE);
                ViewUtils.setTextOrEmpty(sofmpAndDepositTitle.unpaidInsuranceValue, "¥" + orderDetail.detailPrice.sofmp);
            } else {
                sofmpAndDepositTitle.unpaidInsuranceLayout.setVisibility(View.GONE);
            }
            // 押金
            boolean noDeposit = false;
            // Deposit text: useBond "1" gives the waived text and still counts as a deposit to
            // show; a zero or missing deposit gives the no-deposit text and hides the row.
            String depositValue;
            if ("1".equals(orderDetail.useBond)) { // 已免押金
                depositValue = "已免";
            } else if (!StringUtil.isEmpty(orderDetail.detailPrice.deposit)) {
                depositValue = orderDetail.detailPrice.deposit;
                // The deposit here is parsed and compared with 0; for example "0.00" becomes the
                // no-deposit text and "300" becomes "¥300".
                if (0d == StringUtil.toDouble(depositValue)) {
                    depositValue = "免押金";
                    noDeposit = true;
                } else {
                    depositValue = "¥" + depositValue;
                }
            } else {
                depositValue = "免押金";
                noDeposit = true;
            }
            // The deposit row never appears on region orders.
            if (!StringUtil.isEmpty(depositValue) && StringUtil.isEmpty(orderDetail.regionalId)) {
                if (!noDeposit) {
                    sofmpAndDepositTitle.depositLayout.setVisibility(View.VISIBLE);
                    ViewUtils.setTextOrEmpty(sofmpAndDepositTitle.depositValue, depositValue);
                    showSofmpOrDeposit = true;
                } else {
                    sofmpAndDepositTitle.depositLayout.setVisibility(View.GONE);
                }
            } else {
                sofmpAndDepositTitle.depositLayout.setVisibility(View.GONE);
            }

            // The summary block shows if either row is visible.
            if (showSofmpOrDeposit) {
                sofmpAndDepositTitle.sofmpAndDepositLayout.setVisibility(View.VISIBLE);
                DebugLog.logInfo("OrderDetailShortRentFragment", "rl_sofmp_and_deposit visible");
            } else {
                sofmpAndDepositTitle.sofmpAndDepositLayout.setVisibility(View.GONE);
                DebugLog.logInfo("OrderDetailShortRentFragment", "rl_sofmp_and_deposit gone");
            }
            // Set even when nothing was visible, so later holders hide their summary until the
            // next RefreshViewEvent.
            sofmpShown = true;
        } else {
            sofmpAndDepositTitle.sofmpAndDepositLayout.setVisibility(View.GONE);
            DebugLog.logInfo("OrderDetailShortRentFragment", "isShowSofmpAboveBenefit true, so then rl_sofmp_and_deposit gone");
        }
    }

    /**
     * Runs both deferred actions on the thread it was created on: code 99 reloads the order, and
     * code 123 expands the panel carried in msg.obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted 300 ms after a RefreshViewEvent.
                case 99:
                    requestOrderDetail();
                    break;
                case 123:
                    ExpandableRelativeLayout layout = (ExpandableRelativeLayout) msg.obj;
                    // The expansion is skipped when there is no layout or host activity, or when
                    // the host BaseActivity's state is not 0.
                    if (layout != null && hostActivity != null
                            && ((BaseActivity) hostActivity).state == 0) //判断是否退出页面，防止页面已经销毁还执行展开
                        layout.expand();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Expansion is queued 300 ms later through the handler rather than run now, so onDestroyView's
     * removeCallbacksAndMessages can cancel it.
     */
    private void expandDelayed(ExpandableRelativeLayout ll_shrink) {
        Message msg = Message.obtain();
        msg.what = 123;
        msg.obj = ll_shrink;
        handler.sendMessageDelayed(msg, 300L);
    }

    /**
     * Acts only for status 7: shows plain addresses, strips the arrows and makes both location
     * rows inert.
     */
    private void refreshCancelledState(Integer status) {
        if (7 == status.intValue()) {
            ll_cannot_use.setVisibility(View.GONE);
            ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarAddress);
            ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarAddress);
            tv_get_car_loc.setCompoundDrawables(null, null, null, null);
            tv_return_car_loc.setCompoundDrawables(null, null, null, null);
            rl_get_car_loc.setOnClickListener(null);
            rl_return_car_loc.setOnClickListener(null);
        }
    }

    /**
     * Starts a new load: the per-load flags go back to false and a reload is queued for 300 ms
     * later; each event queues its own request.
     */
    public void onEventMainThread(OrderDetailModels.RefreshViewEvent event) {
        sofmpShown = false;
        hasArrears = false;
        arrearsNotified = false;
        handler.sendEmptyMessageDelayed(99, 300L); // restart request data
    }

    /**
     * Reads a bit mask from the event and hides the derate separator and the coupon row for the
     * bits that are set.
     */
    public void onEventMainThread(OrderDetailModels.HiddenToken event) {
        int hiddenToken = event.getHiddenToken();
        // The flags are read from the fourth byte that ByteUtils.toBytes returns.
        byte[] hiddens = ByteUtils.toBytes(hiddenToken);

        // 标志位 8: 隐藏减免分隔线, 0x10: 隐藏优惠券选择
        if ((hiddens[3] & 8) >= 8) {
            // The test is true exactly when bit 8 is set, since the masked value is either 0 or 8.
            v_derate_seperate1.setVisibility(View.GONE);
        }

        // Same check for bit 0x10: the masked value is either 0 or 16.
        if ((hiddens[3] & 0x10) >= 16) {
            rl_choose_coupon.setVisibility(View.GONE);
        }

    }

    /**
     * Builds the total-fee panel: summary rows, the total with a balance or unpaid note, itemised
     * totals per charge type, the accordion click, extra-fee rows and the arrears label and
     * events.
     */
    private void showTotalFee() {
        OrderDetailBean.TotalPrice totalPrice = orderDetail.detailPrice.totalPrice;
        OrderSonDetailHolder totalFeeHolder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
        // Type 5 lays the holder out as the total panel before the summary is attached.
        totalFeeHolder.bindByType(getActivity(), 5);

        DebugLog.logInfo("OrderDetailShortRentFragment", "showAndAddAmountFee. next step showSofmp()");
        // Because the summary runs once per load, it lands here only if no type 4 panel took it
        // first.
        showSofmpAndDeposit(totalFeeHolder);


        // Charge type "1" titles the panel as the fee total, and other types as the paid amount.
        if ("1".equals(orderDetail.orderChargeType)) {
            ViewUtils.setTextOrEmpty(totalFeeHolder.orderTypeName, "费用合计");
        } else {
            ViewUtils.setTextOrEmpty(totalFeeHolder.orderTypeName, "实付金额");
        }

        // Charge type "0" shows the total with a balance or arrears note, and charge type "1"
        // shows an unpaid note; without a total, or with another charge type, the sum is hidden.
        if (!StringUtil.isEmpty(totalPrice.totalAmount) && "0".equals(orderDetail.orderChargeType)) {

            Double amountFee = StringUtil.toDouble(totalPrice.totalAmount);

            if (amountFee != null) {

                // Paid extra fees are added and written back into the bean; for example "100.00"
                // plus extras "20" and "5.5" gives 125.5 formatted by formatMoney, and a second
                // call on the same bean would add them again.
                totalPrice.totalAmount = StringUtil.formatMoney(amountFee + sumExtraFees());
            }
            ViewUtils.setTextOrEmpty(totalFeeHolder.sumPrice, "¥" + totalPrice.totalAmount);

            // A positive rest shows the balance note, a negative one the arrears note with its
            // absolute value, and zero or unparsable values hide the note.
            if (!StringUtil.isEmpty(totalPrice.totalRest)) {
                Double totalRest = StringUtil.toDouble(totalPrice.totalRest);
                if (totalRest != null && totalRest > 0) {
                    totalFeeHolder.sumPriceComment.setVisibility(View.VISIBLE);
                    ViewUtils.setTextOrEmpty(totalFeeHolder.sumPriceComment, "(结余 " + "¥" + totalRest + ")");
                } else if (totalRest != null && totalRest < 0) { // 欠费
                    // Only the sign of totalRest decides this branch; the note shows its absolute
                    // value.
                    totalFeeHolder.sumPriceComment.setVisibility(View.VISIBLE);
                    ViewUtils.setTextOrEmpty(totalFeeHolder.sumPriceComment, "(欠费 " + "¥" + Math.abs(totalRest) + ")");
                    // Status "1" adds unpaid extras to the arrears before posting type 4, for
                    // example rest -30 with extras 20 gives 50; status "4" posts the negative rest
                    // with type 5 and leaves arrearsNotified unchanged.
                    if ("1".equals(orderDetail.returnViolationStatus)) {
                        double sumArrears = sumArrears();
                        totalRest = Math.abs(totalRest) + Math.abs(sumArrears);
                        EventBus.getDefault().post(new OrderDetailModels.OrderAmount(totalRest, 4)); // 欠费去支付
                        arrearsNotified = true;
                    } else if ("4".equals(orderDetail.returnViolationStatus)) {
                        EventBus.getDefault().post(new OrderDetailModels.OrderAmount(totalRest, 5));//欠费去支付

                    }
                } else {
                    totalFeeHolder.sumPriceComment.setVisibility(View.GONE);
                }
            } else {
                totalFeeHolder.sumPriceComment.setVisibility(View.GONE);
            }
        } else if (!StringUtil.isEmpty(totalPrice.totalAmount) && "1".equals(orderDetail.orderChargeType)) {
            // Charge type "1" shows the total as is, with no extra fees added.
            if (!StringUtil.isEmpty(totalPrice.totalAmount))
                ViewUtils.setTextOrEmpty(totalFeeHolder.sumPrice, "¥" + totalPrice.totalAmount);
            // A negative amount to pay hides the note; zero or more shows it, minus pending
            // refunds when there are any, for example 100 minus refunds of 30 gives an unpaid note
            // of 70.
            if (!StringUtil.isEmpty(totalPrice.totalToPay)) {
                Double totalToPay = StringUtil.toDouble(totalPrice.totalToPay);
                if (totalToPay != null && totalToPay < 0) {
                    totalFeeHolder.sumPriceComment.setVisibility(View.GONE);
                } else if (totalToPay != null && totalToPay >= 0) {
                    totalFeeHolder.sumPriceComment.setVisibility(View.VISIBLE);
                    // When the remainder is zero or less, the note stays visible but no text is
                    // set here.
                    if ((orderDetail.extraRefunds == null) || (orderDetail.extraRefunds.size() == 0)) {
                        if (totalToPay > 0) {
                            ViewUtils.setTextOrEmpty(totalFeeHolder.sumPriceComment, "(未支付 " + "¥" + StringUtil.formatMoney(Math.abs(totalToPay)) + ")");
                        }
                    } else {
                        // Uses the refund total collected by showExtraRefunds.
                        if ((totalToPay - extraRefundTotal) > 0) {
                            ViewUtils.setTextOrEmpty(totalFeeHolder.sumPriceComment, "(未支付 " + "¥" + StringUtil.formatMoney(Math.abs(totalToPay - extraRefundTotal)) + ")");
                        }
                    }
                    // Violation status "1" or "4" posts the full amount to pay with type 9 and
                    // marks arrears as notified.
                    if ("1".equals(orderDetail.returnViolationStatus) || "4".equals(orderDetail.returnViolationStatus)) {
                        EventBus.getDefault().post(new OrderDetailModels.OrderAmount(totalToPay, 9)); // 欠费去支付
                        arrearsNotified = true;
                    }

                } else {
                    totalFeeHolder.sumPriceComment.setVisibility(View.GONE);
                }
            } else {
                totalFeeHolder.sumPriceComment.setVisibility(View.GONE);
            }
        } else {
            totalFeeHolder.sumPrice.setVisibility(View.GONE);
        }

        // Scans from the end for the last item that isEmptyOrZero rejects; for example advance
        // "100", rent "80", violation "0" and coupon "0" give index 1.
        String[] totalFees = new String[]{totalPrice.totalAdvance, totalPrice.totalRent, totalPrice.totalPeccancy, totalPrice.totalCoupon};
        int index = -1;
        // index only gates the rent row for charge type "0", which needs a non-zero violation or
        // coupon total (index above 1).
        for (int pos = totalFees.length - 1; pos >= 0; pos--) {
            if (!StringUtil.isEmptyOrZero(totalFees[pos])) {
                index = pos;
                break;
            }
        }

        // Charge type "0" lists prepaid (with the deposit in colour when present), rent, violation
        // fees and coupon; charge type "1" lists rent, extra fees and coupon.
        if ("0".equals(orderDetail.orderChargeType)) {
            // 预付金额
            if (!StringUtil.isEmpty(totalPrice.totalDeposit) && !"null".equals(totalPrice.totalDeposit)) { //预付金额 和 押金有值
                // The deposit amount is wrapped in a colour tag and rendered by Html.fromHtml.
                String advancePay = "预付金(含押金<font color='#ff814a'>" + totalPrice.totalDeposit + "</font>)";
                Spanned advanceSpanned = Html.fromHtml(advancePay);
                addSpannedPriceItem(advanceSpanned, totalPrice.totalAdvance, true, totalFeeHolder.feeContainer);
            } else {
                addPriceItemShortDeadline("预付金", totalPrice.totalAdvance, true, totalFeeHolder.feeContainer);
            }
            // For example with index 1 from the trace above, rent "80" is not listed.
            if (index > 1) {
                addPriceItemShortDeadline("租车费用", totalPrice.totalRent, true, totalFeeHolder.feeContainer);
            }

            // The violation total is listed only when isEmptyOrZero rejects it.
            if (!StringUtil.isEmptyOrZero(totalPrice.totalPeccancy)) {
                addPriceItemShortDeadline("违章费用", totalPrice.totalPeccancy, true, totalFeeHolder.feeContainer);
            }

            // 优惠券
            if (totalPrice.totalCoupon != null && !"0.00".equals(totalPrice.totalCoupon)) {
                // The coupon row is skipped when null or exactly "0.00"; a value such as "0" would
                // still be listed.
                addPriceItemShortDeadline("优惠", totalPrice.totalCoupon, true, totalFeeHolder.feeContainer);
            }
        } else if ("1".equals(orderDetail.orderChargeType)) {
            // Both charge type "1" rows need a value that isEmptyOrZero rejects.
            if (!StringUtil.isEmptyOrZero(totalPrice.totalRent)) {
                addPriceItemShortDeadline("租车费用", totalPrice.totalRent, true, totalFeeHolder.feeContainer);
            }
            if (!StringUtil.isEmptyOrZero(totalPrice.totalExtrafee)) {
                addPriceItemShortDeadline("补缴费用", totalPrice.totalExtrafee, true, totalFeeHolder.feeContainer);
            }

            // 优惠券
            if (totalPrice.totalCoupon != null && !"0.00".equals(totalPrice.totalCoupon)) {
                addPriceItemShortDeadline("优惠", totalPrice.totalCoupon, true, totalFeeHolder.feeContainer);
            }
        }
        // The total panel joins the accordion list after any sub-price panels, so its captured
        // index is the last one at this moment.
        feeHolders.add(totalFeeHolder);
        int currentSize;
        if (feeHolders.size() > 0) {
            currentSize = feeHolders.size() - 1;
        } else {
            currentSize = 0;
        }
        final int position = currentSize;
        // Tapping an expanded total panel collapses it; tapping a collapsed one first collapses
        // all the others and then expands it.
        totalFeeHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (feeHolders.get(position).shrinkLayout.isExpanded()) {
                    feeHolders.get(position).setExpanded(false, true);
                    RotateArrowHelper.getInstance((OrderDetailActivity) getActivity()).rotateArrow(feeHolders.get(position).shrinkIcon, false);
                } else {
                    for (int m = 0; m < feeHolders.size(); m++) {
                        if (m != position) {
                            feeHolders.get(m).toggleExpanded(false);
                            RotateArrowHelper.getInstance((OrderDetailActivity) getActivity()).rotateArrow(feeHolders.get(m).shrinkIcon, false);
                        }
                    }
                    feeHolders.get(position).setExpanded(true, true);
                    RotateArrowHelper.getInstance((OrderDetailActivity) getActivity()).rotateArrow(feeHolders.get(position).shrinkIcon, true);
                }
            }
        });

        // The panel expands after the handler delay, and its extra-fee rows are added right away.
        expandDelayed(totalFeeHolder.shrinkLayout);
        // Every extra fee gets a row whatever its status.
        showExtraFees(totalFeeHolder);

        // Fallback arrears notice: when no arrears amount was posted above and unpaid extras
        // exist, statuses below 6 get the arrears label and a type 4 amount event.
        if (!arrearsNotified) {
            Double arrears = sumArrears();
            Integer status = StringUtil.toInteger(orderDetail.status);
            // hasArrears is set inside sumArrears just above, so it reflects this bean's unpaid
            // extras.
            if (hasArrears && status < 6) {
                ViewUtils.setTextOrEmpty(tv_order_status_value, "欠费");
                EventBus.getDefault().post(new OrderDetailModels.OrderAmount(arrears, 4));
            }
        }

        // Violation status "1" or "4" forces the arrears label whatever was set before.
        if ("1".equals(orderDetail.returnViolationStatus) || "4".equals(orderDetail.returnViolationStatus)) {
            ViewUtils.setTextOrEmpty(tv_order_status_value, "欠费");
        }
    }


    /**
     * Re-evaluates the coupon row whenever another component asks for it.
     */
    public void onEventMainThread(OrderDetailModels.ShowCouponEvent event) {
        showChooseCoupon();
    }

    /**
     * Adds the amounts of extra fees with status "1", skipping ones that do not parse; null or
     * empty lists give 0.
     */
    private double sumExtraFees() {
        double sum = 0;
        if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                OrderDetailBean.ExtraFees extraFees = orderDetail.extrafees.get(i);
                if ("1".equals(extraFees.status)) {
                    Double value = StringUtil.toDouble(extraFees.amount);
                    if (value != null) {
                        sum = sum + value;
                    }
                }
            }
        }
        return sum;
    }

    /**
     * Adds the amounts of extra fees with status "0", skipping unparsable ones; for example "15"
     * and "abc" give 15.
     */
    private double sumArrears() {
        double sum = 0;
        if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
            for (int i = 0; i < orderDetail.extrafees.size(); i++) {
                OrderDetailBean.ExtraFees extraFees = orderDetail.extrafees.get(i);
                if ("0".equals(extraFees.status)) {
                    Double value = StringUtil.toDouble(extraFees.amount);
                    if (value != null) {
                        sum = sum + value;
                    }
                }
            }
        }
        // Only a positive sum raises hasArrears; nothing here clears it.
        if (sum > 0) {
            hasArrears = true;
        }
        return sum;
    }

    /**
     * Adds one ArrearsItemHolder per extra fee into the panel's arrears container, or hides the
     * container when there are none.
     */
    private void showExtraFees(OrderSonDetailHolder val) {
        if (orderDetail.extrafees != null && orderDetail.extrafees.size() > 0) {
            val.arrearsContainer.setVisibility(View.VISIBLE);
            for (int pos = 0; pos < orderDetail.extrafees.size(); pos++) {
                ArrearsItemHolder holder = ArrearsItemHolder.create(getActivity(), val.arrearsContainer);
                OrderDetailBean.ExtraFees fees = orderDetail.extrafees.get(pos);
                holder.bindData(fees);
            }
        } else {
            val.arrearsContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the return stations for the order's car and opens the map screen with the raw
     * response when the response parses to at least one station.
     */
    private void requestReturnStations() {
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("carId", orderDetail.carId);
        String url = ApiUrls.CAR_RETURN_STATIONS;
        loadingDialog.show();
        // The row is disabled for the length of the request so repeated taps do not stack
        // requests; both callbacks enable it again.
        rl_return_car_loc.setEnabled(false);
        NetHelper.get(getActivity(), url, reqParams, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                rl_return_car_loc.setEnabled(true);
                if (!StringUtil.isEmpty(data)) {
                    List<StationListBean> stations = JsonUtil.parseArray(data, StationListBean[].class);
                    // An empty or unparsable station list opens nothing and gives the user no
                    // message.
                    if (stations != null && stations.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "3");
                        // The unparsed response is passed on, together with type "3", the order id
                        // and the return station address.
                        bundle.putString("data", data);
                        bundle.putString("orderId", orderId);
                        bundle.putString("returnCarStationAddr", orderDetail.returnCarStationAddress);
                        ((BaseActivity) getActivity()).openActivity(CarOrStationLocActivity2.class, bundle);
                    }
                }
            }

            @Override
            public void onError(String code, String msg) {
                // The error message is shown as a toast only when it is non-empty.
                rl_return_car_loc.setEnabled(true);
                loadingDialog.dismiss();
                if (!StringUtil.isEmpty(msg)) {
                    ToastUtil.showToast(getActivity(), msg);
                }
            }
        });
    }

    /**
     * Defaults isPickCarStore to true.
     */
    public void openCarLocation(String latitude, String longitude, String pickCarAddress, boolean isStationType, String warning) {
        openCarLocation(latitude, longitude, pickCarAddress, isStationType, warning, true);
    }

    public void openCarLocation(String latitude, String longitude, String pickCarAddress, boolean isStationType, String warning, boolean isPickCarStore) {
        // Either coordinate being empty shows the warning toast instead of opening the map.
        if (StringUtil.isEmpty(latitude) || StringUtil.isEmpty(longitude)) { // 没有网点的位置信息
            ToastUtil.showToast(getActivity().getApplicationContext(), warning);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("latitude", latitude);
            bundle.putString("longitude", longitude);
            // stationType is added only for station locations, "0" for the pick-up store and "1"
            // otherwise; type "1" and the address are always passed.
            if (isStationType) {
                if (isPickCarStore) {
                    bundle.putString("stationType", "0");
                } else {
                    bundle.putString("stationType", "1");
                }
            }
            bundle.putString("type", "1");
            bundle.putString("pickCarAddress", pickCarAddress);
            ((BaseActivity) getActivity()).openActivity(CarOrStationLocActivity2.class, bundle);
        }
    }

}
