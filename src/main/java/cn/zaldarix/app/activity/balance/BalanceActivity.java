/*
 * Activity side of the balance-recharge screen. It supplies the layout, toolbar title, fragment
 * container and first fragment to MvpBaseActivity and builds the presenter. It then routes the
 * result of the UnionPay pay screen to the presenter or the fragment. Both are kept in fields
 * because onActivityResult needs them after setup.
 */
package cn.zaldarix.app.activity.balance;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.ToolbarHelper;

/**
 * Balance recharge: hosts BalanceFragment and gives it a BalancePresenter. The presenter gets this
 * activity as its context, because the Alipay and UnionPay SDKs need an Activity.
 */
public class BalanceActivity extends MvpBaseActivity {
    /**
     * Set in createFirstFragment. initPresenter passes it on and onActivityResult uses it, so the
     * fragment must be created before the presenter.
     */
    private BalanceFragment balanceFragment;
    /**
     * Null until initPresenter runs; onActivityResult calls it when the payment succeeds.
     */
    private BalancePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    public void initViews() {
        Toolbar toolbar = findView(R.id.toolbar);
        ToolbarHelper.initToolbar(this, toolbar, R.string.balance_recharge);
    }

    @Override
    public void widgetClick(View v) {

    }

    @Override
    protected int getContainerId() {
        return R.id.balance_fragment;
    }

    @Override
    protected MvpBaseFragment createFirstFragment() {
        balanceFragment = BalanceFragment.newInstance();
        return balanceFragment;
    }

    @Override
    protected void initPresenter() {
        // The presenter attaches itself to the fragment through setPresenter before the
        // fragment's views are built, where it loads the recharge options.
        presenter = new BalancePresenter(this, balanceFragment);
    }

    /** UnionPay's control answers here in "pay_result"; a success is reported as Alipay's is. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, or one without extras, is ignored: no failure message is shown and
        // nothing is polled.
        if (data != null && data.getExtras() != null) {
            // Any other pay_result value, or a missing one, counts as failure. Calling
            // equalsIgnoreCase on the literal also copes with a null value.
            if ("success".equalsIgnoreCase(data.getExtras().getString("pay_result"))) {
                presenter.pollPayResult();
            } else {
                balanceFragment.showMessage("支付失败");
            }
        }
    }
}
