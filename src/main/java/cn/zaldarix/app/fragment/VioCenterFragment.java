/*
 * Shows violation records as a paged, pull-to-refresh list. setArguments picks the endpoint from
 * the "type" argument. Each loadData call requests the current page, parses the JSON array into
 * PeccancyBean items, and either replaces or extends the shared item list. It then advances the
 * page counter and the canLoadMore state, both inherited from the list base class. The adapter is
 * built once and renders each record plus a trailing footer that shows the load-more state.
 * Tapping a record opens the detail screen for a result, passing the list type and the record.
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

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 违章记录列表界面
 */

public class VioCenterFragment extends BaseListFragment {

    /**
     * Both view-type constants are compared with plain int view types, so == unboxes them and
     * compares their values.
     */
    private final Integer footerViewType = 1;

    private final Integer itemViewType = 0;
    /**
     * A fragment whose arguments are never set requests this default endpoint.
     */
    private String requestUrl = ApiUrls.VIOLATION_LIST;
    /**
     * Stays 0 if setArguments is never called; it is forwarded to the detail screen on every tap.
     */
    int fragmentType;
    @Override
    public void setArguments(Bundle args) {
        // The list type defaults to 1 when absent. Types 0 and 2 share the alternate URL; any
        // other value keeps the URL already set. The arguments are stored on the fragment, so a
        // recreated fragment gets them back through this method.
        super.setArguments(args);
        fragmentType = args.getInt("type", 1);
        switch (fragmentType){
            case 0:
                requestUrl = ApiUrls.VIOLATION_LIST_ALT;
                break;
            case 1:
                requestUrl = ApiUrls.VIOLATION_LIST;
                break;
            case 2:
                requestUrl = ApiUrls.VIOLATION_LIST_ALT;
                break;
        }
    }

