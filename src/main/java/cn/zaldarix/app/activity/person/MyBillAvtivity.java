/*
 * Shows the bill screen layout with a titled toolbar. initViews looks up the toolbar first and
 * then configures it; the order matters because setupToolbar reads the field that findViews fills.
 */
package cn.zaldarix.app.activity.person;

import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.ToolbarHelper;

public class MyBillAvtivity extends BaseActivity {


    private Toolbar toolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.simple_tabs_bill;
    }

    @Override
    public void initViews() {
        findViews();
        setupToolbar();
    }

    @Override
    public void widgetClick(View v) {

    }

    private void setupToolbar() {
        ToolbarHelper.initToolbar(this, toolbar, R.string.myBill);
    }

    private void findViews() {
        toolbar = (Toolbar) findView(R.id.toolbar);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

}
