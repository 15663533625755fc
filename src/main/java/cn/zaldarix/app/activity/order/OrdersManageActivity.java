/*
 * Lists orders in a three-page ViewPager (ongoing, violation query, history) under a radio group
 * that picks the rental type, kept in the static selectedType. initViews registers with EventBus,
 * reads the intent flags, builds the fragments, wires the pager and listeners, then asks the
 * server which type to preselect. applyStatus checks the matching radio, and the radio listener
 * jumps to page 0 and refreshes it. Every refreshPage call also requests order counts, which light
 * the red tips on the radios, set the tab badges and, on the first parsed response, pick the
 * starting radio and page. Events from order details and the violation fragment trigger refreshes
 * or recounts.
 */
package cn.zaldarix.app.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.bean.FromOrderDetailsEvent;
import cn.zaldarix.app.bean.FromVioFragmentEvent;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.SimpleCallback;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.HistoryOrderFragment;
import cn.zaldarix.app.fragment.OrderIngFragment;
import cn.zaldarix.app.fragment.VioFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ZoomOutPageTransformer;
import cn.zaldarix.app.views.RedTipButton;

import com.android.volley.VolleyError;
import com.viewpagerindicator.TabPageIndicator;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 订单管理
 */
public class OrdersManageActivity extends BaseActivity implements View.OnClickListener {

    private static final Object TAG = "OrdersManageActivity";

    /**
     * 当前所选项 (当前tab时什么类型车的界面)
     * 1 代表 "短租";
     * 2 代表 "长租";
     * 3 代表 "个车托管"
     */
    public static int selectedType;

    private TextView backView;

    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;

    private RadioGroup managerGroup;
    private RadioButton gcRadio; // 个车托管
    private RedTipButton dzRadio; // 短租
    private RedTipButton czRadio; // 长租

    private final Integer zeroValue = 0;
    private final Integer oneValue = 1;
    private final Integer twoValue = 2;

    /**
     * Compared with 3 in setupPagerAndListeners to decide whether the hosting radio is shown and
     * which background the short-rental radio gets.
     */
    private Integer tabType = zeroValue;

    /**
     * Updated by the page-change listener; the FromOrderDetailsEvent handler reads it to decide
     * what to refresh.
     */
    private Integer currentPage = zeroValue;


    /**
     * Holds -1 only while applyStatus("-1") checks the short-rental radio, so the radio listener
     * skips its refresh; refreshPage and applyStatus both reset it to 0.
     */
    private Integer checkState = zeroValue;

    /**
     * Lets only the first count response that parses completely choose the starting tab.
     */
    private boolean firstLoad = true;
    /**
     * When true, applyStatus moves to the violation page after every radio selection.
     */
    private boolean bail = false;
    /**
     * When true, back navigation reopens HomeActivity with clear-top instead of just closing this
     * screen.
     */
    private boolean isClear = false;

    /**
     * 进行中+违章查询+历史订单
     */
    private String[] tabTitles = {"进行中", "违章查询", "历史订单"};

    /**
     * fragment 数组
     */
    private List<BaseListFragment> fragments;

    /**
     * ViewPage的适配器
     */
    private PagerAdapter pagerAdapter = new FragmentPagerAdapter(OrdersManageActivity.this.getSupportFragmentManager()) {

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Serves the list built by initFragments, which initViews runs before the adapter is
            // attached.
            return fragments.get(position);
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.simple_tabs;
    }

    @Override
    public void initViews() {
        // Registered before any request so events are received; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // Order matters: the views and fragments must exist before the pager is wired, and the
        // status request must come last because its callback checks radios.
        readIntentExtras();
        findViews();
        initFragments();
        setupPagerAndListeners();
        requestStatus();
    }

    // -------------------------事件-----------------------------------------------------
    public void onEventMainThread(FromOrderDetailsEvent event) {
        // On page 0 the list is refreshed and the status is fetched again, which may reselect the
        // rental type; on page 1 only that list refreshes; page 2 is ignored.
        if (currentPage == 0) {
            refreshPage(0);
            requestStatus();
        } else if (currentPage == 1) {
            refreshPage(1);
        }
    }

    public void onEventMainThread(FromVioFragmentEvent event) {
        // Only the badge counts change; no list is refreshed.
        requestOrderCounts();
    }

