/*
 * Shows one long-rent order: it fetches the order by id and coupon, renders status, car, store and
 * fee details, and lists instalment payments. Arguments read in onCreateView feed loadOrderDetail,
 * which parses the response into the shared orderDetail and posts it on the EventBus.
 * bindOrderDetail then hides everything in resetViews and rebuilds labels, listeners, fee cards
 * and instalment rows from that bean. Loading starts only on a RefreshViewEvent or on handler
 * message 0, so views must be bound and arguments read first. Fee cards open after a 300 ms delay
 * through the main-thread handler.
 */
package cn.zaldarix.app.activity.order.orderDetail;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.adapter.InstalmentAdapter;
import cn.zaldarix.app.bean.Instalments;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.bean.OrderSonPrice;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.FullyLinearLayoutManager;

import com.github.aakira.expandablelayout.ExpandableRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateFormatter;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.DisplayUtil;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener only for rl_telephone and rl_detail, both registered in
 * bindOrderDetail. Other rows get their own anonymous listeners.
 */
public class OrderDetailLongRentFragment extends BaseFragment implements View.OnClickListener {

    @Bind(R.id.tv_order_number_value)
    TextView tv_order_number_value;
    @Bind(R.id.tv_order_status_value)
    TextView tv_order_status_value;
    @Bind(R.id.tv_car_type)
    TextView tv_car_type;
    @Bind(R.id.tv_car_licence)
    TextView tv_car_licence;
    @Bind(R.id.ll_cannot_use)
    LinearLayout ll_cannot_use;
    @Bind(R.id.ll_can_use)
    LinearLayout ll_can_use;
    @Bind(R.id.tv_canuse_get_time)
    TextView tv_canuse_get_time;
    @Bind(R.id.tv_canuse_pre_return_time)
    TextView tv_canuse_pre_return_time;

    @Bind(R.id.rl_real_used_time)
    RelativeLayout rl_real_used_time;
    @Bind(R.id.tv_real_used_time)
    TextView tv_real_used_time;

    @Bind(R.id.rl_get_car_loc)
    RelativeLayout rl_get_car_loc;
    @Bind(R.id.tv_get_car_loc)
    TextView tv_get_car_loc;
    @Bind(R.id.rl_return_car_loc)
    RelativeLayout rl_return_car_loc;
    @Bind(R.id.tv_return_car_loc)
    TextView tv_return_car_loc;
    @Bind(R.id.rl_take_car_time)
    RelativeLayout rl_take_car_time;
    @Bind(R.id.take_car_time_textView)
    TextView take_car_time_textView;
    @Bind(R.id.tv_company_name)
    TextView tv_company_name;
    @Bind(R.id.tv_telephone)
    TextView tv_telephone;
    @Bind(R.id.rl_journey_distance)
    RelativeLayout rl_journey_distance;
    @Bind(R.id.rl_illegal_fee)
    RelativeLayout rl_illegal_fee;
    @Bind(R.id.tv_pre_return)
    TextView tv_pre_return;


    @Bind(R.id.ll_fee_container)
    LinearLayout ll_fee_container;

    @Bind(R.id.deadline_journey_distance)
    View deadline_journey_distance;
    @Bind(R.id.deadline_real_use_time)
    View deadline_real_use_time;
    @Bind(R.id. deadline_journey_distance1)
    View  deadline_journey_distance1;
    @Bind(R.id.deadline_balance_pay)
    View deadline_balance_pay;
    @Bind(R.id.rl_order_status)
    RelativeLayout rl_order_status;

    @Bind(R.id.deadline_return_car_loc)
    View deadline_return_car_loc;

    @Bind(R.id.tv_pick_car_loc)
    TextView tv_pick_car_loc;
    @Bind(R.id.rl_order_using_illegal_status)
    RelativeLayout rl_order_using_illegal_status;
    @Bind(R.id.tv_order_using_illegal_status)
    TextView tv_order_using_illegal_status;
    @Bind(R.id.rl_telephone)
    RelativeLayout rl_telephone;
    @Bind(R.id.rl_shop_name)
    RelativeLayout rl_shop_name;
    @Bind(R.id.tv_label_return_car_loc)
    TextView tv_label_return_car_loc;
    @Bind(R.id.tv_shop_name)
    TextView tv_shop_name;
    @Bind(R.id.tv_label_telephone)
    TextView tv_label_telephone;
    @Bind(R.id.deadline5)
    View deadline5;

