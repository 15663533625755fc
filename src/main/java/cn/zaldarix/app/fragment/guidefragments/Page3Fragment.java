/*
 * Fragment that only shows a static layout and has no state or logic of its own.
 */
package cn.zaldarix.app.fragment.guidefragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.zaldarix.app.R;

/**
 * Page 3 of the three-page guide shown on the first start (GuideActivity).
 */
public class Page3Fragment extends Fragment {

    /**
     * Passes false so the inflated view is not attached to container here; the fragment manager
     * adds it itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_page3, container, false);
    }
}
