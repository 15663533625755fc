/*
 * Loads history orders page by page and shows them in a list whose last row is a load-more footer.
 * loadData requests one page from one of two order-list endpoints, chosen by the static
 * OrdersManageActivity.selectedType. It appends the parsed OrderBean list to the shared items,
 * advances page and schedules an adapter refresh. createAdapter builds the adapter once and then
 * reuses it; its holders read selectedType at bind time, so rows follow the value current when
 * they are drawn, not when they were fetched. Tapping a row opens the order detail screen with the
 * order id and rent type.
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

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HistoryOrderFragment extends BaseListFragment {
    /**
     * View-type codes returned by getItemViewType and compared in getLayoutForViewType and
     * createViewHolder; the three uses must agree and the two values must differ.
     */
    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;

    @Override
    public void loadData() {
        // Marks a request in flight; every callback branch below clears it again, whether the load
        // succeeds or fails.
        loading = true;

        Map<String, String> reqParams = new HashMap<>();
        // Fixed order-type filter for this list. Page 0 is treated as the first page, because
        // success on page 0 clears the existing items.
        reqParams.put("orderType", "7");
        reqParams.put("pageNum", String.valueOf(page));
        reqParams.put("rows", String.valueOf(pageSize));

        showLoading();
        // Switched off for the duration of the request; onSuccess, onError and onVolleyError each
        // switch it back on.
        setManageLoading(false);

        // selectedType 1 selects ORDER_LIST_URL; any other value selects STORE_ORDER_LIST_URL.
        NetHelper.get(activity, OrdersManageActivity.selectedType == 1 ? ApiUrls.ORDER_LIST_URL : ApiUrls.STORE_ORDER_LIST_URL,
                reqParams, new SimpleCallback() {
                    @Override
                    public void onSuccess(String res) {
                        Gson gson = new Gson();
                        // The response body is parsed as a JSON array of orders; the anonymous
                        // TypeToken subclass keeps the generic element type, so Gson builds
                        // OrderBean objects rather than maps.
                        List<OrderBean> orders = gson.fromJson(res, new TypeToken<ArrayList<OrderBean>>() {
                        }.getType());
                        // Page 0 means a fresh load or refresh, so earlier rows are dropped before
                        // the new ones are appended; later pages only append.
                        if (page == 0) {
                            items.clear();
                        }
                        items.addAll(orders);

                        setManageLoading(true);
                        // Posting defers stopping the refresh spinner and notifying the adapter to
                        // a later pass of the UI message queue, after the visibility changes below
                        // have run. createAdapter returns the single shared adapter and creates it
                        // on first use.
                        swipeRefresh.post(new Runnable() {
                            @Override
                            public void run() {
                                swipeRefresh.setRefreshing(false);
                                createAdapter().notifyDataSetChanged();
                            }
                        });
                        // An empty list after merging shows the tip layout with its retry view
                        // hidden. page is not advanced, so the next load asks for the same page
                        // again.
                        if (items.size() == 0) {
                            loading = false;
                            retryView.setVisibility(View.GONE);
                            tipView.setText("您没有历史订单...");
                            groundLayout.setVisibility(View.VISIBLE);
                        } else {
                            groundLayout.setVisibility(View.GONE);
                            // A short page ends paging. With pageSize 10, a response of 4 orders
                            // turns load-more off, while exactly 10 leaves it on and the next call
                            // requests page + 1.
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
                        // Server-reported failures show the server message, and transport failures
                        // below pass null instead. Neither path advances page, so a retry requests
                        // the same page.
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
        // Built once and returned on every later call, so the adapter keeps holding the same items
        // list that loadData clears and refills.
        if (adapter == null) {
            adapter = new BaseListAdapter<OrderBean>(activity, items, new ItemClickListener<OrderBean>() {
                @Override
                public void onItemClick(View view, OrderBean orderBean) {
                    Bundle bundle = new Bundle();
                    // The detail screen receives the tapped order's id and the list type that is
                    // current at tap time.
                    bundle.putString("orderId", orderBean.orderId);
                    bundle.putInt("rentType", OrdersManageActivity.selectedType);
                    openActivity(OrderDetailActivity.class, bundle);
                }
            }) {
                @Override
                public int getLayoutForViewType(int viewType) {
                    if (viewType == footerViewType) {
                        return R.layout.item_list_footer;
                    }
                    return R.layout.item_history_order_pager;
                }


                @Override
                public int getItemViewType(int position) {
                    // The last adapter position is always rendered as the footer; every earlier
                    // position is an order row.
                    if (position == getItemCount() - 1) {
                        return footerViewType;
                    }
                    return itemViewType;
                }

                @Override
                protected ListViewHolder createViewHolder(View itemView, int viewType) {
                    ListViewHolder viewHolder;
                    if (viewType == itemViewType) {
                        // Order row holder: the instance initializer looks its views up once, and
                        // bind rewrites them for each position it is recycled into.
                        viewHolder = new ListViewHolder<OrderBean>(itemView) {
                            public TextView orderNumberText;
                            public TextView statusText;
                            public TextView carNameText;
                            public TextView portText;
                            public TextView pickTimeText;
                            public TextView returnTimeText;
                            public TextView zhiText;
                            public TextView orderAmountText;
                            public TextView amountLabelText;

                            {
                                orderNumberText = (TextView) itemView.findViewById(R.id.flag_ddbh);
                                statusText = (TextView) itemView.findViewById(R.id.tv_status);
                                carNameText = (TextView) itemView.findViewById(R.id.tv_carname);
                                portText = (TextView) itemView.findViewById(R.id.tv_port);
                                pickTimeText = (TextView) itemView.findViewById(R.id.flag_sj1);
                                returnTimeText = (TextView) itemView.findViewById(R.id.flag_time2);
                                zhiText = (TextView) itemView.findViewById(R.id.flag_zhi);
                                orderAmountText = (TextView) itemView.findViewById(R.id.orderAmount);
                                amountLabelText = (TextView) itemView
                                        .findViewById(R.id.flag_yfje);
                            }

                            @Override
                            public void bind(int position, List<OrderBean> items) {
                                OrderBean orderBean = items.get(position);
                                String orderNumber = orderBean.orderNumber;
                                String orderAmount = orderBean.orderAmount;
                                String pickCarDate = orderBean.pickCarDate;
                                String returnCarDate = orderBean.returnCarDate;
                                // Dates arrive as "yyyy-MM-dd HH:mm" and are shown below in the
                                // same shape but with a two-digit year.
                                Date pickCarDateDate = DateUtils.parse(pickCarDate,
                                        "yyyy-MM-dd HH:mm");
                                Date returnCarDateDate = DateUtils.parse(returnCarDate,
                                        "yyyy-MM-dd HH:mm");
                                String port = MyApplication.formatLicense(orderBean.license);
                                // selectedType 1 rows use the charge-type, settlement and arrears
                                // logic below. Any other value takes the store branch, which shows
                                // the car type name instead.
                                if (OrdersManageActivity.selectedType == 1) {
                                    // Charge type "1" with status "7" hides the return time and
                                    // its separator. Other charge types restore both, because
                                    // holders are recycled across rows.
                                    if ("1".equals(orderBean.orderChargeType)) {
                                        amountLabelText.setText("费用合计：");
                                        if ("7".equals(orderBean.status)) {
                                            zhiText.setVisibility(View.GONE);
                                            returnTimeText.setVisibility(View.GONE);
                                        }
                                    } else {
                                        amountLabelText.setText("累计支出：");
                                        zhiText.setVisibility(View.VISIBLE);
                                        returnTimeText.setVisibility(View.VISIBLE);
                                    }
                                    String orderId = orderBean.orderId;
                                    String status = orderBean.status;
                                    String carName = orderBean.carName;
                                    String peccancyStatus = orderBean.peccancyStatus;
                                    String illegal_status = null;

                                    // The settlement value decides the status when it is 0, 1 or
                                    // 4. Any other number falls through to the violation state,
                                    // and a missing or non-numeric value leaves the status empty.
                                    Integer int_status = StringUtil
                                            .toInteger(orderBean.returnViolationStatus);

                                    // Settlement state first; otherwise fall back to the violation handling state
                                    if (int_status != null) {
                                        if (int_status == 0) {
                                            illegal_status = "结算中";
                                        } else if (int_status == 1
                                                || int_status == 4) {
                                            illegal_status = "欠费";
                                        }
                                        else {
                                            int_status = StringUtil.toInteger(orderBean.peccancyStatus);
                                            // A missing violation state counts as 1, and only 0 to
                                            // 2 index STATUS_ILLEGAL2. For example, settlement "2"
                                            // with violation "3" picks no entry, so the fallback
                                            // below shows "待处理". Settlement "2" with no violation
                                            // value shows STATUS_ILLEGAL2[1].
                                            int_status = int_status == null ? 1 : int_status;
                                            if (int_status >= 0 && int_status <= 2) {
                                                illegal_status = OrderDetailBean.STATUS_ILLEGAL2[int_status];
                                            }
                                        }
                                    }
                                    if (StringUtil.isEmpty(illegal_status)) {
                                        illegal_status = "待处理";
                                    }
                                    statusText.setText(illegal_status);
                                    orderNumberText.setText(orderNumber);
                                    carNameText.setText(carName);
                                    portText.setText(port);
                                    pickTimeText.setText(DateUtils.format(pickCarDateDate, "yy-MM-dd HH:mm"));
                                    returnTimeText.setText(DateUtils.format(returnCarDateDate,
                                            "yy-MM-dd HH:mm"));

                                    // The arrears suffix appears only when the remaining total is
                                    // negative and the settlement value is "1" or "4". For
                                    // example, totalRest "-30" parses to -30.0, Math.abs gives
                                    // 30.0, and the amount is followed by "(欠费30.0，请您及时补缴)". A
                                    // non-numeric totalRest leaves num null, so only the plain
                                    // amount is shown.
                                    if (!StringUtil.isEmpty(orderBean.totalRest)) {
                                        Double num = StringUtil
                                                .toDouble(orderBean.totalRest);
                                        if (num != null
                                                && num < 0
                                                && ("1"
                                                .equals(orderBean.returnViolationStatus) || "4"
                                                .equals(orderBean.returnViolationStatus))) {
                                            orderAmountText.setText("¥" + orderAmount + "(欠费"
                                                    + Math.abs(num) + "，请您及时补缴)");
                                        } else {
                                            orderAmountText.setText("¥" + orderAmount);
                                        }
                                    } else {
                                        orderAmountText.setText("¥" + orderAmount);
                                    }

                                    status = convertStatus(status);

                                    orderNumberText.setText(orderNumber);
                                    statusText.setText(status);
                                    carNameText.setText(carName);
                                    portText.setText(port);
                                    pickTimeText.setText(DateUtils.format(pickCarDateDate, "yy-MM-dd HH:mm"));
                                    returnTimeText.setText(DateUtils.format(returnCarDateDate,
                                            "yy-MM-dd HH:mm"));
                                } else {
                                    // Store rows always show the cumulative-expense label, the
                                    // separator and the return time. This undoes any hiding that a
                                    // charge-type "1" row left on a recycled holder.
                                    amountLabelText.setText("累计支出：");
                                    zhiText.setVisibility(View.VISIBLE);
                                    returnTimeText.setVisibility(View.VISIBLE);
                                    String carTypeNamae = orderBean.carTypeName;
                                    carNameText.setText(carTypeNamae);

                                    String status1 = convertStatus(orderBean.status);
                                    statusText.setText(status1);
                                    orderNumberText.setText(orderNumber);
                                    carNameText.setText(carTypeNamae);
                                    portText.setText(port);
                                    pickTimeText.setText(DateUtils.format(pickCarDateDate, "yy-MM-dd HH:mm"));
                                    returnTimeText.setText(DateUtils.format(returnCarDateDate,
                                            "yy-MM-dd HH:mm"));
                                    orderAmountText.setText("¥" + orderAmount);

                                }
                            }
                        };
                    } else {
                        // Footer holder: it looks up its views on every bind. It shows state 1
                        // while more pages can load, and state 0 once a short page has turned
                        // load-more off.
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
            return adapter;
        }
        return adapter;
    }

}
