/*
 * Lists the violation records of one order, loaded in a single request rather than by page.
 * loadData reads orderId and rentType from the fragment arguments, picks the long-rent or
 * short-rent endpoint, and replaces or extends the inherited items list with parsed PeccancyBean
 * entries. createAdapter builds one cached adapter over that list, and its last position is a
 * loading footer. Tapping a record opens ViolationDetailActivity for a result, carrying the
 * record, the rent type and whether the screen was entered from an order.
 */
package cn.zaldarix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.ViolationDetailActivity;
import cn.zaldarix.app.bean.PeccancyBean;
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

public class VioListFragment extends BaseListFragment {

    private final Integer footerViewType = 1;
    private final Integer itemViewType = 0;
    private Bundle arguments;
    /**
     * orderListUrl holds the long-rent endpoint, used when rentType is "1"; peccancyListUrl holds
     * the short-rent endpoint, used for any other rentType.
     */
    private String orderListUrl = ApiUrls.LONG_RENT_ORDER_PECCANCIES;
    private String peccancyListUrl = ApiUrls.SHORT_RENT_ORDER_PECCANCIES;
    /**
     * 是否从订单进入的违章页面,默认false,如果是true表示从订单进入
     */
    private boolean fromOrder = false;
    /**
     * Set only inside loadData, and only when the arguments carry a non-empty orderId, together
     * with rentType and fromOrder.
     */
    private String requestUrl;
    /**
     * Kept as the string from the arguments; the click handler parses it with Integer.parseInt, so
     * it must hold digits by the time a row is tapped.
     */
    String rentType;