    // ---------------------------网络请求-------------------------------------------------------------
    /**
     * 请求订单的类型; 界面上显示哪个Fragment
     */
    private void requestStatus() {
        // The raw response body goes straight to applyStatus; both error paths map to "-1".
        NetHelper.get(this, ApiUrls.ORDER_STATUS, null, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                applyStatus(data);
            }

            @Override
            public void onError(String code, String msg) {
                applyStatus("-1"); // 出错默认显示短租(针对异常处理)
            }

            @Override
            public void onVolleyError(VolleyError err) {
                applyStatus("-1"); // 出错默认显示短租
            }
        });
    }

    /**
     * 处理订单的类型; 界面上显示哪个Fragment
     */
    private void applyStatus(String data) {
        // Values other than -1 to 3 check no radio, but the bail step below still runs.
        switch (data) {
            case "-1":
                /**
                 * 网络请求失败
                 */
                checkState = -1;
                // setChecked fires the group listener synchronously, which sets selectedType to 1
                // when the radio changes; with checkState at -1 it skips the page refresh.
                dzRadio.setChecked(true);
                checkState = 0;
                break;
            case "0":
            case "1":
                /**
                 * 默认短租
                 */
                selectedType = 1;
                // The radio listener also sets selectedType, moves to page 0 and refreshes that
                // page.
                dzRadio.setChecked(true);
                break;
            case "2":
                /**
                 * 默认长租
                 */
                selectedType = 2;
                czRadio.setChecked(true);
                break;
            case "3":
                /**
                 * 默认个车托管
                 */
                selectedType = 3;
                gcRadio.setChecked(true);
                break;
        }
        // Runs after the listener has moved to page 0, so the violation page wins.
        if (bail) {
            tabIndicator.setCurrentItem(1);
        }
    }

    /**
     * 开启/关闭各个 RadioButton 的可点击状态
     *
     * @param flag true开启点击,false关闭点击
     */
    public void setTabsClickable(boolean flag) {
        gcRadio.setClickable(flag);
        dzRadio.setClickable(flag);
        czRadio.setClickable(flag);
    }

    /**
     * 读取Intent传入的 bail 和 isClear
     */
    private void readIntentExtras() {
        // Without an intent or extras both flags stay false.
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                bail = extras.getBoolean("bail", false);
                isClear = extras.getBoolean("isClear", false);
            }
        }
    }

    /**
     * 设置TabPageIndicator&ViewPage
     */
    private void setupPagerAndListeners() {
        if (tabType == 3) {
            gcRadio.setVisibility(View.VISIBLE);
            dzRadio.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu_rect));
        } else {
            gcRadio.setVisibility(View.GONE);
            dzRadio.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu));
        }

        viewPager.setAdapter(pagerAdapter);
        // Starts the indicator on page 0, the ongoing orders.
        tabIndicator.setViewPager(viewPager, 0);
        // ZoomOutPageTransformer animates page swipes; true draws the pages in reverse order.
        viewPager.setPageTransformer(true, new ZoomOutPageTransformer());

        backView.setOnClickListener(this);

        managerGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any other id leaves selectedType unchanged, but the page still resets below.
                switch (checkedId) {
                    case R.id.radio_dz:
                        selectedType = 1;
                        break;
                    case R.id.radio_cz:
                        selectedType = 2;
                        break;
                    case R.id.radio_gc:
                        selectedType = 3;
                        break;
                }
                // Changing rental type always returns to the ongoing page.
                tabIndicator.setCurrentItem(0);
                // Skipped only right after a failed status request; applyStatus resets checkState
                // to 0 once the radio is checked.
                if (checkState != -1) {
                    refreshPage(0);
                }
            }
        });

        tabIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Recorded for the FromOrderDetailsEvent handler; each selected page is refreshed.
                currentPage = position;
                refreshPage(position);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Same clear-top rule as the back view in widgetClick.
        if (isClear) {
            openActivityClearTop(this, HomeActivity.class, null);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * 查找各个View
     */
    private void findViews() {
        backView = (TextView) findView(R.id.back);
        tabIndicator = (TabPageIndicator) findView(R.id.indicator);
        viewPager = (ViewPager) findView(R.id.pager);
        // A limit of 2 with three pages keeps every page's fragment alive, so the fragment
        // manager's list that refreshPage indexes holds all of them.
        viewPager.setOffscreenPageLimit(2);
        managerGroup = (RadioGroup) findView(R.id.order_manager_group);
        gcRadio = (RadioButton) findView(R.id.radio_gc);
        dzRadio = (RedTipButton) findView(R.id.radio_dz);
        czRadio = (RedTipButton) findView(R.id.radio_cz);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                if (isClear) {
                    openActivityClearTop(this, HomeActivity.class, null);
                } else {
                    finish();
                }
                break;
        }
    }


    /**
     * 刷新对应的页面
     *
     * @param position ViewPage当前的项
     */
    private void refreshPage(int position) {
        // Clears any -1 left in checkState so later radio changes refresh again.
        checkState = 0;

        FragmentManager fm = this.getSupportFragmentManager();
        // Indexed by pager position, so the manager's fragments must be in pager order and extend
        // past position; the size check only rules out an empty list.
        List<Fragment> fragments = fm.getFragments();

        // Counts are requested on every refresh, whichever branch follows.
        requestOrderCounts();
        if (fragments != null && fragments.size() > 0 && fragments.get(position) != null) {
            BaseListFragment listFragment = (BaseListFragment) fragments.get(position);
            listFragment.refresh();
        } else {
            // With no fragments in the manager, the adapter's list is rebuilt with new instances
            // instead of refreshing one.
            initFragments();
        }


    }

    /**
     * 初始化Fragment
     */
    protected void initFragments() {
        fragments = null;

        // A new list on every call; its order must match tabTitles.
        fragments = new ArrayList<BaseListFragment>();
        fragments.clear();

        fragments.add(new OrderIngFragment());
        fragments.add(new VioFragment());
        fragments.add(new HistoryOrderFragment());
    }


    /**
     * 请求订单各个Tab数据
     */
    public void requestOrderCounts() {
        // Failures are ignored, so tips and badges keep their previous state.
        NetHelper.get(this, ApiUrls.ORDER_COUNTS, null, new SimpleCallback() {
            @Override
            public void onSuccess(String data) {
                applyOrderCounts(data);
            }

            @Override
            public void onError(String code, String msg) {

            }

            @Override
            public void onVolleyError(VolleyError err) {

            }
        });
    }

    private void applyOrderCounts(String data) {
        // Keys "5" to "8" fill the short-rental ongoing, short-rental violation, long-rental
        // ongoing and long-rental violation counts; a missing key reads as "0". A non-numeric
        // value throws before firstLoad is cleared, so a later response can still choose the tab.
        if (!StringUtil.isEmpty(data)) {
            try {
                JSONObject result = new JSONObject(data);
                String dz_ordering = result.optString("5", "0");
                String dz_vio = result.optString("6", "0");
                String cz_ordering = result.optString("7", "0");
                String cz_vio = result.optString("8", "0");

                int dz_ordering_count = Integer.parseInt(dz_ordering);
                int dz_vio_count = Integer.parseInt(dz_vio);
                int cz_ordering_count = Integer.parseInt(cz_ordering);
                int cz_vio_count = Integer.parseInt(cz_vio);

                // Cleared before choosing, so later responses only update the badges.
                if (firstLoad) {
                    firstLoad = false;
                    chooseInitialTab(dz_ordering_count,
                            dz_vio_count,
                            cz_ordering_count,
                            cz_vio_count);
                }

                // Red tip on when either count is above zero.
                if ((Integer.parseInt(dz_ordering) > 0) || (Integer.parseInt(dz_vio) > 0)) {
                    dzRadio.setmRedTipOn(true);
                } else {
                    dzRadio.setmRedTipOn(false);
                }


                if ((Integer.parseInt(cz_ordering) > 0) || (Integer.parseInt(cz_vio) > 0)) {
                    czRadio.setmRedTipOn(true);
                } else {
                    czRadio.setmRedTipOn(false);
                }


                // Type 1 shows short-rental counts; 2, 3 or unset show long-rental counts.
                // Example: ongoing "3", violations "2" gives {0:"1", 1:"2"}: the ongoing tab gets
                // only a "1" marker, the violation tab the real count.
                if (selectedType == 1) {
                    HashMap<Integer, String> hashMap = new HashMap<>();
                    if (Integer.parseInt(dz_ordering) > 0)
                        hashMap.put(0, "1");
                    hashMap.put(1, dz_vio);
                    tabIndicator.setPopInfo(hashMap);
                } else {
                    HashMap<Integer, String> hashMap = new HashMap<>();
                    if (Integer.parseInt(cz_ordering) > 0)
                        hashMap.put(0, "1");
                    hashMap.put(1, cz_vio);
                    tabIndicator.setPopInfo(hashMap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One branch is always taken, since the last condition is the negation of the one before it.
     * Example: short 0/2, long 0/5 (ongoing/violations) skips both ongoing checks; 2 < 5 selects
     * long rental on the violation page. On equal violation counts short rental wins.
     */
    private void chooseInitialTab(int dz_ordering_count,
                                  int dz_vio_count,
                                  int cz_ordering_count,
                                  int cz_vio_count) {
        if (dz_ordering_count == 0 &&
                dz_vio_count == 0 &&
                cz_ordering_count == 0 &&
                cz_vio_count == 0) {  // 没有进行中,也没有一个违章, 就显示短租进行中
            applyStatus("1");  // 没数量展示短租 进行中

        } else if (dz_ordering_count > 0) { // 短租进行中有订单, 展示短租 进行中
            applyStatus("1");

        } else if (cz_ordering_count > 0) { // 长租进行中有订单, 展示长租 进行中
            applyStatus("2");

        } else if (dz_vio_count >= cz_vio_count) { // 短租违章订单数不少于长租违章订单数,展示短租违章查询
            applyStatus("1");
            // applyStatus's radio listener has just moved to page 0, so this move runs after it.
            tabIndicator.setCurrentItem(1);

        } else if (dz_vio_count < cz_vio_count) { // 长租违章订单数大于短租违章订单数,展示长租违章查询
            applyStatus("2");
            tabIndicator.setCurrentItem(1);

        }
    }

}
