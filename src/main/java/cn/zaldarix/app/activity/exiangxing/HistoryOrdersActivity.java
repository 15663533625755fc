/*
 * Shows the user's past orders in a pull-to-refresh list and opens a detail screen for the tapped
 * order. onCreate binds the annotated views, sets up the toolbar, the refresh layout and the
 * recycler, and then requests orders for the phone number saved in preferences. The response
 * either fills the adapter or swaps the list area for a warning panel: one panel for an empty
 * history, and one with a retry button for the listed network error codes. Pulling to refresh
 * empties the list and runs the same request again.
 */
package cn.zaldarix.app.activity.exiangxing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.HistoryOrderAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.HistoryOrdersListBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 历史订单
 */
public class HistoryOrdersActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {


    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView my_recycler;
    @Bind(R.id.ll_warning)
    LinearLayout ll_warning;
    @Bind(R.id.tv_warning_title)
    TextView tv_warning_title;
    @Bind(R.id.iv_warning_icon)
    ImageView iv_warning_icon;
    @Bind(R.id.btn_warning_sure)
    Button btn_warning_sure;
    @Bind(R.id.ll_refresh_zone)
    LinearLayout ll_refresh_zone;

    private LinearLayoutManager layoutManager;

    private HistoryOrderAdapter adapter;

    /**
     * Left empty, because this screen does its setup in onCreate after the views are bound.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotated fields stay null until this bind, so setupViews and loadHistoryOrders must
        // come after it.
        ButterKnife.bind(this);
        setupViews();
        loadHistoryOrders();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_orders;
    }

    private void setupViews() {
        ToolbarHelper.initToolbar(this, toolbar, R.string.exiangxing_history_orders);
        refresh.setOnRefreshListener(this);
        refresh.setColorSchemeResources(R.color.colorPrimary);

        layoutManager = new LinearLayoutManager(this) {
            // 预留额外布局空间
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 400 extra pixels beyond the visible area, so rows just off screen are
                // ready before they scroll in.
                return 200 * 2;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        adapter = new HistoryOrderAdapter(HistoryOrdersActivity.this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Intent intent = new Intent(HistoryOrdersActivity.this, HistoryOrdersDetailActivity.class);
                // The order id comes from the adapter's current items at the tapped position. If
                // there is no id, a toast is shown and no detail screen opens.
                if (!StringUtil.isEmpty(adapter.getItems().get(postion).orderId)) {
                    intent.putExtra("orderId", adapter.getItems().get(postion).orderId);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getApplicationContext(), "order id is null.");
                }
            }
        });
        my_recycler.setAdapter(adapter);

    }

    //加载历史订单信息
    private void loadHistoryOrders() {
        // Each load starts by showing the list area and hiding the warning panel, so a retry from
        // the warning screen brings the list back.
        ll_refresh_zone.setVisibility(View.VISIBLE);
        ll_warning.setVisibility(View.GONE);
        String url = ApiUrls.historyOrdersUrl;
        Map<String, String> reqParams = new HashMap<>();
        String phone = Preferences.getString(HistoryOrdersActivity.this, "user_phone", "");
        reqParams.put("phone", phone);
        SimpleCallback callback = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                refresh.setRefreshing(false);
                Log.i("jfdsajf", String.valueOf(data));
                if (data != null) {
                    Gson gson = new Gson();
                    List<HistoryOrdersListBean> historyOrdersList = gson.fromJson(data, new TypeToken<ArrayList<HistoryOrdersListBean>>() {
                    }.getType());
                    // A non-empty result replaces the adapter's items in place. A null or empty
                    // result shows the no-history warning with its button hidden, so no retry is
                    // offered.
                    if (historyOrdersList != null && historyOrdersList.size() !=0) {
                        adapter.getItems().clear();
                        adapter.getItems().addAll(historyOrdersList);
                        adapter.notifyDataSetChanged();
                    }else {
                        ll_refresh_zone.setVisibility(View.GONE);
                        ll_warning.setVisibility(View.VISIBLE);
                        tv_warning_title.setText("尚未有历史订单");
                        iv_warning_icon.setImageResource(R.drawable.icon_no_coupon);
                        btn_warning_sure.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtil.showToast(HistoryOrdersActivity.this, "data is null !");
                }
            }

            @Override
            public void onError(String code, String msg) {
                refresh.setRefreshing(false);
                // Only the codes -1 to -5 get the retry panel. Any other error code just stops the
                // spinner and leaves the current view as it is.
                if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
                    ll_refresh_zone.setVisibility(View.GONE);
                    ll_warning.setVisibility(View.VISIBLE);
                    tv_warning_title.setText("当前网络不可用，请检查网络");
                    iv_warning_icon.setImageResource(R.drawable.no_net_info);
                    btn_warning_sure.setVisibility(View.VISIBLE);
                    // The listener reruns the whole load, which resets the panels and turns the
                    // spinner on again. Setting it on each error replaces the earlier listener
                    // instead of adding another.
                    btn_warning_sure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadHistoryOrders();
                        }
                    });
                }
            }

            @Override
            public void onMessage(String msg) {
                // After onDestroy unbinds the views, refresh is null, so a late response returns
                // here without touching a released view.
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                if (refresh == null) {
                    return;
                }
                refresh.setRefreshing(false);
            }
        };
        /**
         * 设置显示刷新
         */
        refresh.post(new Runnable() {
            @Override
            public void run() {
                // Posting this defers it to the UI thread's queue, after pending layout passes,
                // when the refresh layout can show its spinner.
                refresh.setRefreshing(true);
            }
        });
        NetHelper.get(HistoryOrdersActivity.this, url, reqParams, callback);
    }

    //刷新数据，重新加载
    @Override
    public void onRefresh() {
        // If the adapter has no item list, this returns without reloading. Otherwise the old rows
        // are cleared and the list is redrawn empty before the new request starts.
        List<HistoryOrdersListBean> data = adapter.getItems();
        if (data == null)
            return;
        data.clear();
        adapter.notifyDataSetChanged();
        loadHistoryOrders();
    }



    @Override
    protected void onDestroy() {
        // Unbind runs before super.onDestroy and sets the bound fields to null. The null checks in
        // the request callbacks depend on this.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
