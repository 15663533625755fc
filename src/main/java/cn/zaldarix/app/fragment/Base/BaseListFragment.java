/*
 * Base fragment for paged lists: it inflates a shared layout holding a swipe refresh, a vertical
 * RecyclerView and an error panel with a retry button, while subclasses supply the adapter and
 * loadData. Loads start from pull to refresh, which first resets page to defaultPage, from a retry
 * tap, and from scrolling to a stop on the final adapter row while canLoadMore is set. Each of
 * these skips loadData while loading is true, so subclasses keep loading, page and canLoadMore
 * current. showLoading and showError use page == defaultPage to tell the first page from later
 * ones: the first page uses the swipe spinner and the full error panel, and later pages use the
 * footer views.
 */
package cn.zaldarix.app.fragment.Base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.MyBillAvtivity;
import cn.zaldarix.app.manager.BaseFragment;

import com.zhy.android.percent.support.PercentRelativeLayout;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListFragment<T> extends BaseFragment {
    /**
     * Holds the host activity, taken in onCreate so it exists before onCreateView runs.
     */
    protected Context activity;
    protected View rootView;
    protected TextView retryView;
    protected PercentRelativeLayout groundLayout;
    protected ImageView iconView;
    protected TextView tipView;
    protected SwipeRefreshLayout swipeRefresh;
    protected RecyclerView recyclerView;
    /**
     * The scroll check reads this field, not the adapter passed to setAdapter, and this class
     * never assigns it itself.
     */
    protected BaseListAdapter adapter;
    protected LinearLayoutManager layoutManager;
    protected List<T> items = new ArrayList<>();
    /**
     * These footer views are never set here; each method that uses them checks for null first.
     */
    public LinearLayout loadingLayout;
    public TextView loadingText;
    public TextView footerText;

    /*开始页数*/
    public final int defaultPage = 0;
    public Integer page = 0;

    protected final Integer pageSize = 5;
    /**
     * Updated on every scroll so the idle check knows whether the final row is on screen.
     */
    protected Integer lastVisiblePosition = 0;
    protected boolean canLoadMore = true;
    /*是否正在加载*/
    public boolean loading;


    public void openActivity(Class clazz, Bundle bundle) {
        Intent intent = new Intent(activity, clazz);
        intent.putExtras(bundle);
        startActivity(intent);
    }


    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }


    public String convertStatus(String status) {
        // Integer.parseInt throws NumberFormatException for non-numeric input; any code not
        // listed, for example "5", is returned unchanged.
        switch (Integer.parseInt(status)) {
            case 0:
                status = "";
                break;
            case 1:
                status = "";
                break;
            case 2:
                status = "";
                break;
            case 3:
                status = "";
                break;
            case 6:
                status = "";
                break;
            case 7:
                status = "";
                break;
        }

        return status;
    }

    protected abstract BaseListAdapter createAdapter();

    public abstract void loadData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity can be null before attach, so later uses depend on onCreate having run after
        // attach.
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_base_order, container, false);
        tipView = ((TextView) rootView.findViewById(R.id.tip));
        iconView = ((ImageView) rootView.findViewById(R.id.icon));

        retryView = ((TextView) rootView.findViewById(R.id.repeat));
        // The listener reads groundLayout, which is assigned just below; that is fine because a
        // click can only arrive after onCreateView returns.
        retryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                groundLayout.setVisibility(View.GONE);
                retryView.setVisibility(View.GONE);

                if (!loading) {
                    loadData();
                }
            }
        });
        groundLayout = (PercentRelativeLayout) rootView.findViewById(R.id.ground);

        recyclerView = ((RecyclerView) rootView.findViewById(R.id.recycler));
        layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView holds whatever createAdapter returns at this point.
        recyclerView.setAdapter(createAdapter());
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundColor(getResources().getColor(R.color.light_gray_bg));

        swipeRefresh = ((SwipeRefreshLayout) rootView.findViewById(R.id.refresh));
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Example: an adapter with 5 items reports 6 rows, so loadData runs once the list
                // stops with position 5 as the last visible one.
                if (canLoadMore
                        && newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisiblePosition + 1 == adapter.getItemCount()) {
                    if (!loading) {
                        loadData();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        // Only these three host activities get an initial load here; for any other host nothing is
        // loaded until a refresh, retry or scroll.
        if (activity instanceof ViolationCenterActivity ||
                activity instanceof ViolationActivity ||
                activity instanceof MyBillAvtivity) {
            loadData();
        }
        return rootView;
    }


    /**
     * State 0 shows the load-more text and hides the progress row, 1 does the reverse, and any
     * other value changes nothing; nothing happens until both footer views are set.
     */
    public void showState(int state) {
        if (loadingText == null || loadingLayout == null) {
            return;
        }
        switch (state) {
            //上拉加载更多		0
            case 0:
                loadingText.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
                break;
            //加载中状态		1
            case 1:
                loadingText.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);

                break;
            default:
                break;
        }
    }

    public void refresh() {
        // Passing false makes an OrdersManageActivity host's tabs unclickable while the list
        // reloads.
        setManageLoading(false);
        recyclerView.setVisibility(View.GONE);
        showState(0);
        setCanLoadMore(true);
        // The page is reset even when a load is running and loadData is skipped.
        page = defaultPage;
        if (!loading) {
            loadData();
        }
    }

    protected void setManageLoading(boolean flag) {
        // Any host other than OrdersManageActivity is left alone.
        if (activity instanceof OrdersManageActivity) {
            ((OrdersManageActivity) activity).setTabsClickable(flag);
        }
    }

    public void showError(String info) {
        // Returns early once the fragment is detached, since getResources would then throw
        // IllegalStateException.
        if (!isAdded()) {
            return;
        }
        swipeRefresh.setRefreshing(false);

        swipeRefresh.setRefreshing(false);
        // Only a failed first page clears the items and shows the error panel; a later page keeps
        // the list and just shows the footer text.
        if (page == defaultPage) {
            items.clear();
            createAdapter().notifyDataSetChanged();
            if (!StringUtil.isEmpty(info)) {
                tipView.setText(info);
            } else {
                // info is empty in this branch, so the no_net string is the text shown.
                tipView.setText(StringUtil.isEmpty(info) ? getResources().getString(R.string.no_net) : info +
                        "...");
            }
            iconView.setImageResource(R.drawable.no_net_info);
            if (retryView != null) {
                retryView.setVisibility(View.VISIBLE);
            }
            if (groundLayout != null) {
                groundLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadingText != null) {
                loadingText.setVisibility(View.GONE);
            }
            if (loadingLayout != null) {
                loadingLayout.setVisibility(View.GONE);
            }
            if (footerText != null) {
                footerText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 显示加载
     */
    public void showLoading() {
        //第一次加载数据
        if (page == defaultPage) {
            // The swipe spinner is shown only for the first page; later pages rely on the footer
            // progress row.
            swipeRefresh.setRefreshing(true);
        }
        // Only loadingLayout is checked, so loadingText and footerText must be set whenever it is.
        if (loadingLayout == null) {
            return;
        }
        loadingText.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    protected static void setTextSafe(TextView view, String text) {
        // Any text StringUtil.isEmpty reports as empty is written as an empty string.
        if (!StringUtil.isEmpty(text)) {
            view.setText(text);
        } else {
            view.setText("");
        }
    }


}
