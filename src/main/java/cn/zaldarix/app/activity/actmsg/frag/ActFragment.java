/*
 * Shows a paged list of gifts fetched from ApiUrls.giftListUrl, with pull-to-refresh and a
 * next-page load when scrolling stops at the last row. initData resets to page 0 and clears the
 * adapter. loadGifts sends one request for pageNum with 20 rows, and its callback appends the
 * results and clears loading. The loading and canLoadMore flags, shared by the scroll listener,
 * refresh and the callbacks, keep one request in flight and stop paging after a short page.
 * Tapping a row opens ActDetailActivity with that GiftsBean.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.ActDetailActivity;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.DebugLog;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    public ActAdapter adapter;
    /**
     * Index of the last visible row, kept current by onScrolled and compared with the item count
     * when scrolling stops.
     */
    public int lastVisiblePosition;
    /**
     * Set when a request starts and cleared in each of the three callbacks; while it is true,
     * scroll paging and refresh start no other request.
     */
    public boolean loading;
    /**
     * True until a page came back short; refresh sets it true again.
     */
    private boolean canLoadMore = true; // （只有上次load之后，返回的数据满一页，才表示还能继续load）
    // 获取数据的参数
    public final int firstPage = 0;
    private int itemOffset = 0;
    /**
     * Zero-based page index sent as pageNum; incremented before each next-page request and stepped
     * back on failure.
     */
    private int pageNum = 0;
    private SwipeRefreshLayout swipeRefreshLayout;
    private View rootView;

    public ActFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment_act, container, false);
        initViews();
        setupListeners();
        // initData uses the adapter, so it runs only after setupListeners has created it.
        initData();
        return rootView;
    }

    private void initViews() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_act);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_act);
        layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    }

    private void setupListeners() {
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ActAdapter(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                DebugLog.logInfo("ActFragment", "position = " + postion);
                List<GiftsBean> data = adapter.getGifts();
                // Skips a position at or past the end of the list, e.g. after initData has cleared
                // it.
                if (data != null && data.size() > postion) {
                    GiftsBean giftsBean = data.get(postion);
                    // The GiftsBean goes in under key "giftsBean"; the host must be an
                    // ActAndMessageActivity for the cast that opens the detail screen.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("giftsBean", giftsBean);
                    ((ActAndMessageActivity) getActivity()).openActivity(ActDetailActivity.class, bundle);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // 下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                ActFragment.this.refresh();
            }
        });
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads the next page only when scrolling stops with the last item visible and no
                // request is pending.
                if (canLoadMore && !loading && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisiblePosition + 1) == adapter.getItemCount()) {
                    // With 20 rows, last visible index 19 gives 19 + 1 == 20, so the next page is
                    // requested.
                    loadNextPage();
                } else {
                    // Also reached on every non-idle scroll state, so this log line alone doesn't
                    // mean the list is exhausted.
                    DebugLog.logInfo("ActFragment", "没有更多了...");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
    }

    private void loadNextPage() {
        // Incremented before the request; onError and onMessage undo it, so a retry asks for the
        // same page.
        pageNum++;
        loadGifts();
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * Re-enables paging and, unless a request is in flight, reloads from page 0; while loading,
     * only the flags change.
     */
    public void refresh() {
        setCanLoadMore(true);
        itemOffset = 0;
        if (!loading) {
            initData();
        }
    }

    private void initData() {
        DebugLog.logInfo("ActFragment", "initData");
        // The reset happens here, so the first load and every refresh both start at page 0.
        pageNum = 0;

        // The list is emptied before the request, so the view stays blank until page 0 returns.
        adapter.clearGifts();
        adapter.notifyDataSetChanged();
        loadGifts();
    }

    // load gifts
    private void loadGifts() {
        loading = true;
        Map<String, String> params = new HashMap<>();
        // Sent as decimal strings, e.g. the second next-page load sends pageNum "2" with rows
        // "20".
        params.put("pageNum", "" + pageNum);
        params.put("rows", "20"); // 取20条
        NetHelper.get(getActivity(), ApiUrls.giftListUrl, params, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                loading = false;
                // A null result adds nothing and leaves canLoadMore unchanged; only the spinner is
                // stopped.
                List<GiftsBean> giftsBeen = JsonUtil.parseArray(data, GiftsBean[].class);
                if (giftsBeen != null) {
                    if (giftsBeen.size() > 0) {
                        adapter.addGifts(giftsBeen);
                        adapter.notifyDataSetChanged();
                        // A page shorter than the 20 requested, e.g. 13 rows, turns paging off
                        // until refresh turns it back on; a full page of 20 keeps it on.
                        if (20 > giftsBeen.size()) {
                            setCanLoadMore(false);
                        }
                    } else if (pageNum == 0) {
                        ToastUtil.showToast(getActivity().getApplication(), "没有活动.");
                    }
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onError(String code, String msg) {
                super.onError(code, msg);
                loading = false;
                // Steps back the page that loadNextPage advanced; page 0 stays at 0.
                if (pageNum > firstPage) {
                    pageNum--;
                }
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onMessage(String msg) {
                super.onMessage(msg);
                loading = false;
                if (pageNum > firstPage) {
                    pageNum--;
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Row holder for the gift picture and the passed-time marker. Its own click listener is
     * attached once here, while the item listener is handed in on each bind.
     */
    public class ActHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener listener;
        private ImageView pictureView, passedTimeView;

        public ImageView getPictureView() {
            return pictureView;
        }

        public ImageView getPassedTimeView() {
            return passedTimeView;
        }

        public ActHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            pictureView = (ImageView) itemView.findViewById(R.id.iv_act);
            passedTimeView = (ImageView) itemView.findViewById(R.id.iv_passed_time);
        }

        @Override
        public void onClick(View v) {
            DebugLog.logInfo("ActFragment", "ActHolder itemView onClick");
            if (listener != null) {
                // getPosition gives the row's position at click time, which the fragment's
                // listener checks against the list.
                listener.onItemClick(v, getPosition());
            }
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

    /**
     * Adapter over its own gifts list, which addGifts appends to and clearGifts empties; callers
     * call notifyDataSetChanged themselves after either.
     */
    public class ActAdapter extends RecyclerView.Adapter {

        private List<GiftsBean> gifts = new ArrayList<GiftsBean>();
        private OnItemClickListener listener;


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((ActHolder) viewHolder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                 int viewType) {
            return createHolder(parent, viewType);
        }

        public void addGifts(List<GiftsBean> moreData) {
            gifts.addAll(moreData);
        }

        public List<GiftsBean> getGifts() {
            return gifts;
        }

        public void clearGifts() {
            gifts.clear();
        }

        public ActAdapter(OnItemClickListener mListener) {
            this.listener = mListener;
        }

        public ActHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext()).inflate(R.layout.layout_act_item, parent, false);
            ActHolder actHolder = new ActHolder(itemView);
            return actHolder;
        }

        public void bindHolder(ActHolder holder, int position) {
            holder.setListener(listener);
            GiftsBean giftsBean = gifts.get(position);
            String inListPic = giftsBean.inListPic;
            String campaignType = giftsBean.campaignType;
            int status = giftsBean.status;
            ImageView picView = holder.getPictureView();
            ImageView timeView = holder.getPassedTimeView();
            // Status 2 shows the passed-time marker; any other status hides it with INVISIBLE,
            // which keeps its space.
            if (2 == status) {
                timeView.setVisibility(View.VISIBLE);
            } else {
                timeView.setVisibility(View.INVISIBLE);
            }
            // An empty picture URL shows bg_act_fail. Otherwise Glide loads the URL
            // center-cropped, shows bg_act_default until it arrives, and ties the load to this
            // fragment's lifecycle.
            if (StringUtil.isEmpty(inListPic)) {
                DebugLog.logInfo("ActFragment", "inListPic is null, so load default gift pic.");
                picView.setImageResource(R.drawable.bg_act_fail);
            } else {
                DebugLog.logInfo("ActFragment", "inListPic is not null");
                Glide.with(ActFragment.this).load(inListPic).asBitmap().centerCrop().placeholder(R.drawable.bg_act_default).into(picView);
            }
        }

        @Override
        public int getItemCount() {
            return gifts == null ? 0 : gifts.size();
        }
    }
}
