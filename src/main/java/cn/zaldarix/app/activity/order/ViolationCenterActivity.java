/*
 * Tabbed violation center that keeps a RadioGroup and a ViewPager of VioCenterFragment pages in
 * step. Each page gets a "type" argument of 0, 1 or 2 that matches the tab index. The radio_gc
 * page exists only when userType is 3. Otherwise there are two pages, and page numbers sit one
 * below the tab index. Selecting a page also refreshes that page's fragment, and onResume
 * refreshes the last selected one.
 */
package cn.zaldarix.app.activity.order;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.ViolationFragmentAdapter;
import cn.zaldarix.app.fragment.Base.BaseListFragment;
import cn.zaldarix.app.fragment.VioCenterFragment;
import cn.zaldarix.app.manager.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ViolationCenterActivity extends BaseActivity {

    private RadioGroup tabGroup;
    private TextView backButton;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * Decides whether the radio_gc tab and page exist: 3 means three pages, any other value means
     * two.
     */
    private Integer userType = 0;
    PagerAdapter pagerAdapter;
    private RadioButton radioGc;
    private RadioButton radioDz;
    private RadioButton radioCz;
    /**
     * Page index, not tab index, last passed to refreshFragment. onResume uses it again.
     */
    private int currentPosition = 0;
    /**
     * 0:公车
     * 1:短租
     * 2:拆租
     */
    private static int currentTab = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_center;
    }

    @Override
    public void initViews() {
        bindViews();
        initFragments();
        setupPager();
    }

    private void setupPager() {
        backButton.setOnClickListener(this);
        // With at most three pages, a limit of 2 keeps every page alive. This also keeps the
        // fragment manager's list covering all of them.
        viewPager.setOffscreenPageLimit(2);
        if (pagerAdapter == null) {
            pagerAdapter = new ViolationFragmentAdapter(getSupportFragmentManager(), fragments);
        }
        viewPager.setAdapter(pagerAdapter);
        // Uses the _rect selector for radio_dz when radio_gc is visible, and the other selector
        // when it is hidden.
        if (userType == 3) {
            radioGc.setVisibility(View.VISIBLE);
            radioDz.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu_rect));
        } else {
            radioGc.setVisibility(View.GONE);
            radioDz.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_order_duanzu));
        }

        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radio_gc:
                        // 公车
                        currentTab = 0;
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.radio_dz:
                        // 短租
                        currentTab = 1;
                        if (userType == 3) {
                            viewPager.setCurrentItem(1);
                            break;
                        }
                        // Without the radio_gc page, page 0 is the type-1 fragment. For example,
                        // with userType 0, radio_dz maps to page 0 and radio_cz to page 1.
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.radio_cz:
                        // 拆租
                        currentTab = 2;
                        if (userType == 3) {
                            viewPager.setCurrentItem(2);
                            break;
                        }
                        viewPager.setCurrentItem(1);
                        break;
                }
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Converts a page back to a tab index, the reverse of the mapping above. For
                // example, with userType 0, page 1 gives currentTab 2 and checks radio_cz.
                // Checking an already checked button, or selecting the current page, triggers
                // nothing more, so the two listeners do not call each other endlessly.
                if (userType == 3) {
                    currentTab = position;
                } else {
                    currentTab = position + 1;
                }
                switch (currentTab) {
                    case 0:
                        // 公车
                        tabGroup.check(R.id.radio_gc);
                        break;
                    case 1:
                        tabGroup.check(R.id.radio_dz);
                        break;
                    case 2:
                        tabGroup.check(R.id.radio_cz);
                        break;

                }
                currentPosition = position;
                refreshFragment(position);
            }
        });
        // Called after both listeners are attached, so the initial selection goes through
        // onCheckedChanged. The screen always opens on radio_dz: page 1 with userType 3, page 0
        // otherwise.
        tabGroup.check(R.id.radio_dz);
    }

    private void bindViews() {
        backButton = findView(R.id.back);
        viewPager = findView(R.id.pager);
        tabGroup = findView(R.id.group);
        radioGc = findView(R.id.radio_gc);
        radioDz = findView(R.id.radio_dz);
        radioCz = findView(R.id.radio_cz);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshFragment(currentPosition);
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    /**
     * Assumes the fragment manager's list is ordered like the pager pages and contains only
     * BaseListFragment instances; an extra fragment would shift the indices or fail the cast.
     * On the first resume the pager has not added its pages yet (the list is empty, not null):
     * they load themselves when their views are made.
     */
    private void refreshFragment(int position) {
        FragmentManager fm = getSupportFragmentManager();
        List<Fragment> fragmentList = fm.getFragments();
        if (fragmentList != null && fragmentList.size() > position) {
            BaseListFragment fragment = (BaseListFragment) fragmentList.get(position);
            fragment.refresh();
        }
    }

    private void initFragments() {
        // Each fragment's "type" matches its tab index. Because the radio_gc fragment is inserted
        // at index 0, list positions line up with pages.
        fragments = null;
        fragments = new ArrayList<>();
        fragments.clear();

        if (userType == 3) {
            VioCenterFragment vioListFragment_gc = new VioCenterFragment();
            Bundle bundle_gc = new Bundle();
            bundle_gc.putInt("type", 0);
            vioListFragment_gc.setArguments(bundle_gc);
            fragments.add(0, vioListFragment_gc);
        }

        VioCenterFragment vioListFragment_dz = new VioCenterFragment();
        Bundle bundle_dz = new Bundle();
        bundle_dz.putInt("type", 1);
        vioListFragment_dz.setArguments(bundle_dz);
        fragments.add(vioListFragment_dz);

        VioCenterFragment vioListFragment_cz = new VioCenterFragment();
        Bundle bundle_cz = new Bundle();
        bundle_cz.putInt("type", 2);
        vioListFragment_cz.setArguments(bundle_cz);
        fragments.add(vioListFragment_cz);
    }
}
