/*
 * Serves a caller-supplied list of SingleStorFragment pages to a ViewPager. getItem returns the
 * fragment at each position, and getCount returns the list size. The list is stored as passed and
 * is public, so changes to it show up as pages.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.fragment.SingleStorFragment;

import java.util.List;

public class StorSwitchAdapter extends FragmentStatePagerAdapter {
    public List<SingleStorFragment> fragments;

    public StorSwitchAdapter(FragmentManager fm, List<SingleStorFragment> fragments) {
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
