/*
 * Shows a paged list of the user's orders awaiting violation checks. The list is fetched from a
 * long-rent or a short-rent endpoint, chosen by the static OrdersManageActivity.selectedType.
 * loadData requests one page, appends the parsed OrderBean entries to the inherited items list,
 * advances page and posts a FromVioFragmentEvent. createAdapter lazily builds one adapter over
 * that same list, rendering every position as an order row except the last, which is a loading
 * footer driven by canLoadMore. Tapping a row opens the order detail screen with the order id and
 * the current rent type.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.bean.FromVioFragmentEvent;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.bean.OrderDetailBean;
import cn.zaldarix.app.fragment.Base.BaseListAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.ItemClickListener;
import cn.zaldarix.app.fragment.Base.ListViewHolder;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VioFragment extends BaseListFragment {

    /**
     * View-type codes returned by getItemViewType; they are boxed Integers, so comparing them with
     * the int viewType below unboxes them.
     */
    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;


    @Override
    public void loadData() {
        // Set before the request and cleared again in each callback path, so it covers the whole
        // network call.
        loading = true;
        Map<String, String> reqParams = new HashMap<>();
        // The request sends a fixed orderType plus the inherited page index and pageSize, so page
        // 2 with pageSize 10 asks for pageNum=2 and rows=10.
        reqParams.put("orderType", "6");
        reqParams.put("pageNum", String.valueOf(page));
        reqParams.put("rows", String.valueOf(pageSize));
        showLoading();
        // Passed false when the request starts and true again in all three callbacks, so each
        // false has a matching true.
        setManageLoading(false);
        swipeRefresh.setRefreshing(true);
        String url;
        // The endpoint follows the static selection at load time. The same field is read again at
        // bind and click time, so rows are rendered and opened with whatever value it holds then,
        // not the value it had when they were fetched.
        if (OrdersManageActivity.selectedType == 1) {
            url = ApiUrls.LONG_RENT_VIOLATION_ORDERS;
        } else {
            url = ApiUrls.SHORT_RENT_VIOLATION_ORDERS;
        }
        NetHelper.get(activity, url, reqParams, new SimpleCallback() {
            @Override
            public void onSuccess(String res) {
                Gson gson = new Gson();
                List<OrderBean> orders = gson.fromJson(res, new TypeToken<ArrayList<OrderBean>>() {
                }.getType());
                // A page index of 0 means a fresh load, so the old rows are dropped before
                // appending; later pages append to what is already shown.
                if (page == 0) items.clear();
                items.addAll(orders);
                setManageLoading(true);
                // The spinner stop and the adapter refresh are queued on swipeRefresh with post,
                // so they run after this callback returns and after the visibility changes below.
                // createAdapter returns the cached adapter once it exists.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });
                // Posted after every successful response, including an empty one, before the empty
                // check.
                EventBus.getDefault().post(new FromVioFragmentEvent());

                //判断是否有数据
                if (items.size() == 0) {
                    loading = false;
                    retryView.setVisibility(View.GONE);
                    tipView.setText("您没有违章待查的订单...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // A short page ends paging: with pageSize 10, a page of 7 orders passes false
                    // to setCanLoadMore, while a full page of 10 leaves it as it was.
                    if (orders.size() < pageSize) {
                        setCanLoadMore(false);
                    }
                    // page only advances after a non-empty result, so a load after an error or an
                    // empty list requests the same page again.
                    page++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onError(String code, String msg) {
                // Server errors show the returned message; network failures below pass null
                // instead.
                showError(msg);
                loading = false;
                setManageLoading(true);

            }

            @Override
            public void onVolleyError(VolleyError err) {
                showError(null);
                loading = false;
                setManageLoading(true);
            }
        });

    }


    @Override
    protected BaseListAdapter createAdapter() {
        // Built once and cached in the inherited adapter field; it wraps the items list itself, so
        // changes made in loadData appear after notifyDataSetChanged.
        if (adapter == null) {
            adapter = new BaseListAdapter<OrderBean>(activity, items, new ItemClickListener<OrderBean>() {

                @Override
                public void onItemClick(View view, OrderBean orderBean) {
                    //点击跳转订单详情
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderBean.orderId);
                    // The rent type is the static selection as it stands when the row is tapped.
                    bundle.putInt("rentType", OrdersManageActivity.selectedType);
                    openActivity(OrderDetailActivity.class, bundle);
                }

            }) {

                @Override
                public int getItemViewType(int position) {
                    // Only the last position is the footer: with getItemCount() of 5, position 4
                    // gets footerViewType and positions 0 to 3 get order rows.
                    if (position + 1 == getItemCount()) { //最后一表项作为footerView
                        return footerViewType;
                    } else {
                        return itemViewType;
                    }
                }

                @Override
                public int getLayoutForViewType(int viewType) {
                    return viewType == footerViewType ?
                            R.layout.item_list_footer : R.layout.item_history_order_pager;
                }

                @Override
                protected ListViewHolder createViewHolder(View itemView, int viewType) {
                    ListViewHolder holder;
                    if (viewType == itemViewType) {
                        holder = new ListViewHolder<OrderBean>(itemView) {
                            public TextView orderNumberView, statusView, carNameView, pickTimeView, returnTimeView, amountView, licenseView, amountLabelView;

                            {
                                orderNumberView = (TextView) this.itemView.findViewById(R.id.flag_ddbh);      //订单编号
                                statusView = (TextView) this.itemView.findViewById(R.id.tv_status);      //状态
                                carNameView = (TextView) this.itemView.findViewById(R.id.tv_carname);     //车型
                                pickTimeView = (TextView) this.itemView.findViewById(R.id.flag_sj1);       //时间1
                                returnTimeView = (TextView) this.itemView.findViewById(R.id.flag_time2);     //时间2
                                amountView = (TextView) this.itemView.findViewById(R.id.orderAmount);    //金额
                                licenseView = (TextView) this.itemView.findViewById(R.id.tv_port);        //车牌号
                                amountLabelView = (TextView) this.itemView.findViewById(R.id.flag_yfje);     //金额标签
                            }

                            @Override
                            public void bind(int position, List<OrderBean> data) {
                                OrderBean orderBean = data.get(position);
                                String pickCarDate = orderBean.pickCarDate; //取车时间
                                String returnCarDate = orderBean.returnCarDate; //还车时间
                                String orderNumber = orderBean.orderNumber; //订单编号
                                String license = MyApplication.formatLicense(orderBean.license);
                                Date pickDate = DateUtils.parse(pickCarDate, "yyyy-MM-dd HH:mm");
                                Date returnDate = DateUtils.parse(returnCarDate, "yyyy-MM-dd HH:mm");
                                String orderAmount = orderBean.orderAmount;
                                // Type 1 uses the detailed status and arrears logic; every other
                                // type takes the simpler branch below, which shows carTypeName and
                                // only the violation status.
                                if (OrdersManageActivity.selectedType == 1) {
                                    // An orderChargeType of "1" picks the total-charges label; any
                                    // other value, including null, picks the accumulated-spend
                                    // label.
                                    if ("1".equals(orderBean.orderChargeType)) {
                                        amountLabelView.setText("费用合计：");
                                    }else{
                                        amountLabelView.setText("累计支出：");
                                    }
                                    //设置订单状态
                                    String status = orderBean.status;
                                    Integer statusInt = StringUtil.toInteger(status);
                                    String carName = orderBean.carName;
                                    // Status text is set only when the parsed status is one of
                                    // OrderDetailActivity.statusCodes, which also guards the index
                                    // into STATUS_TYPE. An unlisted or unparsable status leaves
                                    // statusView as an earlier bind set it.
                                    if (Arrays.asList(OrderDetailActivity.statusCodes).contains(statusInt)) {
                                        setTextSafe(statusView, OrderBean.STATUS_TYPE[statusInt]);
                                        // Status 3 is refined by returnViolationStatus: 0 shows
                                        // the settling text, 1 or 4 shows arrears, and any other
                                        // number falls back to peccancyStatus. A null
                                        // returnViolationStatus keeps the STATUS_TYPE text.
                                        if (statusInt == 3) {
                                            Integer integer = StringUtil.toInteger(orderBean.returnViolationStatus);
                                            if (integer != null) {
                                                if (integer == 0) {
                                                    setTextSafe(statusView, "结算中");
                                                } else if (integer == 1 || integer == 4) {
                                                    setTextSafe(statusView, "欠费");
                                                } else {
                                                    integer = StringUtil.toInteger(orderBean.peccancyStatus);
                                                    // A missing peccancyStatus counts as 1, so it shows
                                                    // STATUS_ILLEGAL[1]. Only 0 to 2 index
                                                    // STATUS_ILLEGAL; a value such as 7 keeps the
                                                    // STATUS_TYPE text.
                                                    if (integer == null) integer = 1;
                                                    if (integer >= 0 && integer <= 2) {
                                                        setTextSafe(statusView, OrderDetailBean.STATUS_ILLEGAL[integer]);
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    //判断是否欠费
                                    Double number = StringUtil.toDouble(orderBean.totalRest);
                                    // A negative totalRest, such as "-12.5", replaces whatever
                                    // status was chosen above with the arrears text.
                                    if (number != null && number < 0) {
                                        setTextSafe(statusView, "欠费");
                                    }
                                    orderNumberView.setText(orderNumber);
                                    carNameView.setText(carName);
                                    licenseView.setText(license);
                                    pickTimeView.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                    returnTimeView.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));
                                    //判断是否欠费，再显示不同的金额
                                    if (!StringUtil.isEmpty(orderBean.totalRest)) {
                                        Double totalRest = StringUtil.toDouble(orderBean.totalRest);
                                        if (totalRest != null && totalRest < 0) {
                                            amountView.setText("¥" + orderAmount + "(欠费" + StringUtil.formatMoney(Math.abs(number)) + "，请您及时补缴)");

                                        } else {
                                            amountView.setText("¥" + orderAmount);
                                        }

                                    } else {
                                        amountView.setText("¥" + orderAmount);
                                    }
                                } else {
                                    amountLabelView.setText("订单金额：");
                                    String carTypeName = orderBean.carTypeName;
                                    carNameView.setText(carTypeName);
                                    // Short-rent rows map an empty peccancyStatus to blank text,
                                    // "0" to STATUS_ILLEGAL[0], and any other value to
                                    // STATUS_ILLEGAL[3].
                                    statusView.setText(StringUtil.isEmpty(orderBean.peccancyStatus) ? "" : orderBean.peccancyStatus.equals("0") ? OrderDetailBean.STATUS_ILLEGAL[0] : OrderDetailBean.STATUS_ILLEGAL[3]);
                                    orderNumberView.setText(orderNumber);
                                    carNameView.setText(carTypeName);
                                    licenseView.setText(license);
                                    pickTimeView.setText(DateUtils.format(pickDate, "yy-MM-dd HH:mm"));
                                    returnTimeView.setText(DateUtils.format(returnDate, "yy-MM-dd HH:mm"));
                                    amountView.setText("¥" + orderAmount);
                                }
                            }


                        };
                    } else {
                        // The footer holder looks up its views on each bind and hides the error
                        // text. It shows state 1 while canLoadMore is true and 0 otherwise.
                        holder = new ListViewHolder(itemView) {
                            @Override
                            public void bind(int position, List data) {
                                loadingLayout = (LinearLayout) this.itemView.findViewById(R.id.loading);
                                loadingText = (TextView) this.itemView.findViewById(R.id.tv_info);
                                footerText = (TextView) this.itemView.findViewById(R.id.tv_err);
                                footerText.setVisibility(View.GONE);
                                showState(canLoadMore ? 1 : 0);
                            }
                        };
                    }
                    return holder;
                }
            };
        }
        return adapter;
    }
}
