/*
 * Shows the user's refund and withdrawal records in pages of 20 from the refund-list endpoint.
 * loadData requests the current page, appends parsed UserRefund entries to the inherited items
 * list and advances page. createAdapter builds one cached adapter over that list. Every position
 * except the last is a record row, and the last is a loading footer. Tapping a record opens
 * WithDrawActivity with its order and refund ids.
 */
package cn.zaldarix.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.person.WithDrawActivity;
import cn.zaldarix.app.bean.UserRefund;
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

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WithDrawFragment extends BaseListFragment {
    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;
    /**
     * Page size used both for the rows parameter and for the end-of-list check, separate from the
     * inherited pageSize.
     */
    protected final Integer withdrawPageSize = 20;

    @Override
    public void loadData() {
        // Only the swipe spinner marks the request; no loading view is shown.
        loading = true;
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("pageNum", String.valueOf(page));
        reqParams.put("rows", String.valueOf(withdrawPageSize));
        swipeRefresh.setRefreshing(true);

        NetHelper.get(activity, ApiUrls.REFUND_LIST, reqParams, new SimpleCallback() {
            @Override
            public void onSuccess(String res) {
                Gson gson = new Gson();
                List<UserRefund> orders = gson.fromJson(res, new TypeToken<ArrayList<UserRefund>>() {
                }.getType());
                // At page 0 the list is replaced; later pages append to it.
                if (page == 0) items.clear();
                items.addAll(orders);
                // The spinner stop and the adapter notification are queued together with post, so
                // they run after this callback returns.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                        createAdapter().notifyDataSetChanged();
                    }
                });

                //判断是否有数据
                if (items.size() == 0) {
                    // The empty-state text comes from the no_refund_record string resource and is
                    // applied through a post on groundLayout.
                    groundLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            tipView.setText(getResources().getString(R.string.no_refund_record));
                            groundLayout.setVisibility(View.VISIBLE);
                        }
                    });

                } else {
                    // With 20 rows per page, a full page of 20 keeps paging open; 27 records
                    // arrive as 20 on page 0 and then 7 on page 1, and those 7 pass false to
                    // setCanLoadMore.
                    if (orders.size() < withdrawPageSize) {
                        setCanLoadMore(false);
                    }
                    page++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onError(String code, String msg) {
                // Failures only stop the spinner and clear loading; no error view or message
                // appears, and page is unchanged, so the next load repeats the same page.
                swipeRefresh.setRefreshing(false);
                loading = false;
            }

            @Override
            public void onVolleyError(VolleyError err) {
                swipeRefresh.setRefreshing(false);
                loading = false;
            }
        });

    }


    @Override
    protected BaseListAdapter createAdapter() {
        if (adapter == null) {
            // Built once and cached in the inherited adapter field; it wraps the items list
            // itself, so changes made in loadData appear after notifyDataSetChanged.
            adapter = new BaseListAdapter<UserRefund>(activity, items, new ItemClickListener<UserRefund>() {

                @Override
                public void onItemClick(View view, UserRefund userRefund) {
                    //点击跳转提现详情
                    Bundle bundle = new Bundle();
                    bundle.putString("orderId", userRefund.orderId);
                    bundle.putString("refundId", userRefund.refundId);
                    openActivity(WithDrawActivity.class, bundle);
                }

            }) {

                @Override
                public int getItemViewType(int position) {
                    // The last position is the footer: with a count of 4, position 3 is the footer
                    // and positions 0 to 2 are records.
                    if (position + 1 == getItemCount()) { //最后一表项作为footerView
                        return footerViewType;
                    } else {
                        return itemViewType;
                    }
                }

                @Override
                public int getLayoutForViewType(int viewType) {
                    return viewType == footerViewType ?
                            R.layout.item_list_footer : R.layout.item_mybill;
                }

                @Override
                protected ListViewHolder createViewHolder(View itemView, int viewType) {
                    ListViewHolder holder;
                    if (viewType == itemViewType) {
                        holder = new ListViewHolder<UserRefund>(itemView) {
                            public TextView titleView, amountView, dateView, orderNumberView, orderNumberLabelView;
                            public PercentRelativeLayout orderNumberLayout;
                            public View lineView;


                            {
                                titleView = (TextView) this.itemView.findViewById(R.id.tradeName);
                                amountView = (TextView) this.itemView.findViewById(R.id.amount);
                                dateView = (TextView) this.itemView.findViewById(R.id.tradeDate);
                                orderNumberView = (TextView) this.itemView.findViewById(R.id.tradeNumber);
                                orderNumberLabelView = (TextView) this.itemView.findViewById(R.id.ddbh);
                                orderNumberLayout = (PercentRelativeLayout) this.itemView.findViewById(R.id.ddh);
                                lineView = this.itemView.findViewById(R.id.line);
                            }


                            @Override
                            public void bind(int position, List<UserRefund> data) {
                                UserRefund userRefund = data.get(position);
                                titleView.setText(userRefund.title);
                                dateView.setText(userRefund.refundDate);
                                // "-¥" is prepended whatever the sign of refundPrice, so "50"
                                // shows as "-¥50".
                                amountView.setText("-¥" + userRefund.refundPrice);
                                // Both branches set the visibility of the order-number row and its
                                // divider, so a recycled holder never keeps the previous record's
                                // state; an empty orderNumber hides them.
                                if (StringUtil.isEmpty(userRefund.orderNumber)) {
                                    orderNumberLayout.setVisibility(View.GONE);
                                    lineView.setVisibility(View.GONE);
                                } else {
                                    orderNumberView.setText(userRefund.orderNumber);
                                    // The label is the order_number string resource followed by a
                                    // full-width colon.
                                    orderNumberLabelView.setText(getResources().getString(R.string.order_number) + "：");
                                    orderNumberLayout.setVisibility(View.VISIBLE);
                                    lineView.setVisibility(View.VISIBLE);
                                }
                            }


                        };
                    } else {
                        holder = new ListViewHolder(itemView) {
                            @Override
                            public void bind(int position, List data) {
                                // The footer looks up its views on each bind, shows state 1 while
                                // canLoadMore is true and 0 otherwise, and leaves tv_err
                                // untouched.
                                loadingLayout = (LinearLayout) this.itemView.findViewById(R.id.loading);
                                loadingText = (TextView) this.itemView.findViewById(R.id.tv_info);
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