    @Bind(R.id.rv_derate)
    RecyclerView rv_derate;
    @Bind(R.id.v_derate_seperate)
    View v_derate_seperate;
    @Bind(R.id.v_derate_seperate1)
    View v_derate_seperate1;
    @Bind(R.id.rl_choose_coupon)
    RelativeLayout rl_choose_coupon;
    @Bind(R.id.tv_choose_coupon)
    TextView tv_choose_coupon;
    @Bind(R.id. rl_detail)
    RelativeLayout  rl_detail;
    @Bind(R.id. iv_arrow)
    ImageView  iv_arrow;
    @Bind(R.id. ll_detail)
    LinearLayout  ll_detail;
    @Bind(R.id. rv_detail)
    RecyclerView  rv_detail;
    @Bind(R.id. v_11)
    View v_11;
    @Bind(R.id.vv1)
    View vv1;
    @Bind(R.id.rl_cash1)
    RelativeLayout rl_cash1;
    @Bind(R.id.cash)
    TextView cash;
    @Bind(R.id.vv2)
    View vv2;
    @Bind(R.id.rl_cash2)
    RelativeLayout rl_cash2;
    @Bind(R.id.cash1)
    TextView cash1;
    @Bind(R.id.vv3)
    View vv3;
    @Bind(R.id.status1)
    TextView status1;
    @Bind(R.id.status2)
    TextView status2;
    /**
     * layoutManager and instalmentAdapter are created once in initViews and serve rv_detail for
     * the whole view lifetime. bindInstalments swaps the adapter's contents rather than the
     * adapter itself.
     */
    private FullyLinearLayoutManager layoutManager;
    private InstalmentAdapter instalmentAdapter;
    private static final Object TAG = "OrderDetailLongRentFragment";
    private View rootView;
    private LoadingDialog loadingDialog;
    /**
     * scrollView belongs to the host activity's layout, not this fragment's. It is used only to
     * scroll to the bottom after the instalment detail opens.
     */
    private ScrollView scrollView;
    /**
     * commonDialog is built once in initViews and reused by the phone click, which replaces its
     * texts and listener each time.
     */
    private CommonDialog commonDialog;
    private boolean pendingRefresh = false;
    private boolean pendingReload = false;

    /**
     * orderDetail is null until the first successful load and is replaced by each later one. Click
     * listeners read it when clicked, so they see the latest bean rather than the one present when
     * they were attached.
     */
    private OrderDetailBean orderDetail;
    private double totalFee = 0;
    private String defaultText = "";
    private Dialog dialog = null;
    private int mode = 0;
    boolean enabled = true;
    private int reqCodeA = 110;
    private int reqCodeB = 120;
    private int reqCodeC = 119;
    private String orderId;
    private String couponId;
    private boolean expanded = false;
    private CommonDialog tipDialog = null;