    /**
     * This keeps the bundle in a field and also passes it to the superclass, so getArguments()
     * returns it after the fragment is recreated.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        this.arguments = args;
    }

    @Override
    public void loadData() {
        loading = true;
        Map<String, String> reqParams = new HashMap<>();
        // No paging parameters are sent; the only parameter is orderId, and the URL, rentType and
        // fromOrder change only when that id is non-empty.
        if (arguments != null) {
            if (!StringUtil.isEmpty(arguments.getString("orderId"))) {
                reqParams.put("orderId", arguments.getString("orderId"));
                rentType = arguments.getString("rentType");
                // A rentType of "1" selects the long-rent endpoint; null, "2" or any other value
                // selects the short-rent one.
                if ("1".equals(rentType)) {
                    requestUrl = orderListUrl;
                } else {
                    requestUrl = peccancyListUrl;
                }
                fromOrder = true;
            }
        }
        swipeRefresh.setRefreshing(true);
        showLoading();

        NetHelper.get(activity, requestUrl, reqParams, new SimpleCallback() {
            @Override
            public void onSuccess(String res) {
                Gson gson = new Gson();
                List<PeccancyBean> orders = gson.fromJson(res, new TypeToken<ArrayList<PeccancyBean>>() {
                }.getType());
                // At page 0 the old records are replaced; at any later page the response is
                // appended to them.
                if (page == 0) items.clear();
                items.addAll(orders);
                // The adapter is notified at once, inside this callback; only the spinner stop is
                // queued with post.
                createAdapter().notifyDataSetChanged();
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });
                //判断是否有数据
                if (items.size() == 0) {
                    // An empty response shows the no-records hint instead of the list.
                    tipView.setText("没有违章待查记录...");
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // 一次加载全部，不分页
                    setCanLoadMore(false);
                    page++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }


            @Override
            public void onError(String code, String msg) {
                // Both failure paths show the error view with no message and clear loading.
                showError(null);
                loading = false;
            }

            @Override
            public void onVolleyError(VolleyError err) {
                showError(null);
                loading = false;
            }
        });

    }


    @Override
    protected BaseListAdapter createAdapter() {
        if (adapter == null) {
            adapter = new BaseListAdapter<PeccancyBean>(activity, items, new ItemClickListener<PeccancyBean>() {

                @Override
                public void onItemClick(View view, PeccancyBean peccancyBean) {
                    //点击跳转违章详情
                    Bundle bundle = new Bundle();
                    // The whole bean goes to the detail screen through putSerializable, so
                    // PeccancyBean has to stay Serializable.
                    bundle.putSerializable("peccancyBean", peccancyBean);
                    // rentType is parsed here, so "1" is sent as type 1.
                    bundle.putInt("type", Integer.parseInt(rentType));
                    Intent intent = new Intent();

                    intent.putExtras(bundle);
                    intent.putExtra("fromOrder", fromOrder);

                    intent.setClass(getActivity(), ViolationDetailActivity.class);
                    // Started with request code 1, so the result comes back to this fragment
                    // rather than only to its activity.
                    startActivityForResult(intent, 1);
                }

            }) {

                @Override
                public int getItemViewType(int position) {
                    // The last position is the footer: with a count of 3, position 2 is the footer
                    // and positions 0 and 1 are records.
                    if (position + 1 == getItemCount()) { //最后一表项作为footerView
                        return footerViewType;
                    } else {
                        return itemViewType;
                    }
                }

                @Override
                public int getLayoutForViewType(int viewType) {
                    return viewType == footerViewType ?
                            R.layout.item_list_footer : R.layout.item_violation;
                }

                @Override
                protected ListViewHolder createViewHolder(View itemView, int viewType) {
                    ListViewHolder holder;
                    if (viewType == itemViewType) {
                        holder = new ListViewHolder<PeccancyBean>(itemView) {
                            public TextView codeView, statusView, timeView, placeView, costView, pointsView;

                            {
                                codeView = (TextView) this.itemView.findViewById(R.id.tv_id);
                                statusView = (TextView) this.itemView.findViewById(R.id.tv_status);
                                timeView = (TextView) this.itemView.findViewById(R.id.tv_time);
                                placeView = (TextView) this.itemView.findViewById(R.id.tv_address);
                                costView = (TextView) this.itemView.findViewById(R.id.tv_orderAmount);
                                pointsView = (TextView) this.itemView.findViewById(R.id.tv_fen);
                            }

                            @Override
                            public void bind(int position, List<PeccancyBean> data) {
                                PeccancyBean peccancyBean = data.get(position);

                                String peccancyCode = peccancyBean.peccancyCode;
                                String peccancyCore = peccancyBean.peccancyCore;
                                String peccancyCost = peccancyBean.peccancyCost;
                                String peccancyTime = peccancyBean.peccancyTime;
                                String peccancyPlace = peccancyBean.peccancyPlace;

                                String status = peccancyBean.status;
                                codeView.setText(peccancyCode);
                                pointsView.setText(peccancyCore + "分");
                                costView.setText("¥" + peccancyCost);


                                // Codes "0" and "2" both show the unhandled text in orange, "1"
                                // shows the under-review text in blue, and "3" shows the handled
                                // text in green. Any other code leaves the text and colour from
                                // the holder's previous bind.
                                switch (status) {
                                    case "0":
                                        statusView.setText("未处理");
                                        statusView.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "1":
                                        statusView.setText("复查中");
                                        statusView.setTextColor(getResources().getColor(R.color.blue1));
                                        break;

                                    case "2":
                                        statusView.setText("未处理");
                                        statusView.setTextColor(getResources().getColor(R.color.orange));
                                        break;

                                    case "3":
                                        statusView.setText("已处理");
                                        statusView.setTextColor(getResources().getColor(R.color.more_green));
                                        break;
                                }

                                // The time arrives as yyyy-MM-dd HH:mm and is shown with year,
                                // month, day, full weekday name and time.
                                Date date = DateUtils.parse(peccancyTime, "yyyy-MM-dd HH:mm");
                                timeView.setText(DateUtils.format(date, "yyyy年MM月dd日 EEEE HH:mm"));
                                placeView.setText(peccancyPlace);

                            }


                        };
                    } else {
                        holder = new ListViewHolder(itemView) {
                            @Override
                            public void bind(int position, List data) {
                                // The footer looks up its views on each bind and hides the error
                                // text. It shows state 1 while canLoadMore is true and 0
                                // otherwise.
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
