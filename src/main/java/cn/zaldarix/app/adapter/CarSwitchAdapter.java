/*
 * Serves a caller-supplied list of SingleCarFragment pages to a ViewPager. getItem returns the
 * fragment at each position, and getCount returns the list size. The list is stored as passed and
 * is public, so changes to it show up as pages.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.fragment.SingleCarFragment;

import java.util.List;

public class CarSwitchAdapter extends FragmentStatePagerAdapter {
    public List<SingleCarFragment> fragments;


    public CarSwitchAdapter(FragmentManager fm, List<SingleCarFragment> fragments) {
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
