/*
 * Supplies the three fixed pages of a guide ViewPager: getCount is always 3, and getItem creates
 * Page1Fragment, Page2Fragment or Page3Fragment for positions 0, 1 and 2.
 */
package cn.zaldarix.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.zaldarix.app.fragment.guidefragments.Page1Fragment;
import cn.zaldarix.app.fragment.guidefragments.Page2Fragment;
import cn.zaldarix.app.fragment.guidefragments.Page3Fragment;

public class GuideFragmentAdapter extends FragmentPagerAdapter {
    public GuideFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Any position outside 0 to 2 leaves this null; getCount of 3 keeps the pager from asking
        // for such positions.
        Fragment middleFragment = null;
        switch (position) {
            case 0:
                middleFragment = new Page1Fragment();
                break;
            case 1:
                middleFragment = new Page2Fragment();
                break;
            case 2:
                middleFragment = new Page3Fragment();
                break;
        }
        return middleFragment;
    }

    @Override
    public int getCount() {
        return 3;
    }
}
