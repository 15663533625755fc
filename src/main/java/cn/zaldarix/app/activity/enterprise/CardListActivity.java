/*
 * Shows the cards of one department in a list, lets the user search by card number, and sends the
 * tapped card out over EventBus before closing. onCreate binds the views, reads the extras, builds
 * the adapter and then starts a load. loadCards sends one GET request, and its callback chooses
 * between the list, an empty-result tip and a network-error panel with a retry button. cardList,
 * selectedIndex and searchCardNum are shared between the load path and the click handlers.
 */
package cn.zaldarix.app.activity.enterprise;

import android.os.Bundle;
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
import cn.zaldarix.app.adapter.CardListItemAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CardInfo;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.views.SearchView;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功 能 选择卡片
 */
public class CardListActivity extends BaseActivity implements OnItemClickListener {

    @Bind(R.id.card_department_name)
    TextView department_name;
    @Bind(R.id.card_search)
    TextView mSearch;
    @Bind(R.id.card_recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.card_search_view)
    SearchView card_search_view;
    @Bind(R.id.card_list_ground)
    PercentRelativeLayout mGround;
    @Bind(R.id.card_list_tip)
    TextView mTip;
    @Bind(R.id.card_list_icon)
    ImageView mIcon;
    @Bind(R.id.card_list_repeat)
    Button mRepeat;

    private String deptName;
    /**
     * Set only by a submitted search query; once non-empty it is sent as cardNum on every later
     * load, retries included.
     */
    private String searchCardNum;
    /**
     * Id of the card chosen earlier, taken from the extras; on the first load the card with this
     * id is pre-checked.
     */
    private String selectedCardId;

    /**
     * Adapter position of the pre-checked card, or -1 when there is none; passed to the adapter at
     * construction and recomputed in showCards.
     */
    private int selectedIndex = -1;
    private CardListItemAdapter adapter;
    private LinearLayoutManager layoutManager;
    private List<CardInfo> cardList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Extras must be read before setupViews, which puts deptName in the header.
        readIntentExtras();

        setupViews();
        resetAndLoad();
    }

    /**
     * 读取Intent的参数
     */
    private void readIntentExtras() {
        // Without a bundle the id stays "1" and deptName stays null; with a bundle the id becomes
        // choosedCardId, or "" when that key is absent.
        selectedCardId = "1";
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            selectedCardId = bundle.getString("choosedCardId", "");
            deptName = bundle.getString("deptName", "未知");
        }
    }

    /**
     * 初始化列表和搜索框
     */
    private void setupViews() {
        department_name.setText(deptName);

        adapter = new CardListItemAdapter(this, this, selectedIndex);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        card_search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ToastUtil.showToast(CardListActivity.this, "点击了搜索按钮！");
                mSearch.setText(query);
                searchCardNum = query;
                // flag 1 marks a search load: no card is pre-checked, and an empty result shows
                // the not-found tip instead of the no-cards tip.
                loadCards(1);
                return false;
            }
        });
    }

    @Override
    public void initViews() {
    }

    @Override
    public void widgetClick(View v) {
    }

    /**
     * 重新加载卡片列表
     */
    private void resetAndLoad() {
        // Both panels are hidden until the response arrives, so a retry stops showing the error
        // panel.
        cardList = new ArrayList<>();
        setGroundVisible(View.GONE);
        setListVisible(View.GONE);
        loadCards(0);
    }

    /**
     * 加载卡片列表数据
     */
    private void loadCards(final int flag) {
        Map<String, String> reqParams = new HashMap<>();
        // The department id is fixed here; deptName from the extras is only displayed.
        reqParams.put("deptId", "110");
        if (!StringUtil.isEmpty(searchCardNum)) {
            reqParams.put("cardNum", searchCardNum);
        }
        NetHelper.get(this, ApiUrls.CARD_LIST_URL, reqParams, new SimpleCallback() {

            @Override
            public void onSuccess(String data) {
                // An empty body counts as an empty result: the tip panel is shown and the list is
                // left as it was.
                if (StringUtil.isEmpty(data)) {
                    showTip(flag == 0 ? "该部门尚未分配卡片" : "抱歉，没找到相关的卡号");
                    return;
                }
                setGroundVisible(View.GONE);
                setListVisible(View.VISIBLE);
                showCards(data, flag);
            }

            @Override
            public void onError(String ec, String em) {
                // The five codes listed lead to the network-error panel with a retry button; any
                // other error code is treated as an empty list, so showCards("") clears the
                // adapter.
                if ("-3".equals(ec) || "-1".equals(ec) || "-2".equals(ec) || "-5".equals(ec) || "-4".equals(ec)) {
                    showNetworkError();
                    return;
                }
                setGroundVisible(View.GONE);
                setListVisible(View.VISIBLE);
                showCards("", flag);
            }

            @Override
            public void onVolleyError(VolleyError volleyError) {
                // Transport failures only show a toast; the panels keep the state set before the
                // request, which after resetAndLoad means both are hidden.
                ToastUtil.showToast(CardListActivity.this, "网络连接不可用，请稍后重试！");
            }
        });
    }

    /**
     * 展示卡片列表数据
     *
     * @param data 卡片信息的数据
     */
    private void showCards(String data, int flag) {
        cardList = JsonUtil.parseArray(data, CardInfo[].class);
        selectedIndex = -1;
        // On a null or empty parse the adapter is emptied so that it matches cardList.
        if (null == cardList || cardList.size() <= 0) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            return;
        }
        for (CardInfo cardInfo : cardList) {
            // Only the first load pre-checks the card passed in; for a search, selectedIndex stays
            // -1. Example: with selectedCardId "7" and cards whose ids are 3, 7 and 9, flag 0
            // gives selectedIndex 1.
            if (cardInfo.cardId.equals(selectedCardId) && flag == 0) {
                selectedIndex = cardList.indexOf(cardInfo);
                break;
            }
        }
        adapter.clearItems();
        adapter.addItems(cardList);
        adapter.setCheckedPosition(selectedIndex);
    }

    /**
     * 设定列表的显示
     *
     * @param visibility 设定列表的显示
     */
    private void setListVisible(int visibility) {
        mRecyclerView.setVisibility(visibility);
    }

    /**
     * 无网络的显示
     */
    private void showNetworkError() {
        // The error panel shows the retry button, which showTip hides again.
        setGroundVisible(View.VISIBLE);
        mRepeat.setVisibility(View.VISIBLE);
        mTip.setText("艾玛，信号不好，上不了网了...");
        mIcon.setImageResource(R.drawable.no_net_info);
    }

    /**
     * 无数据的提示
     */
    private void showTip(String tips) {
        mRepeat.setVisibility(View.GONE);
        setGroundVisible(View.VISIBLE);
        mTip.setText(tips);
        mIcon.setImageResource(R.drawable.noorder);
    }

    /**
     * @param visibility 设定背景
     */
    private void setGroundVisible(int visibility) {
        mGround.setVisibility(visibility);
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.setCheckedPosition(position);
        // The tapped CardInfo is posted to EventBus; EnterpriseApplyActivity receives it in
        // onEventMainThread and shows its card number.
        EventBus.getDefault().post(cardList.get(position));
        onBack();
    }

    @OnClick(R.id.card_back)
    void onBack() {
        finish();
    }

    @OnClick(R.id.card_search)
    void onSearch() {
        card_search_view.showSearch();
    }

    @OnClick(R.id.card_list_repeat)
    public void onRepeat() {
        resetAndLoad();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }

    @Override
    protected void onDestroy() {
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
