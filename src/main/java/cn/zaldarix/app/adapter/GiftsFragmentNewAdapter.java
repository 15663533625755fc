/*
 * Builds a new GiftsFragment for each GiftsBean that a ViewPager asks for, handing it the stored
 * context and the bean at that position; getCount is the list size. setGifts must run before the
 * pager asks for pages, because gifts starts null and getCount reads its size.
 */
package cn.zaldarix.app.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.fragment.gifts.GiftsFragment;

import java.util.List;

public class GiftsFragmentNewAdapter extends FragmentStatePagerAdapter {

    public List<GiftsBean> gifts;

    public Context context;

    public GiftsFragmentNewAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setGifts(List<GiftsBean> giftsBean) {
        gifts = giftsBean;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        GiftsFragment giftsFragment = new GiftsFragment();
        giftsFragment.setContext(context);
        giftsFragment.setGiftBean(gifts.get(position));
        return giftsFragment;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }
}
