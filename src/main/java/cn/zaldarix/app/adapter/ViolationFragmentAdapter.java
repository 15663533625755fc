/*
 * Feeds a fixed list of fragments to a pager: position n returns the n-th fragment, and the page
 * count is the list size.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the violation centre: one page per fragment of the list, in list order.
 */
public class ViolationFragmentAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is stored as given, not copied, so changing it needs notifyDataSetChanged
     * on this adapter.
     */
    private ArrayList<Fragment> fragments;

    public ViolationFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
