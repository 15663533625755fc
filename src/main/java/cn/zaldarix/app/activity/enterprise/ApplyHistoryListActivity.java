/*
 * Shows a paged list of apply-history records, with pull-to-refresh, scroll-to-end loading, and
 * one overlay shared by the empty and network-error states. A fresh load, started on create, on
 * refresh or on retry, rewinds pageNum through setLoading(true) and requests with the
 * "action_down" flag. Reaching the last row while idle requests the next page with "action_up".
 * Each non-empty success advances pageNum and goes to renderList, which replaces or appends rows
 * and sets canLoadMore. The loading flag stops a scroll-triggered request from starting while
 * another one runs.
 */
package cn.zaldarix.app.activity.enterprise;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.ApplyHistoryItemAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.GovernmentApplyHistory;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApplyHistoryListActivity extends BaseActivity implements OnItemClickListener {

    private static final Object TAG = "ApplyHistoryListActivity";

    @Bind(R.id.apply_history_refresh)
    SwipeRefreshLayout refreshLayout;
    @Bind(R.id.apply_history_recycler)
    RecyclerView mRecyclerView;
    @Bind(R.id.apply_history_ground)
    PercentRelativeLayout mGround;
    @Bind(R.id.apply_history_tip)
    TextView mTip;
    @Bind(R.id.apply_history_icon)
    ImageView mIcon;
    @Bind(R.id.apply_history_repeat)
    Button mRepeat;

    /**
     * While true, reaching the list end starts no further request; setLoading and the scroll
     * trigger both set it.
     */
    private boolean loading = false;
    private ApplyHistoryItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * Turned on only by renderList after a page of at least pageSize items; the scroll listener
     * reads it.
     */
    private boolean canLoadMore = false;
    /**
     * Adapter position of the bottom visible row, updated on every scroll event and compared with
     * the item count to detect the list end.
     */
    private Integer lastVisiblePosition = 0;
    private Integer totalCount = 0;
    /**
     * Page index sent with the next request: setLoading(true) resets it to 0 and each non-empty
     * success adds one, so the first load asks for 0 and the first scroll load asks for 1.
     */
    private int pageNum = 0;
    private int pageSize = 10;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_history_list;
    }

    @Override
    public void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initPlaceholder();
        initRecyclerView();
        loadData();
    }

    private void initPlaceholder() {

    }

    private void loadData() {
        // Hides the overlay so a retry starts from a clean screen.
        setGroupVisibility(View.GONE);
        setLoading(true);
        requestList("action_down");
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(this) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 100 extra pixels beyond the visible area, so rows just off screen are
                // prepared before they scroll in.
                return 100;
            }
        };
        adapter = new ApplyHistoryItemAdapter(this, this );
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当列表滑动到倒数第一个Item的时候(condition1)，
                // 如果没有正在加载(condition2)，
                // 如果被允许加载更多(condition3).
                if (!loading && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition + 1 == adapter.getItemCount() && canLoadMore) {
                    // 此时需要去加载更多
                    loading = true;
                    // This path sets loading directly instead of calling setLoading, so pageNum
                    // keeps its advanced value and the next page is fetched.
                    requestList("action_up");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // 获得当前列表可视区域中，底部Item在数据源中的position
                lastVisiblePosition =  layoutManager.findLastVisibleItemPosition();
            }
        });
        //刷新事件
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // refreshing
                setLoading(true);
                // Restarts from page 0; renderList clears old rows only when the reply is
                // non-empty.
                requestList("action_down");
            }
        });
    }

    private void requestList(final String flag) {
        if ("action_down".equals(flag)) {
            // A fresh load hides the list until data arrives; a page load keeps the current rows
            // on screen.
            setRecyclerVisibility(View.GONE);
        }else{
            setRecyclerVisibility(View.VISIBLE);
        }
        Map<String, String> reqParams = new HashMap<>();
        reqParams.put("pageNum", pageNum + "");
        reqParams.put("rows", pageSize + "");
        reqParams.put("status", "4");
        NetHelper.get(this, ApiUrls.APPLY_HISTORY_LIST, reqParams, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                ToastUtil.showToast(ApplyHistoryListActivity.this, "请求网络成功");
                setLoading(false);
                // An empty body shows the empty overlay, even for a page load, and does not
                // advance pageNum.
                if (StringUtil.isEmpty(data)) {
                    showEmptyView();
                } else {
                    pageNum++; //页数+1
                    setRecyclerVisibility(View.VISIBLE);
                    setGroupVisibility(View.GONE);
                    renderList(flag,data);
                }
            }

            @Override
            public void onError(String code, String msg) {
                ToastUtil.showToast(ApplyHistoryListActivity.this, "请求网络失败tips");
                setLoading(false);
                if ("action_down".equals(flag)) {
                    setRecyclerVisibility(View.GONE);
                }
                // Only these listed codes switch to the network-error overlay; any other code just
                // stops the spinner.
                if ("-3".equals(code) || "-1".equals(code) || "-2".equals(code) || "-5".equals(code) || "-4".equals(code)) {
                    showNetError(true);
                }
            }

            @Override
            public void onVolleyError(VolleyError err) {
                ToastUtil.showToast(ApplyHistoryListActivity.this, "请求网络失败error");
                setLoading(false);
                // A failure during a page load leaves the list as it is; only a fresh load swaps
                // to the error overlay.
                if ("action_down".equals(flag)) {
                    setRecyclerVisibility(View.GONE);
                    showNetError(true);
                }
            }
        });
    }
    
    private void renderList(String flag,String data) {
        List<GovernmentApplyHistory> applyHistories = JsonUtil.parseArray(data,
                GovernmentApplyHistory[].class);
        // An empty array ends paging but leaves the current adapter rows untouched.
        if (applyHistories.size() == 0) {
            hideFooter(); //隐藏脚布局
            setCanLoadMore(false);
        } else {
            if ("action_down".equals(flag)) {
                adapter.clearItems();
            }
            adapter.addItems(applyHistories);
            showFooter();
            setCanLoadMore(true);
        }

        // A short page also ends paging. With pageSize 10, a reply of 7 items is added and the
        // footer switches to its end state, while 10 items keep canLoadMore true.
        if(applyHistories.size()<pageSize){
            hideFooter(); //隐藏脚布局
            setCanLoadMore(false);
        }
    }

    private void showFooter() {
        adapter.showFooterLoading();
    }

    private void hideFooter() {
        adapter.showFooterEnd();
    }

    private void setRecyclerVisibility(int flag) {
        mRecyclerView.setVisibility(flag);
    }

    /**
     * Passing true always rewinds pageNum to 0, so only fresh loads call it with true; false just
     * stops the spinner and clears the guard.
     */
    private void setLoading(boolean flag){
        if (flag) {
            pageNum = 0;
        }
        refreshLayout.setRefreshing(flag);
        loading = flag;

    }
    
    private void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }


    /**
     * Shows the retry button, whose click reloads from page 0 through onRepeat.
     */
    private void showNetError(boolean flag) {
        setGroupVisibility(View.VISIBLE);
        mRepeat.setVisibility(View.VISIBLE);
        mTip.setText("艾玛，信号不好，上不了网了...");
        mIcon.setImageResource(R.drawable.no_net_info);
    }

    /**
     * Unlike the network-error state, the empty state hides the retry button.
     */
    private void showEmptyView() {
        mRepeat.setVisibility(View.GONE);
        setGroupVisibility(View.VISIBLE);
        mTip.setText("尚未有申请历史");
        mIcon.setImageResource(R.drawable.noorder);
    }


    private void setGroupVisibility(int visible) {
        mGround.setVisibility(visible);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    public void onItemClick(View view, int position) {
        ToastUtil.showToast(this, "点击了条目:" + position);
    }

    @OnClick(R.id.apply_history_repeat)
    public void onRepeat(){
        loadData();
    }

    @OnClick(R.id.apply_history_back)
    public void onBack(){
        finish();
    }
}
