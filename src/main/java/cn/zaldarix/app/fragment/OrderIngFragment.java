/*
 * Loads in-progress orders in pages and shows them with a load-more footer at the end. loadData
 * sends order type 5 with the current page and page size to an endpoint picked by
 * OrdersManageActivity.selectedType. It merges the result into items and advances page only when
 * rows exist. The adapter from createAdapter is created once and renders every order with one row
 * holder, switching texts, labels and visibilities on selectedType and on each order's status and
 * charge type. Taps open the post-pay detail screen or the regular detail screen, depending on the
 * charge type.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrderDetailActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.payAfter.orderdetails.PostPayOrderDetailsActivity;
import cn.zaldarix.app.bean.OrderBean;
import cn.zaldarix.app.fragment.Base.BaseListAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.Base.ItemClickListener;
import cn.zaldarix.app.fragment.Base.ListViewHolder;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderIngFragment extends BaseListFragment<OrderBean> {
    /**
     * Sent as the orderType request parameter with every page request.
     */
    private final String orderType = "5";

    /**
     * Order-row view types. The footer uses the literal 3, which must stay different from both of
     * these.
     */
    private final int longViewType = 0;
    private final int shortViewType = 1;

    @Override
    public void loadData() {
        // Raised for the request in flight and cleared in every callback branch below.
        loading = true;
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("orderType", orderType);
        reqParams.put("pageNum", String.valueOf(page));
        reqParams.put("rows", String.valueOf(pageSize));

        // Management loading is switched off before the request and switched back on in all three
        // callbacks.
        setManageLoading(false);
        showLoading();

        // selectedType 1 requests ORDER_LIST_URL; any other value requests STORE_ORDER_LIST_URL.
        NetHelper.get(activity, OrdersManageActivity.selectedType == 1 ? ApiUrls.ORDER_LIST_URL : ApiUrls.STORE_ORDER_LIST_URL,
                reqParams, new SimpleCallback() {
                    @Override
                    public void onSuccess(String res) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the element type, so Gson turns the JSON array into
                        // OrderBean objects.
                        List<OrderBean> orders = gson.fromJson(res, new TypeToken<ArrayList<OrderBean>>() {
                        }.getType());
                        // Page 0 replaces the list; higher pages append to it.
                        if (page == 0) {
                            items.clear();
                        }
                        items.addAll(orders);

                        setManageLoading(true);
                        // The 1 ms delay queues the spinner stop and the adapter notification
                        // behind the current work on the UI thread. They therefore run after this
                        // callback has updated page and the visibilities.
                        swipeRefresh.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                                createAdapter().notifyDataSetChanged();
                            }
                        }, 1);
                        // Nothing to show: reveal the empty tip with the retry view hidden, and
                        // leave page unchanged.
                        if (items.size() == 0) {
                            loading = false;
                            retryView.setVisibility(View.GONE);
                            tipView.setText("您没有进行中的订单...");
                            groundLayout.setVisibility(View.VISIBLE);
                        } else {
                            groundLayout.setVisibility(View.GONE);
                            // Fewer orders than pageSize turns load-more off. With pageSize 10, 7
                            // results stop it, while 10 results keep it on and page moves to the
                            // next number.
                            if (orders.size() < pageSize) {
                                setCanLoadMore(false);
                            }
                            page++;
                            loading = false;
                            recyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // Error paths reset loading and management loading but keep page, so the
                        // next attempt requests the same page again.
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
        // Built lazily once. Repeated calls, including the one from the posted refresh, reuse the
        // same adapter over the same items list.
        if (adapter == null) {
            adapter = new BaseListAdapter<OrderBean>(activity, items, new ItemClickListener<OrderBean>() {
                @Override
                public void onItemClick(View view, OrderBean orderBean) {
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", orderBean.orderId);
                    bundle.putInt("rentType", OrdersManageActivity.selectedType);
                    // Charge type "1" orders open PostPayOrderDetailsActivity; all others open
                    // OrderDetailActivity. Both receive the order id and the current rent type.
                    if ("1".equals(orderBean.orderChargeType)) {
                        openActivity(PostPayOrderDetailsActivity.class, bundle);
                    } else {
                        openActivity(OrderDetailActivity.class, bundle);

                    }
                }
            }) {
                @Override
                public int getLayoutForViewType(int viewType) {
                    // Code 3 maps to the footer layout, shortViewType to the short row layout, and
                    // any other value to the long row layout.
                    if (viewType == 3) {
                        return R.layout.item_list_footer;
                    }
                    else return viewType == shortViewType ? R.layout.item_ordering_pager_short : R.layout.item_ordering_pager_long;
                }

                @Override
                public int getItemViewType(int position) {
                    // The last position is the footer
                    if (position == getItemCount() - 1) {
                        // Returning 3 here is what routes the last row to the footer layout and
                        // the footer holder.
                        return 3;
                    } else {
                        OrderBean orderBean = items.get(position);
                        String pickCarAddress = orderBean.pickCarAddress;
                        String returnCarAddress = orderBean.returnCarAddress;
                        String pickCarStoreName = orderBean.pickCarStoreName;
                        String returnCarStoreName = orderBean.returnCarStoreName;
                        return shortViewType;
                    }
                }

                @Override
                protected ListViewHolder createViewHolder(View itemView, int viewType) {
                    ListViewHolder viewHolder;
                    // Every non-footer type shares this holder. Each view that one branch of bind
                    // hides is shown again by another branch, so recycled rows do not keep a
                    // previous row's state.
                    if (viewType != 3) {
                        viewHolder = new ListViewHolder<OrderBean>(itemView) {
                            public RelativeLayout priceLayout;
                            public TextView orderNumberText;
                            public TextView statusText;
                            public TextView carNameText;
                            public TextView pickTimeText;
                            public TextView returnTimeText;
                            public TextView pickAddressText;
                            public TextView returnAddressText;
                            public TextView orderAmountText;
                            public TextView portText;
                            public PercentRelativeLayout portLayout;
                            public TextView pickStoreLabel;
                            public TextView violationText;
                            public TextView amountLabelText;
                            public TextView zhiText;

                            {
                                priceLayout = (RelativeLayout) itemView.findViewById(R.id.oring_price_relativeLayout);
                                orderNumberText = (TextView) itemView.findViewById(R.id.flag_ddbh);
                                statusText = (TextView) itemView.findViewById(R.id.tv_status);
                                carNameText = (TextView) itemView.findViewById(R.id.tv_carname);
                                pickTimeText = (TextView) itemView.findViewById(R.id.flag_sj1);
                                returnTimeText = (TextView) itemView.findViewById(R.id.flag_time2);
                                pickAddressText = (TextView) itemView.findViewById(R.id.tv_qcwd1);
                                returnAddressText = (TextView) itemView.findViewById(R.id.tv_qcwd2);
                                orderAmountText = (TextView) itemView.findViewById(R.id.orderAmount);
                                portText = (TextView) itemView.findViewById(R.id.tv_port);
                                portLayout = (PercentRelativeLayout) itemView.findViewById(R.id.port);
                                pickStoreLabel = (TextView) itemView.findViewById(R.id.flag_qhwd1);
                                violationText = (TextView) itemView.findViewById(R.id.tv_viostatu);
                                amountLabelText = (TextView) itemView
                                        .findViewById(R.id.flag_yfje);
                                zhiText = (TextView) itemView.findViewById(R.id.flag_zhi);
                            }

                            @Override
                            public void bind(int position, List<OrderBean> items) {
                                OrderBean orderBean = items.get(position);
                                String orderNumber = orderBean.orderNumber;
                                String orderId = orderBean.orderId;
                                String orderAmount = orderBean.orderAmount;
                                String pickCarDate = orderBean.pickCarDate;
                                String returnCarDate = orderBean.returnCarDate;
                                Date pickCarDateDate = DateUtils.parse(pickCarDate,
                                        "yyyy-MM-dd HH:mm");
                                Date returnCarDateDate = DateUtils.parse(returnCarDate,
                                        "yyyy-MM-dd HH:mm");
                                String status = orderBean.status;
                                String returnCarAddress = orderBean.returnCarAddress;
                                String pickCarAddress = orderBean.pickCarAddress;
                                String carName = orderBean.carName;
                                String port = MyApplication.formatLicense(orderBean.license);
                                String orderPayStatus = orderBean.orderPayStatus;

                                orderNumberText.setText(orderNumber);
                                // Charge type "1" in status "2" gets a fixed in-progress label
                                // instead of the text from convertStatus.
                                if ("1".equals(orderBean.orderChargeType)
                                        && "2".equals(status)) {
                                    statusText.setText("进行中");
                                } else {
                                    status = convertStatus(status);
                                    statusText.setText(status);
                                }

                                pickTimeText.setText(DateUtils.format(pickCarDateDate, "yy-MM-dd HH:mm"));
                                returnTimeText.setText(DateUtils.format(returnCarDateDate, "yy-MM-dd HH:mm"));
                                // Status "0" shows a payment note in place of the amount:
                                // selectedType 1 gives "尚未支付" and any other value gives "到店支付".
                                // Other statuses show "¥" followed by the amount.
                                String payStatus = OrdersManageActivity.selectedType == 1 ? "尚未支付"
                                        : "到店支付";
                                orderAmountText.setText("0".equals(orderBean.status) ? payStatus : "¥"
                                        + orderAmount);

                                // With selectedType 1, status "0" keeps the label already in the
                                // view and other statuses get "已付金额:". selectedType 2 picks
                                // "预付金额:" for status "0" and "已付金额:" otherwise. Any other value
                                // leaves the label untouched.
                                if (OrdersManageActivity.selectedType == 1) {
                                    if (!"0".equals(orderBean.status)) {
                                        amountLabelText.setText("已付金额:");
                                    }

                                    // Charge type "1" hides the return time, the separator and the
                                    // price block. Other types show them again, because the holder
                                    // may come from a hidden row.
                                    if ("1".equals(orderBean.orderChargeType)) {
                                        zhiText.setVisibility(View.GONE);
                                        returnTimeText.setVisibility(View.GONE);
                                        priceLayout.setVisibility(View.GONE);
                                    } else {
                                        zhiText.setVisibility(View.VISIBLE);
                                        returnTimeText.setVisibility(View.VISIBLE);
                                        priceLayout.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    if (OrdersManageActivity.selectedType == 2) {
                                        if ("0".equals(orderBean.status)) {
                                            amountLabelText.setText("预付金额:");
                                        } else {
                                            amountLabelText.setText("已付金额:");
                                        }
                                    }
                                }

                                if (OrdersManageActivity.selectedType == 1) {
                                    // a recycled holder may carry the long-rent row's hidden plate and label
                                    portLayout.setVisibility(View.VISIBLE);
                                    pickStoreLabel.setText("取还网点：");
                                    portText.setText(port);
                                    pickAddressText.setText(pickCarAddress);
                                    returnAddressText.setText(returnCarAddress);
                                    carNameText.setText(carName);
                                } else {
                                    // Store rows re-show the views a charge-type "1" row may have
                                    // hidden, hide the plate block, and show store names in place
                                    // of addresses.
                                    zhiText.setVisibility(View.VISIBLE);
                                    returnTimeText.setVisibility(View.VISIBLE);
                                    priceLayout.setVisibility(View.VISIBLE);
                                    String pickCarStoreName = orderBean.pickCarStoreName;
                                    String returnCarStoreName = orderBean.returnCarStoreName;
                                    String orderTime = orderBean.orderTime;
                                    String carTypeNamae = orderBean.carTypeName;
                                    String peccancyStatus = orderBean.peccancyStatus;

                                    carNameText.setText(carTypeNamae);
                                    pickAddressText.setText(pickCarStoreName);
                                    returnAddressText.setText(returnCarStoreName);
                                    portLayout.setVisibility(View.GONE);
                                    pickStoreLabel.setText("取还门店：");
                                    // An empty or "0" violation state clears the note, and any
                                    // other value shows "违章待处理". Only this branch writes the note.
                                    violationText.setText(StringUtil.isEmpty(orderBean.peccancyStatus) ? ""
                                            : orderBean.peccancyStatus.equals("0") ? ""
                                            : "违章待处理");
                                }
                            }
                        };
                    } else {
                        // Footer holder: it finds its views on each bind and shows state 1 while
                        // load-more is on, otherwise state 0.
                        viewHolder = new ListViewHolder(itemView) {

                            @Override
                            public void bind(int position, List items) {
                                loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                loadingText = (TextView) itemView.findViewById(R.id.tv_info);
                                footerText = (TextView) itemView.findViewById(R.id.tv_err);
                                footerText.setVisibility(View.GONE);
                                showState(canLoadMore ? 1 : 0);
                            }
                        };
                    }
                    return viewHolder;
                }
            };

        }
        return adapter;
    }
}
