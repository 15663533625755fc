/*
 * Hosts a violation list screen: it sets up the toolbar and places a VioListFragment in the
 * fragment container, passing along the intent extras as arguments when there are any.
 */
package cn.zaldarix.app.activity.order;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.fragment.VioListFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

public class ViolationActivity extends BaseActivity {
    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_violation_list;
    }

    @Override
    public void initViews() {
        bindViews();
        ToolbarHelper.initToolbar(this, toolbar, R.string.title_violation_activity);
    }

    /**
     * Each call replaces the container with a brand-new fragment, so the list is rebuilt from the
     * extras every time.
     */
    private void showViolationFragment() {
        VioListFragment vioListFragment = new VioListFragment();
        if (getIntent().getExtras() != null) {
            vioListFragment.setArguments(getIntent().getExtras());
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment, vioListFragment, "VioListFragment")
                .commit();
    }

    private void bindViews() {
        toolbar = findView(R.id.toolbar);
    }

    @Override
    public void widgetClick(View v) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Running the replace on every resume reloads the list whenever the user comes back to
        // this screen.
        showViolationFragment();
    }
}