    @Override
    public void loadData() {
        loading = true;
        Map<String, String> reqParams = new HashMap<>();
        // The page counter and page size come from the base class, so with pageSize 10 on page 2
        // the request sends pageNum=2 and rows=10.
        reqParams.put("pageNum", String.valueOf(page));
        reqParams.put("rows", String.valueOf(pageSize));
        showLoading();
        swipeRefresh.setRefreshing(true);
        NetHelper.get(activity, requestUrl, reqParams, new SimpleCallback() {
            @Override
            public void onSuccess(String res) {
                Gson gson = new Gson();
                // The response body must be a JSON array of records.
                List<PeccancyBean> orders = gson.fromJson(res,new TypeToken<ArrayList<PeccancyBean>>(){}.getType());
                // Page 0 is a refresh and replaces the list; later pages append to it.
                if (page == 0) {
                    items.clear();
                }
                items.addAll(orders);
                // createAdapter returns the cached adapter, so this notifies the instance already
                // in use.
                createAdapter().notifyDataSetChanged();

                // The adapter is notified right after the list is mutated; the refresh spinner
                // is stopped on the view's queue.
                swipeRefresh.post(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                });

                // An empty result shows the no-record tip and leaves the page counter where it
                // was.
                if (items.size() == 0) {
                    tipView.setText(getResources().getString(R.string.no_Illegal_record));
                    groundLayout.setVisibility(View.VISIBLE);
                } else {
                    groundLayout.setVisibility(View.GONE);
                    // A short page ends paging, so with pageSize 10 a reply of 7 records turns
                    // load-more off, and the footer then shows state 0.
                    if (orders.size() < pageSize) {
                        setCanLoadMore(false);
                    }
                    // The page advances only after a non-empty result, so the next call asks for
                    // the following page.
                    page++;
                    loading = false;
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(String code, String msg) {
                // On a failure the items and the page counter are left alone, so a retry requests
                // the same page.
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
        // The adapter is created lazily, once; every later call returns the same instance.
        if (adapter == null) {
            adapter = new BaseListAdapter<PeccancyBean>(activity, items, new ItemClickListener<PeccancyBean>() {
                @Override
                public void onItemClick(View view, PeccancyBean data) {
                    Bundle bundle=new Bundle();
                    // The bundle is new and holds no "type", so getInt returns its default, and
                    // fragmentType is what gets stored.
                    bundle.putInt("type", bundle.getInt("type",fragmentType));
                    bundle.putSerializable("peccancyBean",data);
                    Intent intent=new Intent();
                    intent.putExtras(bundle);
                    intent.setClass(getActivity(), ViolationDetailActivity.class);
                    startActivityForResult(intent, 1);
                }
            }) {

                @Override
                public int getItemViewType(int position) {
                    // The last adapter position always renders as the footer, and every earlier
                    // position as a violation row.
                    return position == getItemCount() - 1 ? footerViewType : itemViewType;
                }

                @Override
                public int getLayoutForViewType(int viewType) {
                    return viewType == footerViewType ?
                            R.layout.item_list_footer :
                            R.layout.item_violation;
                }

                @Override
                protected ListViewHolder createViewHolder(View itemView, int viewType) {
                    ListViewHolder holder;
                    if (viewType == itemViewType) {
                        // The instance initializer looks up the row's views once per holder, not
                        // on every bind.
                        holder = new ListViewHolder<PeccancyBean>(itemView) {

                            public TextView idText;
                            public TextView statusText;
                            public TextView timeText;
                            public TextView addressText;
                            public TextView amountText;
                            public TextView pointsText;

                            {
                                idText = (TextView) itemView.findViewById(R.id.tv_id);
                                statusText = (TextView) itemView.findViewById(R.id.tv_status);
                                timeText = (TextView) itemView.findViewById(R.id.tv_time);
                                addressText = (TextView) itemView.findViewById(R.id.tv_address);
                                amountText = (TextView) itemView.findViewById(R.id.tv_orderAmount);
                                pointsText = (TextView) itemView.findViewById(R.id.tv_fen);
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
                                idText.setText(peccancyCode);
                                // Points are shown with the localized points suffix appended.
                                pointsText.setText(peccancyCore+getString(R.string.fen));
                                amountText.setText("¥"+peccancyCost);
                                // Statuses "0" and "2" both show untreated in orange, "1" shows in
                                // review in blue and "3" shows treated in green; any other value
                                // leaves the text and colour from the previous bind.
                                switch (status) {
                                    case "0":
                                        statusText.setText(getString(R.string.untreated));
                                        statusText.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "1":
                                       statusText.setText(getString(R.string.in_review));
                                       statusText.setTextColor(getResources().getColor(R.color.blue1));
                                        break;
                                    case "2":
                                        statusText.setText(getString(R.string.untreated));
                                        statusText.setTextColor(getResources().getColor(R.color.orange));
                                        break;
                                    case "3":
                                        statusText.setText(getString(R.string.already_treated));
                                        statusText.setTextColor(getResources().getColor(R.color.more_green));
                                        break;
                                }
                                // The time string must match "yyyy-MM-dd HH:mm"; it is reformatted
                                // into a long form with year, month and day markers and the full
                                // weekday name.
                                Date date = DateUtils.parse(peccancyTime, "yyyy-MM-dd HH:mm");
                                timeText.setText(DateUtils.format(date,"yyyy年MM月dd日 EEEE HH:mm"));
                                addressText.setText(peccancyPlace);
                            }
                        };
                    } else {
                        holder = new ListViewHolder(itemView) {
                            @Override
                            public void bind(int position, List data) {
                                // The footer's views are looked up on each bind and stored in the
                                // fragment's fields, so those fields always refer to the most
                                // recently bound footer.
                                loadingLayout = (LinearLayout) itemView.findViewById(R.id.loading);
                                loadingText = (TextView) itemView.findViewById(R.id.tv_info);
                                footerText = (TextView) itemView.findViewById(R.id.tv_err);
                                footerText.setVisibility(View.GONE);
                                // The footer shows state 1 while more pages can load and state 0
                                // after paging has ended; the error text is hidden on every bind.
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
