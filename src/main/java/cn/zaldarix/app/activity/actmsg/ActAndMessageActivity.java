/*
 * Hosts two swipeable pages, activities at index 0 and messages at index 1, behind a tab strip
 * whose tabs use custom views with a checkbox background, a title and a red unread dot. EventBus
 * events drive the message tab: a sync reloads MsgFragment, a push-message list sets the unread
 * dot and whether the clear menu may show, and an all-read event hides the dot. The clear menu is
 * visible only on the message tab, and confirming it empties MsgFragment and hides the dot.
 * Registration with EventBus happens in initViews and is undone in onDestroy.
 */
package cn.zaldarix.app.activity.actmsg;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.actmsg.frag.ActFragment;
import cn.zaldarix.app.activity.actmsg.frag.MsgFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DebugLog;

import java.util.List;

/**
 * @des 活动中心+消息中心
 */

public class ActAndMessageActivity extends BaseActivity {
    private static final Object TAG = "ActAndMessageActivity";
    @Bind(R.id.tablayout) TabLayout mTablayout;
    @Bind(R.id.viewpager) ViewPager mViewPager;
    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.tv_menu_clear) TextView mTvMenuClear;
    private ActAndMsgFragmentPagerAdapter pagerAdapter;
    /**
     * Fixed two-element array built in setupViews; the adapter, the clear listener and the event
     * handlers index it directly, so index 1 must stay the MsgFragment.
     */
    private Fragment[] fragments;
    private CommonDialog confirmDialog;
    /**
     * Set from push-message events; it is read only at the next tab selection and does not change
     * the menu's visibility by itself.
     */
    private boolean menuClearEnabled = false;//default:false.

    @Override
    protected int getLayoutId() {
        return R.layout.activity_act_and_message;
    }

    @Override
    public void initViews() {
        // Paired with unregister in onDestroy; without this call none of the onEventMainThread
        // methods below would be called.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this);
        setupViews();
    }

    private void setupViews() {
        fragments = new Fragment[2];
        fragments[0] = new ActFragment();
        fragments[1] = new MsgFragment();
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back));
        toolbar.setNavigationContentDescription(R.string.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                onBackPressed();
            }
        });
        // Hidden at start; only onTabSelected can make it visible.
        mTvMenuClear.setVisibility(View.INVISIBLE);
        mTvMenuClear.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // The dialog is built once on the first click, so its listener keeps the view from
                // that click; here that is always mTvMenuClear, whose tag holds the selected tab
                // position.
                if (confirmDialog == null) {
                    confirmDialog = new CommonDialog(ActAndMessageActivity.this, true);
                    // The left button carries the confirm label and performs the clear; the right
                    // button only cancels.
                    confirmDialog.setContentWithListeners("温馨提示", "消息清空后将不能找回，是否清空所有消息？", "确定", "取消", new CommonDialog.LeftListener() {
                        @Override public void onLeftClick() {
                            confirmDialog.dismiss();
                            Object tag = v.getTag();
                            DebugLog.logInfo(TAG, "leftEvent");
                            DebugLog.logInfo(TAG, "onClick : tag : " + tag);
                            // The tag is set only in onTabSelected, so until a selection has been
                            // reported it is null and nothing is cleared; only position 1 clears
                            // messages.
                            if (tag == null) return;
                            int position = (int) tag;
                            if (1 == position) {
                                MsgFragment fragment = (MsgFragment) fragments[1];
                                fragment.clearData();
                                setTabUnreadDot(mTablayout.getTabAt(1), false);
                            }
                        }
                    }, new CommonDialog.RightListener() {
                        @Override public void onRightClick() {
                            confirmDialog.dismiss();
                        }
                    });
                }
                confirmDialog.showTips();
            }
        });

        mTablayout.setTabMode(TabLayout.MODE_FIXED);//固定宽度显示
        mTablayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        mTablayout.setTabTextColors(
                getResources().getColor(R.color.white), getResources().getColor(R.color.black));
        mTablayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.colorPrimary));
        pagerAdapter = new ActAndMsgFragmentPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mTablayout.setupWithViewPager(mViewPager);
        // setupWithViewPager creates one tab per adapter page, two here; each tab gets its custom
        // view before updateTabStyle reads that view, and tab 0 starts in the checked style.
        for (int i = 0; i < mTablayout.getTabCount(); i++) {
            TabLayout.Tab tab = mTablayout.getTabAt(i);
            if (tab == null) {
                continue;
            }
            tab.setCustomView(getTabView(i));
            if (i == 0) {
                updateTabStyle(tab, true, getResources().getColor(R.color.colorPrimary));
            } else if (i == 1) {
                updateTabStyle(tab, false, getResources().getColor(R.color.white));
            }
            // The custom view's parent is the tab's own container; its padding is zeroed so the
            // custom view fills the whole tab.
            LinearLayout parent = (LinearLayout) tab.getCustomView().getParent();
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) parent.getLayoutParams();
            parent.setPadding(0, 0, 0, 0);
        }
        mTablayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override public void onTabSelected(TabLayout.Tab tab) {
                updateTabStyle(tab, true, getResources().getColor(R.color.colorPrimary));
                int position = tab.getPosition();
                DebugLog.logInfo(TAG, "onTabSelected position : " + position);
                // Records the position for the clear-confirmation listener to read later.
                mTvMenuClear.setTag(position);
                if (position == 1) {

                    if (menuClearEnabled){
                        mTvMenuClear.setVisibility(View.VISIBLE);
                    }else{
                        mTvMenuClear.setVisibility(View.INVISIBLE);
                    }

                } else {
                    mTvMenuClear.setVisibility(View.INVISIBLE);
                }
            }

            @Override public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false, getResources().getColor(R.color.white));
            }

            @Override public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        mViewPager.setCurrentItem(0);
    }

    public void setNeedShowMenuClear(boolean isNeedShowMenuClear) {
        this.menuClearEnabled = isNeedShowMenuClear;
    }

    @Override public void widgetClick(View v) {

    }


    /**
     * Expects the tab to carry a custom view holding checkbox_tab_bg and tv_tab_name; only the
     * checked state and the title colour change.
     */
    private void updateTabStyle(TabLayout.Tab tab, boolean isChecked, int tabNameTextColor) {
        View customView = tab.getCustomView();
        CheckBox mCheckboxTabBg = findView(customView, R.id.checkbox_tab_bg);
        TextView mTvTabName = findView(customView, R.id.tv_tab_name);
        mCheckboxTabBg.setChecked(isChecked);
        mTvTabName.setTextColor(tabNameTextColor);
    }

    /**
     * Unlike updateTabStyle, this returns without change when the tab has no custom view or that
     * view has no red-dot image.
     */
    private void setTabUnreadDot(TabLayout.Tab tab, boolean hasUnread) {
        View customView = tab.getCustomView();
        if (customView == null) {
            DebugLog.logInfo(TAG, "setHasUnreadTabView fail, getCustomView() fail, customView is null");
            return;
        }
        ImageView mmIvRedDot = findView(customView, R.id.iv_red_dot);
        if (mmIvRedDot == null) {
            return;
        }
        DebugLog.logInfo(TAG, "mmIvRedDot hasUnread : " + hasUnread);
        mmIvRedDot.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ButterKnife.unbind(this);
        super.onDestroy();
    }


    public class ActAndMsgFragmentPagerAdapter extends FragmentPagerAdapter {

        public ActAndMsgFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Returns the same fragment instances each time; a position outside 0 or 1 throws
         * ArrayIndexOutOfBoundsException.
         */
        @Override public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override public int getCount() {
            return fragments.length;
        }

        /**
         * Positions other than 0 and 1 get an empty title.
         */
        @Override public CharSequence getPageTitle(int position) {
            String pageTitle = "";
            switch (position) {
                case 0:
                    pageTitle = getResources().getString(R.string.acts_center);
                    break;
                case 1:
                    pageTitle = getResources().getString(R.string.msgs_center);
                    break;
            }
            return pageTitle;
        }
    }

    /**
     * Positions other than 0 and 1 yield null. Each view is inflated from the application context
     * with no parent, and setCustomView attaches it to its tab.
     */
    public View getTabView(int position) {
        View view = null;
        if (position == 0) {
            view = LayoutInflater.from(getApplication()).inflate(R.layout.layout_actmsg_tab_item1, null);
        } else if (position == 1) {
            view = LayoutInflater.from(getApplication()).inflate(R.layout.layout_actmsg_tab_item2, null);
        }
        return view;
    }

    //////消息 Begin.////////////////////////////////////////////

    /**
     * 重新加载消息列表
     */
    public void onEventMainThread(MessageEvents.SyncEvent event) {
        // Reloads through the fragment instance held by this activity, whichever page is showing.
        Fragment fragment = fragments[1];
        if (fragment != null) {
            MsgFragment msgFragment = (MsgFragment) fragment;
            msgFragment.loadData();
        }
    }

    /**
     * 消息全部已读时隐藏未读红点
     */
    public void onEventMainThread(MessageEvents.AllReadEvent event) {
        TabLayout.Tab tabAtPushMsg = mTablayout.getTabAt(1);
        setTabUnreadDot(tabAtPushMsg, false);
    }

    public void onEventMainThread(MessageEvents.PushMsgsEvent event){
        List<PushMsg> pushMsgs = event.getPushMsgs();
        // Any non-empty list enables the clear menu, whether read or not; the menu appears on the
        // next selection of tab 1.
        if (pushMsgs == null || pushMsgs.size() == 0) {
            setNeedShowMenuClear(false);
        } else {
            setNeedShowMenuClear(true);
        }
        // The dot follows allMessagesRead, so a null or empty list hides it.
        if (!allMessagesRead(pushMsgs)) {
            setTabUnreadDot(mTablayout.getTabAt(1), true);
        } else {
            setTabUnreadDot(mTablayout.getTabAt(1), false);
        }
    }

    /**
     * Returns true for null or empty input; otherwise false as soon as one message has readStatus
     * 0. E.g. statuses 1, 0, 1 give false, and statuses 1, 1 give true.
     */
    public boolean allMessagesRead(List<PushMsg> pushMsgs) {
        boolean allRead = true; // 全部是已读的
        if (pushMsgs == null) {
            return allRead;
        }
        if (pushMsgs.size() == 0) {
            return allRead;
        }

        for (PushMsg pushMsg : pushMsgs) {

            if (pushMsg.getReadStatus()== 0) {
                allRead = false;//有未读消息
                break;
            }
        }

        return allRead;
    }

    //////消息 End.////////////////////////////////////////////
}
