/*
 * Shows a paged list of past invoices read from the INVOICE_HISTORY endpoint. onCreate binds the
 * views, builds the list and loads page 0. A pull-to-refresh reloads from page 0, and scrolling to
 * the last row while idle appends the next page. loadData allows only one request at a time
 * through pendingRequest. Each success merges the parsed page into invoices, then copies invoices
 * into the adapter's own list. Tapping a row with status "1" opens its detail screen.
 */
package cn.zaldarix.app.activity.person.invoice;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.InvoiceHistoryAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.InvoiceHistoryBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.tools.ToolbarHelper;

import com.android.volley.VolleyError;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发票记录
 */
public class InvoiceHistoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.toolbar)
    Toolbar        toolbar;
    @Bind(R.id.refresh)
    SwipeRefreshLayout refresh;
    @Bind(R.id.my_recycler)
    RecyclerView   my_recycler;
    @Bind(R.id.tv_notice)
    TextView       tv_notice;

    /**
     * Holds every invoice loaded so far, across pages, in response order. Item clicks index into
     * it by adapter position, so it must stay in the same order as the adapter's items.
     */
    private List<InvoiceHistoryBean> invoices;
    /**
     * Holds the last page parsed in onSuccess. onRefresh also points it at the adapter's own list
     * before clearing that list.
     */
    private List<InvoiceHistoryBean> adapterItems;
    /**
     * Sets the rows requested per page. A response shorter than this is treated as the last page.
     */
    private int                      pageSize          = 20;
    /**
     * Holds the zero-based page sent with the next request. It is reset to 0 for a fresh load and
     * incremented after each non-null response, so the first load sends 0 and the first scroll
     * load sends 1.
     */
    private int                      pageNum           = 0;
    private LinearLayoutManager      layoutManager;
    /**
     * Updated on each scroll and compared with the adapter's item count to tell when the final row
     * is on screen.
     */
    private Integer                  lastVisiblePosition = 0;
    /**
     * Cleared once a short page arrives so that scrolling stops asking for more. It is set again
     * on each page-0 success.
     */
    private boolean                  hasMore             = true;
    private InvoiceHistoryAdapter adapter;
    /**
     * Stays non-null while a request is in flight. loadData returns early while it is set, so
     * refresh and scroll loads never overlap. onSuccess, onError and onVolleyError each clear it.
     */
    private SimpleCallback pendingRequest = null;

    @Override
    public void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        setupViews();
        // "0" means a fresh load from page 0, and "1" means append the next page.
        loadData("0");
    }

    private void setupViews() {
        invoices = new ArrayList<>();
        ToolbarHelper.initToolbar(this,toolbar,R.string.invoice_history);
        refresh.setColorSchemeResources(R.color.colorPrimary);
        refresh.setOnRefreshListener(this);
        // Lays out an extra 400 pixels beyond the visible area, so rows just off screen are ready
        // before they scroll in.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 400;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        my_recycler.setLayoutManager(layoutManager);
        my_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Fires only when scrolling stops on the last adapter row and more pages remain.
                // For example, with an item count of 21 it fires once lastVisiblePosition is 20.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && hasMore) {
                    loadData("1");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        adapter = new InvoiceHistoryAdapter(this, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                // The adapter position is used directly as an index into invoices. Rows whose
                // status is anything other than "1" ignore the tap.
                InvoiceHistoryBean bean = invoices.get(postion);
                if ("1".equals(bean.status)) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("bean", bean);
                    openActivity(InvoiceDetailActivity.class, bundle);
                }
            }
        });
        my_recycler.setAdapter(adapter);
    }

    private void loadData(final String refreshType){
        // A second call while a response is pending is dropped, not queued.
        if(pendingRequest!=null)return;
        if (refreshType.equals("0")) {
            pageNum = 0;
        }
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("pageNum", pageNum + "");
        reqParams.put("rows", pageSize + "");
        pendingRequest = new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                pendingRequest =null;
                refresh.setRefreshing(false);
                if (data != null) {
                    // The page is parsed into a list of beans. A fresh load compares it with null
                    // and with empty.
                    adapterItems = JsonUtil.parseArray(data, InvoiceHistoryBean[].class);
                    // The page counter advances even when the page is empty.
                    pageNum++;
                    if (refreshType.equals("0")) {
                        hasMore = true;
                        // The footer is reset to its loading state first, and the short-page check
                        // below may change it to showNoMore.
                        adapter.showLoading();
                        // Returns before the adapter copy below, so the list stays as onRefresh
                        // left it.
                        if (adapterItems == null || adapterItems.size() == 0) {
                            //展示提示页面
                            refresh.setVisibility(View.GONE);
                            tv_notice.setVisibility(View.VISIBLE);
                            return;
                        }
                        // A first page with fewer than 20 rows is also the last, for example a
                        // page of 7 rows.
                        if (adapterItems.size()<pageSize) {
                            adapter.showNoMore();
                            hasMore = false;
                        }
                        invoices.clear();
                        invoices.addAll(adapterItems);
                        refresh.setVisibility(View.VISIBLE);
                        tv_notice.setVisibility(View.GONE);
                    } else if (refreshType.equals("1")) {
                        // For example, if page 1 returns 20 rows and page 2 returns 5, page 2
                        // turns paging off.
                        if (adapterItems.size() == 0 || adapterItems.size()<pageSize) {
                            adapter.showNoMore();
                            hasMore = false;
                        }
                        invoices.addAll(adapterItems);
                    }
                    // The adapter's list is rebuilt from invoices on each success, which keeps
                    // positions aligned with the click handler.
                    adapter.getItems().clear();
                    adapter.getItems().addAll(invoices);
                    adapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showToast(getApplicationContext(), "data is null.");
                }
            }

            @Override
            public void onError(String code, String msg) {
                pendingRequest =null;
                refresh.setRefreshing(false);
                ToastUtil.showToast(getApplicationContext(),msg);
            }

            @Override
            public void onVolleyError(VolleyError err) {
                pendingRequest =null;
                // After onDestroy has nulled the views, a late network error stops here instead of
                // touching them.
                if(refresh==null)return;
                refresh.setRefreshing(false);
                // A network failure hides the list and shows the notice, even when earlier pages
                // had loaded.
                refresh.setVisibility(View.GONE);
                tv_notice.setVisibility(View.VISIBLE);
                ToastUtil.showToast(getApplicationContext(),err.toString());
            }
        };
        if (refreshType.equals("0")) {
            // The spinner is posted to the view's queue instead of set directly. Only fresh loads
            // turn it on, and each callback turns it off.
            refresh.post(new Runnable() {
                @Override
                public void run() {
                    refresh.setRefreshing(true);
                }
            });
        }
        NetHelper.get(this, ApiUrls.INVOICE_HISTORY, reqParams, pendingRequest);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice_history;
    }

    @Override
    public void widgetClick(View v) {

    }


    @Override
    public void onRefresh() {
        // The adapter's list is cleared and its footer hidden before the reload. If the list is
        // null, nothing is reloaded.
        adapterItems = adapter.getItems();
        if (adapterItems != null) {
            adapterItems.clear();
            adapter.hideFooter();
            adapter.notifyDataSetChanged();
            loadData("0");
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the bound views before the base class runs its own teardown.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