    private List<OrderSonDetailHolder> sonHolders = new ArrayList<>();
/**
 * instalments is created on first use in bindInstalments and holds only the type "1" entries that
 * get copied into the adapter.
 */
private List<Instalments> instalments=null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters here. initViews needs rv_detail already bound, and binding comes before
        // EventBus registration so a refresh event handled later finds the views in place. No
        // request is sent from here.
        rootView = inflater.inflate(R.layout.fragment_long_rent_order_detail, container, false);
        ButterKnife.bind(this, rootView);
        EventBus.getDefault().register(this);
        initViews();
        readArguments();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unbinding nulls every bound view, so pending expand messages are removed first; a
        // network callback that arrives after this point would still reach null views.
        handler.removeMessages(123);
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * A missing key leaves orderId or couponId null, and that null goes straight into the request
     * parameters. getArguments() itself must be non-null.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        orderId = arguments.getString("orderId");
        couponId = arguments.getString("couponId");
        DebugLog.logInfo(TAG, "orderId = " + orderId);
        DebugLog.logInfo(TAG, "couponId = " + couponId);
    }

    /**
     * EventBus delivers this method on the main thread because of its onEventMainThread name, so
     * the view work in loadOrderDetail and bindOrderDetail runs there. Each event starts a new
     * request and nothing cancels an earlier one, so the last response to arrive overwrites
     * orderDetail and the screen.
     */
    public void onEventMainThread(OrderDetailModels.RefreshViewEvent refreshViewEvent) {
        pendingRefresh = false;
        pendingReload = false;
        loadOrderDetail();
    }

    /**
     * 请求订单详情并刷新界面
     */
    public void loadOrderDetail() {
        DebugLog.logInfo(TAG, "获取订单详情~!");
        Map<String, String> params = new HashMap<>();
        params.put("orderId", orderId);
        params.put("couponId", couponId);
        // The loading dialog is shown before the request and dismissed on both success and error.
        // This includes the case where parsing yields null, and then the screen keeps its previous
        // content.
        loadingDialog.show();
        NetHelper.get(getActivity(), ApiUrls.ORDER_DETAIL, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loadingDialog.dismiss();
                DebugLog.logInfo(TAG, data);
                orderDetail = JsonUtil.fromJson(data, OrderDetailBean.class);
                if (orderDetail != null) {
                    DebugLog.logInfo(TAG, "获取到了订单详情信息,刷新界面显示");
                    // The bean is posted before the redraw, so other subscribers receive it even
                    // if bindOrderDetail returns early on an empty or non-numeric status.
                    EventBus.getDefault().post(new OrderDetailModels.OrderDetailHolder(orderDetail));
                    bindOrderDetail();
                }
            }

            @Override
            public void onError(String code, String msg) {
                loadingDialog.dismiss();
                ((BaseActivity) getActivity()).handleError(code, msg, new BaseActivity.RetryListener() {
                    @Override
                    public void onRetry(View view) {
                        // Retry sends the same request again with the current orderId and
                        // couponId.
                        loadingDialog.show();
                        loadOrderDetail();
                    }
                });
            }
        });
    }

    /**
     * 设置订单详情显示
     */
    private void bindOrderDetail() {
        sonHolders.clear();
        // Everything starts hidden, so each section below is visible only if this pass shows it.
        // deadline5 is the one view shown again without conditions, before the status checks.
        resetViews();
        deadline5.setVisibility(View.VISIBLE);
        // An empty or non-numeric status stops here, after the reset. The order number, car and
        // store fields then keep whatever text they had, and all optional sections stay hidden.
        if (StringUtil.isEmpty(orderDetail.status))
            return;
        Integer status = StringUtil.toInteger(orderDetail.status);
        if (status == null) return;
        ViewUtils.setTextOrEmpty(tv_order_number_value, orderDetail.orderNumber);
        ViewUtils.setTextOrEmpty(tv_car_type, orderDetail.carTypeName);
        // The licence text is replaced only when a licence is present, so an empty one leaves the
        // view's previous text.
        if (!StringUtil.isEmpty(orderDetail.license))
            ViewUtils.setTextOrEmpty(tv_car_licence, MyApplication.formatLicense(orderDetail.license));
        ViewUtils.setTextOrEmpty(tv_company_name, (orderDetail.companyName));
        // STATUS_TYPE is indexed by the status value itself, so every code in statusCodes must be
        // a valid index into it. Statuses outside that list get no status label from here.
        if (Arrays.asList(OrderDetailActivity.statusCodes).contains(status)) {

            ViewUtils.setTextOrEmpty(tv_order_status_value, OrderBean.STATUS_TYPE[status]);
            if (status == 3 || status == 2) {
                // For statuses 2 and 3, peccancyStatus refines the label, and a missing or
                // non-numeric value counts as 0. Status 3 with peccancyStatus "1" shows 违章 plus a
                // visible 待处理 row that opens ViolationActivity. Status 3 with "0" shows 待查违章中. Any
                // other value keeps the STATUS_TYPE label, and the row stays hidden from the
                // reset.
                Integer integer = StringUtil.toInteger(orderDetail.peccancyStatus);
                if (integer == null) integer = 0;
                if (1 == integer) {//1为违章
                    ViewUtils.setTextOrEmpty(tv_order_status_value, "违章");
                    rl_order_using_illegal_status.setVisibility(View.VISIBLE);
                    ViewUtils.setTextOrEmpty(tv_order_using_illegal_status, "待处理");
                    // The listener reads orderDetail at click time and passes rentType "2"
                    // together with the order id to ViolationActivity.
                    rl_order_using_illegal_status.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("orderId", orderDetail.orderId);
                            bundle.putString("rentType", "2");
                            ((BaseActivity) getActivity()).openActivity(ViolationActivity.class, bundle);
                        }
                    });


                } else if (0 == integer) {
                    //未违章
                    if (status == 3)
                        ViewUtils.setTextOrEmpty(tv_order_status_value, "待查违章中");
                    else if (status == 2)
                        ViewUtils.setTextOrEmpty(tv_order_status_value, "使用中");
                    rl_order_using_illegal_status.setVisibility(View.GONE);
                }

            } else {
                rl_order_status.setOnClickListener(null);
            }
        }
        // From here on the store layout is shown for every numeric status, whether or not it was
        // in statusCodes.
        rl_telephone.setOnClickListener(this);
        rl_detail.setOnClickListener(this);
        rl_shop_name.setVisibility(View.VISIBLE);
        ll_can_use.setVisibility(View.GONE);
        rl_real_used_time.setVisibility(View.GONE);
        rl_get_car_loc.setVisibility(View.VISIBLE);
        rl_return_car_loc.setVisibility(View.VISIBLE);
        ll_fee_container.setVisibility(View.VISIBLE);
        tv_label_telephone.setText("门店电话");
        ViewUtils.setTextOrEmpty(tv_telephone, orderDetail.storeContract);
        //门店
        ViewUtils.setTextOrEmpty(tv_shop_name, orderDetail.storeName);

        ViewUtils.setTextOrEmpty(tv_pick_car_loc, "取车门店");
        ViewUtils.setTextOrEmpty(tv_label_return_car_loc, "还车门店");

        //显示取车地点
        ViewUtils.setTextOrEmpty(tv_get_car_loc, orderDetail.pickCarStoreName);
        //显示还车地点
        ViewUtils.setTextOrEmpty(tv_return_car_loc, orderDetail.returnCarStoreName);

        // Finished or cancelled orders (status 6 or 7) lose the arrow drawable and the map
        // listeners. resetViews puts the arrow back on every redraw, so a later redraw with an
        // active status restores both the arrow and the listeners.
        if (status == 6 || status == 7) {//已完成||已取消
            tv_return_car_loc.setCompoundDrawables(null, null, null, null);//已经完成的 右侧图标去掉
            tv_get_car_loc.setCompoundDrawables(null, null, null, null);//已经完成的 右侧图标去掉
            rl_get_car_loc.setOnClickListener(null);//已经完成的 取消跳转
            rl_return_car_loc.setOnClickListener(null);//已经完成的 取消跳转
        } else {
            rl_get_car_loc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast requires the host to be OrderDetailActivity. The last argument to
                    // openCarLocation is true for the pickup store here and false for the return
                    // store below.
                    if (orderDetail != null) {
                        // 跳转地图 取车
                        ((OrderDetailActivity)getActivity()).openCarLocation(orderDetail.pickCarStoreLatitude, orderDetail.pickCarStoreLongitude,
                                orderDetail.pickCarStoreAddress, true, "没有取车门店的地理位置信息",true);
                    }
                }
            });
            rl_return_car_loc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (orderDetail != null) {
                        // 跳转地图 还车
                        ((OrderDetailActivity)getActivity()).openCarLocation(orderDetail.returnCarStoreLatitude, orderDetail.returnCarStoreLongitude,
                                orderDetail.returnCarStoreAddress, true, "没有还车门店的地理位置信息", false);
                    }
                }
            });
        }

        // Chooses the menu posted to the activity. allowCancle "1" gives type 2 whatever the
        // status. Otherwise status 0 to 2 gives type 1 and anything higher gives type 0; for
        // example, status 5 with allowCancle "0" posts MenuType(0).
        if ("1".equals(orderDetail.allowCancle)) {
            EventBus.getDefault().post(new OrderDetailModels.MenuType(2));
        } else {
            //订单状态是未支付，已支付，使用中
            if (status <= 2) {
                EventBus.getDefault().post(new OrderDetailModels.MenuType(1));
            } else {
                EventBus.getDefault().post(new OrderDetailModels.MenuType(0));
            }
        }

        // The container is emptied on every redraw, even when there are no son prices, so fee
        // cards from an earlier response never linger. The second clear inside the branch finds
        // nothing new to remove.
        clearFeeContainer();
        //有子单时显示子单和费用
        if (orderDetail.detailPrice != null) {
            if (orderDetail.detailPrice.orderSonPrice != null && orderDetail.detailPrice.orderSonPrice.size() > 0) {
                clearFeeContainer();
                showSonOrders();
            }
        }
        // Instalments are bound on every pass that gets past the status checks, whether or not fee
        // cards were drawn.
        bindInstalments();
    }

    /**
     * 是否支付分期
     */
    private void bindInstalments() {
        // All instalment rows and separators are hidden first, so only the types found in this
        // response are shown. The detail list also starts collapsed with a down arrow.
        rl_detail.setVisibility(View.GONE);//默认隐藏
        ll_detail.setVisibility(View.GONE);//默认隐藏
        iv_arrow.setImageResource(R.drawable.arrow2down);//默认
        v_11.setVisibility(View.GONE);
        vv1.setVisibility(View.GONE);
        rl_cash1.setVisibility(View.GONE);
        vv2.setVisibility(View.GONE);
        rl_cash2.setVisibility(View.GONE);
        vv3.setVisibility(View.GONE);
        if(instalments==null)instalments= new ArrayList<>();
        instalments.clear();
        // settlementType "1" marks an instalment order. Each entry's type and payStatus are read
        // with equals on the field, so the bean must supply both. Type "1" entries go to the list,
        // type "2" fills the rl_cash1 row and type "3" fills the rl_cash2 row. If a type occurs
        // twice, the later entry's amount and status overwrite the earlier one's.
        if("1".equals(orderDetail.settlementType)) {
            //分期
            if (orderDetail.instalments != null && orderDetail.instalments.size() != 0) {
                for (int i = 0; i < orderDetail.instalments.size(); i++) {
                    if (orderDetail.instalments.get(i).type.equals("1")) {
                        instalments.add(orderDetail.instalments.get(i));
                    }
                    if (orderDetail.instalments.get(i).type.equals("2") ) {
                        vv1.setVisibility(View.VISIBLE);
                        rl_cash1.setVisibility(View.VISIBLE);
                        cash.setText("¥" + orderDetail.instalments.get(i).money);
                        // payStatus "0" shows the unpaid text in orange; any other value counts as
                        // paid and shows in grey.
                        if (orderDetail.instalments.get(i).payStatus.equals("0")) {
                            status1.setText(getContext().getString(R.string.pay_not));
                            status1.setTextColor(Color.parseColor("#ff8341"));
                        } else {
                            status1.setText(getContext().getString(R.string.pay_already));
                            status1.setTextColor(Color.parseColor("#999999"));
                        }
                        vv2.setVisibility(View.VISIBLE);
                        vv3.setVisibility(View.VISIBLE);

                    }
                    if (orderDetail.instalments.get(i).type.equals("3")) {
                        vv1.setVisibility(View.VISIBLE);
                        rl_cash2.setVisibility(View.VISIBLE);
                        cash1.setText("¥" + orderDetail.instalments.get(i).money);
                        if (orderDetail.instalments.get(i).payStatus.equals("0")) {
                            status2.setText(getContext().getString(R.string.pay_not));
                            status2.setTextColor(Color.parseColor("#ff8341"));
                        } else {
                            status2.setText(getContext().getString(R.string.pay_already));
                            status2.setTextColor(Color.parseColor("#999999"));
                        }
                        vv3.setVisibility(View.VISIBLE);

                    }

                }
                // The adapter is refilled and the detail toggle shown only when type "1" entries
                // exist. Otherwise rl_detail stays hidden and the adapter keeps its previous
                // items.
                if (instalments.size() != 0) {
                    instalmentAdapter.getInstalments().clear();
                    instalmentAdapter.getInstalments().addAll(instalments);
                    instalmentAdapter.notifyDataSetChanged();
                    rl_detail.setVisibility(View.VISIBLE);
                    v_11.setVisibility(View.VISIBLE);
                }
            }

            // HiddenToken(0) is posted for instalment orders and HiddenToken(1) for all others.
            // Both come after resetViews has already posted HiddenToken(7) earlier in the same
            // redraw.
            EventBus.getDefault().post(new OrderDetailModels.HiddenToken(0));//分期部分数据 刷新显示
        }else{//非分期
            rl_detail.setVisibility(View.GONE);
            ll_detail.setVisibility(View.GONE);
            iv_arrow.setImageResource(R.drawable.arrow2down);
            v_11.setVisibility(View.GONE);
            EventBus.getDefault().post(new OrderDetailModels.HiddenToken(1));//隐藏分期标题 刷新显示
        }
    }


    public void clearFeeContainer() {
        ll_fee_container.removeAllViews();
    }

    /**
     * 显示交租
     */
    private void showSonOrders() {
        addSonOrderFees(true);
    }

    /**
     * Adds one card to ll_fee_container for each entry of orderSonPrice. Then, when isUsing is
     * true, it adds a summary card of deposits and totals; otherwise it adds a card for a non-zero
     * liquidated-damages amount. The summary card, the damages card and each card whose type
     * parses are queued for delayed expansion.
     */
    private void addSonOrderFees(boolean isUsing) {
        DebugLog.logInfo(TAG, "showSonOrderWhenUsingOrCancel");
        //循环条目
        for (int i = 0; i < orderDetail.detailPrice.orderSonPrice.size(); i++) {
            //获取条目数据
            OrderSonPrice entry = orderDetail.detailPrice.orderSonPrice.get(i);
            OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
            holder.resetToDefault(getActivity());
            // The amount is shown only when actuallyAmount is non-empty, as ¥ followed by the raw
            // string, so "300" becomes ¥300.
            if (!StringUtil.isEmpty(entry.actuallyAmount)) {
                ViewUtils.setTextOrEmpty(holder.orderPrice, "¥" + entry.actuallyAmount);
            }
            Integer type = StringUtil.toInteger(entry.type);
            if (type != null) {
                // Type is 1-based: type 1 reads index 0. The title is looked up before the 1..3
                // range check and is set only when type falls within the title table.
                if (type > 0 && type <= OrderDetailActivity.rentTypeTitles.length)
                    holder.orderTypeName.setText(OrderDetailActivity.rentTypeTitles[type - 1]);
                if (type < 4 && type > 0) {
                    holder.realGet.setText(OrderDetailActivity.rentTypeInitials[type - 1]);
                    DateUtils.parse(entry.startTime, "yyyy-MM-dd HH:mm");
                    DateUtils.parse(entry.endTime, "yyyy-MM-dd HH:mm");
                    // Start and end times are read as yyyy-MM-dd HH:mm. The duration text and the
                    // two displayed times are each set only when their helper returns a non-empty
                    // string.
                    String showDiffTime = DateUtils.getDurationText(entry.startTime, entry.endTime, "yyyy-MM-dd HH:mm");
                    if (!StringUtil.isEmpty(showDiffTime)) {
                        ViewUtils.setTextOrEmpty(holder.holdTime, showDiffTime);
                    }
                    // Unpaid orders (status "0") show the times with a two-digit year (yy-MM-dd
                    // HH:mm). All others show only month, day and time.
                    String formatTime = "MM-dd HH:mm";
                    if ("0".equals(orderDetail.status)) {//未支付
                        formatTime = "yy-MM-dd HH:mm";
                    }
                    String startTime = DateFormatter.convert(entry.startTime, "yyyy-MM-dd HH:mm", formatTime);
                    String endTime = DateFormatter.convert(entry.endTime, "yyyy-MM-dd HH:mm", formatTime);
                    if (!StringUtil.isEmpty(startTime)) {
                        ViewUtils.setTextOrEmpty(holder.canUseGetTime, startTime);
                    }
                    if (!StringUtil.isEmpty(endTime)) {
                        ViewUtils.setTextOrEmpty(holder.canUsePreReturnTime, endTime);
                    }
                }
                // Expansion is queued for every entry whose type parses, even one outside 1..3. An
                // entry with a non-numeric type is never expanded.
                expandAfterDelay(holder.shrinkLayout);
            }
        }
        if (isUsing) {
            DebugLog.logInfo(TAG, "showSonOrderWhenUsingOrCancel:isUsing=true");
            OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
            holder.showBasicOnly();

            // These are the candidate last rows of the summary card, in display order. totalAmount
            // is included only when the total price object exists and its amount is non-empty.
            String[] deadlines;
            if (orderDetail.detailPrice.totalPrice != null && !StringUtil.isEmpty(orderDetail.detailPrice.totalPrice.totalAmount)) {
                //deposit,wzDeposit,sofmp,totalAmount
                deadlines = new String[4];
                deadlines[0] = orderDetail.detailPrice.deposit;
                deadlines[1] = orderDetail.detailPrice.wzDeposit;
                deadlines[2] = orderDetail.detailPrice.sofmp;
                deadlines[3] = orderDetail.detailPrice.totalPrice.totalAmount;
            } else {
                //deposit,wzDeposit,sofmp
                deadlines = new String[3];
                deadlines[0] = orderDetail.detailPrice.deposit;
                deadlines[1] = orderDetail.detailPrice.wzDeposit;
                deadlines[2] = orderDetail.detailPrice.sofmp;
            }
            int showDeadline = -1;
            if (deadlines.length > 0) {
                // showDeadline ends as the highest index whose value StringUtil.isEmptyOrZero does
                // not accept, or -1 if it accepts them all. For example, with four candidates
                // where isEmptyOrZero is false only for deposit and sofmp, the scan stops at index
                // 2 and showDeadline is 2.
                for (int i = deadlines.length - 1; i >= 0; i--) {
                    if (!StringUtil.isEmptyOrZero(deadlines[i])) {
                        showDeadline = i;
                        break;
                    }
                }
            }
            // This overwrite happens after showDeadline is computed and changes the shared bean.
            // The deposit row below therefore reads "0", and setPriceValue prints 已免 for it.
            if ("1".equals(orderDetail.useBond)) {
                orderDetail.detailPrice.deposit = "0";
            }
            boolean isLongRentAndPayedAndCanceledOrder = false;//是否是长租且已经支付了的取消订单
            // A cancelled order (status "7") with orderPayStatus "1" shows none of the deposit,
            // violation-deposit or 不计免赔 rows. The total row further down is not affected.
            if ("7".equals(orderDetail.status) && "1".equals(orderDetail.orderPayStatus)) {//取消的订单
                isLongRentAndPayedAndCanceledOrder = true;
            }
            // Unlike the rows after it, deposit is tested with isEmpty, so a zero deposit still
            // gets a row reading 免押金 or 已免. Deposit rows, like violation-deposit rows, appear only
            // for settlementType "2".
            if (!isLongRentAndPayedAndCanceledOrder && !StringUtil.isEmpty(orderDetail.detailPrice.deposit)) {
                //deposit
                DebugLog.logInfo(TAG, "showSonOrderWhenUsingOrCancel : deposit");
                // When deposit is the last candidate (showDeadline 0), its row is added without a
                // divider. Otherwise the three-argument form adds a divider after it.
                if (showDeadline == 0) {
                    if ("2".equals(orderDetail.settlementType))
                        addPriceItem("押金", orderDetail.detailPrice.deposit, false, false, holder.feeContainer);
                } else {
                    if ("2".equals(orderDetail.settlementType))
                        addPriceItem("押金", orderDetail.detailPrice.deposit, holder.feeContainer);
                }
            }
            if (!isLongRentAndPayedAndCanceledOrder && !StringUtil.isEmptyOrZero(orderDetail.detailPrice.wzDeposit)) {
                //wzDeposit
                DebugLog.logInfo(TAG, "showSonOrderWhenUsingOrCancel : wzDeposit");
                if (showDeadline == 0) {
                    if ("2".equals(orderDetail.settlementType))
                        addPriceItem("违章押金", orderDetail.detailPrice.wzDeposit, false, false, holder.feeContainer);
                } else {
                    if ("2".equals(orderDetail.settlementType))
                        addPriceItem("违章押金", orderDetail.detailPrice.wzDeposit, holder.feeContainer);
                }
            }
            if (!isLongRentAndPayedAndCanceledOrder && !StringUtil.isEmptyOrZero(orderDetail.detailPrice.sofmp)) {
                //sofmp
                DebugLog.logInfo(TAG, "showSonOrderWhenUsingOrCancel : sofmp");
                if (showDeadline == 1) {
                    addPriceItem("不计免赔", orderDetail.detailPrice.sofmp, false, false, holder.feeContainer);
                } else {
                    // For unpaid orders (status "0") the 不计免赔 row never gets a divider, whichever
                    // branch adds it.
                    if (!"0".equals(orderDetail.status)) {//不是未支付状态
                        addPriceItem("不计免赔", orderDetail.detailPrice.sofmp, holder.feeContainer);
                    } else {
                        addPriceItem("不计免赔", orderDetail.detailPrice.sofmp, false, false, holder.feeContainer);

                    }
                }
            }
            // The offline payment total needs settlementType "2", an amount that isEmptyOrZero
            // rejects, and a status other than "0". It is always added without a divider.
            if (orderDetail.detailPrice.totalPrice != null && !StringUtil.isEmptyOrZero(orderDetail.detailPrice.totalPrice.totalAmount)
                    && "2".equals(orderDetail.settlementType)) {
                //totalAmount
                DebugLog.logInfo(TAG, "showSonOrderWhenUsingOrCancel : totalAmount");
                if (!"0".equals(orderDetail.status)) {//不是未支付
                    addPriceItem("线下支付金额", orderDetail.detailPrice.totalPrice.totalAmount, false, false, holder.feeContainer);
                }
            }
            expandAfterDelay(holder.shrinkLayout);
        } else {
            // Outside the using path, a card is added only when liquidatedDamages parses to a
            // non-zero number.
            if (!StringUtil.isEmpty(orderDetail.detailPrice.liquidatedDamages)) {
                Double liquidatedDamages = StringUtil.toDouble(orderDetail.detailPrice.liquidatedDamages);
                if (liquidatedDamages != null && liquidatedDamages != 0.0) {
                    OrderSonDetailHolder holder = OrderSonDetailHolder.create(getActivity(), ll_fee_container);
                    holder.showBasicOnly();
                    addPriceItem("违约金", orderDetail.detailPrice.liquidatedDamages, false, false, holder.feeContainer);
                    expandAfterDelay(holder.shrinkLayout);
                }
            }

        }
    }

    /**
     * Message 123 carries the layout to the handler. The handler expands it 300 ms later, and only
     * if the activity's state is 0 at that moment.
     */
    private void expandAfterDelay(ExpandableRelativeLayout ll_shrink) {//下拉
        Message msg = Message.obtain();
        msg.what = 123;
        msg.obj = ll_shrink;
        handler.sendMessageDelayed(msg, 300);
    }

    /**
     * Sets every optional section back to GONE before a redraw. It also restores the right arrow
     * with 7 dp of padding on both store rows, undoing the arrow removal done for finished orders.
     * HiddenToken(7) is posted on each reset, before bindInstalments later posts 0 or 1.
     */
    private void resetViews() {
        rl_shop_name.setVisibility(View.GONE);
        ll_cannot_use.setVisibility(View.GONE);
        ll_can_use.setVisibility(View.GONE);
        rl_real_used_time.setVisibility(View.GONE);
        rl_journey_distance.setVisibility(View.GONE);

        rl_get_car_loc.setVisibility(View.GONE);
        rl_return_car_loc.setVisibility(View.GONE);
        ll_fee_container.setVisibility(View.GONE);
        rl_illegal_fee.setVisibility(View.GONE);
        rl_order_using_illegal_status.setVisibility(View.GONE);
        deadline_journey_distance.setVisibility(View.GONE);
        deadline_real_use_time.setVisibility(View.GONE);
        deadline_balance_pay.setVisibility(View.GONE);
        deadline5.setVisibility(View.GONE);


        Drawable right_arrow = getResources().getDrawable(R.drawable.arrow_right_black);
        int sevenDip = DisplayUtil.getInstance(getActivity()).dpToPx(7.0F);
        tv_get_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, right_arrow, null);
        tv_get_car_loc.setCompoundDrawablePadding(sevenDip);
        tv_return_car_loc.setCompoundDrawablesWithIntrinsicBounds(null, null, right_arrow, null);
        tv_return_car_loc.setCompoundDrawablePadding(sevenDip);

        EventBus.getDefault().post(new OrderDetailModels.HiddenToken(7));//都隐藏
    }

    /**
     * The overloads default to adding a divider. addPriceItem("押金", "500", parent) becomes
     * addPriceItem("押金", "500", true, true, parent), which adds one row followed by one divider.
     */
    private void addPriceItem(String key, String value, ViewGroup parent) {
        addPriceItem(key, value, true, parent);
    }

    private void addPriceItem(String key, String value, boolean showNormalDeadline, ViewGroup parent) {
        addPriceItem(key, value, showNormalDeadline, true, parent);
    }

    /**
     * Inflates one name/value row, formats the value through setPriceValue and appends the row to
     * parent. When a divider is requested, it is added after the row so it separates the row from
     * the next one.
     */
    private void addPriceItem(String name, String value, boolean addShortDeadline, boolean addDeadline, ViewGroup parent) {
        View root_viewItem = View.inflate(getActivity(), R.layout.item_order_price_item, null);
        TextView tv_item_name = (TextView) root_viewItem.findViewById(R.id.tv_item_name);
        TextView tv_item_value = (TextView) root_viewItem.findViewById(R.id.tv_item_value);
        tv_item_name.setText(name);
        setPriceValue(name, value, tv_item_name, tv_item_value);
        parent.addView(root_viewItem);
        if (addDeadline) {
            ViewUtils.addDivider(getActivity(), addShortDeadline, parent);
        }
    }

    /**
     * Empty values and the literal string "null" show nothing, and non-numeric text is shown as
     * given. A negative number gets a ¥ prefix and keeps the name's color. A zero or positive
     * value turns the name black. Zero reads 已免 or 免押金 for 押金 depending on useBond, 赠送 for 基本保险
     * and 不计免赔, and ¥ plus the string otherwise. The original string is printed, not the parsed
     * number, so "120.50" shows as ¥120.50.
     */
    private void setPriceValue(String name, String value, TextView tv_item_name, TextView tv_item_value) {
        if (StringUtil.isEmpty(value) || "null".equals(value)) {
            tv_item_value.setText("");
        } else {
            if (!StringUtil.isNumeric(value)) {
                tv_item_value.setText(value);
            } else {
                Double number = StringUtil.toDouble(value);
                if (number == null) {
                    tv_item_value.setText("");
                } else if (number < 0) {
                    tv_item_value.setText("¥" + value);
                } else if (number >= 0) {
                    tv_item_name.setTextColor(getResources().getColor(R.color.color_black));
                    if (number == 0) {
                        if ("押金".equals(name)) {
                            if ("1".equals(orderDetail.useBond)) {
                                tv_item_value.setText("已免");
                            } else {
                                tv_item_value.setText("免押金");
                            }
                        } else if ("基本保险".equals(name) || "不计免赔".equals(name)) {
                            tv_item_value.setText("赠送");
                        } else {
                            tv_item_value.setText("¥" + value);
                        }
                    } else {
                        tv_item_value.setText("¥" + value);
                    }
                }
            }
        }
    }

    /**
     * Must run after ButterKnife.bind, since it configures rv_detail. scrollView is looked up in
     * the activity's view tree, so the host layout must contain R.id.scrollView. The dialog starts
     * with empty texts and no-op buttons until the phone click fills them.
     */
    private void initViews() {
        layoutManager = new FullyLinearLayoutManager(getContext());
        rv_detail.setLayoutManager(layoutManager);
        instalmentAdapter = new InstalmentAdapter(getContext());
        rv_detail.setAdapter(instalmentAdapter);
        scrollView = (ScrollView) getActivity().findViewById(R.id.scrollView);
        loadingDialog = new LoadingDialog(getActivity());
        commonDialog = new CommonDialog(getActivity(), true, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {

            }
        });
        commonDialog.setTexts("", "", "确定", null);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_detail:
                if (ll_detail.getVisibility() == View.GONE) {
                    ll_detail.setVisibility(View.VISIBLE);
                    iv_arrow.setImageResource(R.drawable.arrow2up);
                    // Sending message 2 makes the scroll to the bottom run from the handler after
                    // this click returns, not inside it.
                    handler.sendEmptyMessage(2);
                } else {
                    ll_detail.setVisibility(View.GONE);
                    iv_arrow.setImageResource(R.drawable.arrow2down);
                }
                break;
            case R.id.rl_telephone:

                // The dialog appears only when a store phone is present. The call button dials the
                // number extracted from storeContract and does nothing if none can be extracted.
                if (orderDetail != null && !StringUtil.isEmpty(orderDetail.storeContract)) {
                    commonDialog.setTexts(null, orderDetail.storeContract, "取消", "呼出");
                    commonDialog.setListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onLeftClick() {
                        }

                        @Override
                        public void onRightClick() {
                            String telephone = StringUtil.extractPhoneNumber(orderDetail.storeContract);
                            if (!StringUtil.isEmpty(telephone))
                                AppHelper.callPhone(getActivity(), telephone);
                        }
                    });
                    commonDialog.showTips();
                }
                break;
        }
    }

    /**
     * The handler is created with the no-argument Handler constructor, so it runs on the looper of
     * the thread that constructs the fragment. Message 0 reloads, 1 resets the activity state, 123
     * expands a fee card and 2 scrolls to the bottom.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    loadOrderDetail();
                    break;
                case 1:
                    ((OrderDetailActivity) getActivity()).resetState();
                    break;
                case 123:
                    ExpandableRelativeLayout shrinkLayout = (ExpandableRelativeLayout) msg.obj;
                    if (shrinkLayout != null) {
                        // Expansion is skipped when the activity's state is not 0 at the moment
                        // the message arrives. The cast requires the host to be a BaseActivity.
                        if (((BaseActivity) getActivity()).state == 0)
                            shrinkLayout.expand();
                    }
                    break;
                case 2:
                    scrollView.fullScroll(View.FOCUS_DOWN);
                    break;
            }
        }
    };
}
