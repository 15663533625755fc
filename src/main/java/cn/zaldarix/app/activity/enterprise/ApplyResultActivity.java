/*
 * Shows the outcome of a car application: reads a success flag from the launching intent, then
 * puts a success or failure fragment into the container and sets the toolbar to match. On success
 * the menu item is visible and opens a confirmation dialog about cancelling car use, and toolbar
 * navigation goes home. On failure the menu is hidden and the back key does nothing.
 * setupFragments builds the dialog, so cancelUseCar relies on initViews having run first.
 */
package cn.zaldarix.app.activity.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.fragment.enterprise.ApplyFailFragment;
import cn.zaldarix.app.fragment.enterprise.ApplySuccessFragment;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;

import feezu.wcz_lib.util.ToastUtil;

public class ApplyResultActivity extends BaseActivity {

    //提交结果成功或失败
    private boolean isSuccess = false;
    @Bind(R.id.toolbar) public Toolbar toolbar ;
    @Bind(R.id.ll_container) public LinearLayout ll_container;
    @Bind(R.id.tv_menu) public TextView tv_menu;
    private CommonDialog dialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_result;
    }

    @Override
    public void initViews() {
        // Binding must come before setupFragments, which configures the bound toolbar and menu
        // view.
        ButterKnife.bind(this);
        readIntentExtras(); //读取传递过来的参数
        setupFragments();
    }

    private void setupFragments() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        if (isSuccess) { // true 成功 | false 失败
            toolbar.setNavigationIcon(R.drawable.backtohome);
            tv_menu.setVisibility(View.VISIBLE);
            ToolbarHelper.initToolbarWithListener(this, toolbar, R.string.apply_car_success, new ToolbarHelper.NavigationListener() {
                @Override
                public void onNavigationBack() {
                    // Leaves this screen for the home screen instead of returning to the previous
                    // one.
                    openActivityAndFinish(HomeActivity.class);
                }
            });
            ApplySuccessFragment successFragment = new ApplySuccessFragment();
            transaction.add(R.id.ll_container, successFragment);
        } else {
            tv_menu.setVisibility(View.GONE);
            ToolbarHelper.addTitleView(this, toolbar, R.string.apply_fail);
            ApplyFailFragment failFragment = new ApplyFailFragment();
            transaction.add(R.id.ll_container, failFragment);
        }
        transaction.commit();
        // The dialog is built for both outcomes, though its trigger is visible only on success;
        // both buttons dismiss it, and the right one also shows a toast.
        dialog = new CommonDialog(this, false );
        dialog.setCustomViewWithButtons("取消用车说明", View.inflate(this, R.layout.dialog_quit_use_car, null), new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                dialog.dismiss();
            }

        }, new CommonDialog.RightListener() {
            @Override
            public void onRightClick() {
                dialog.dismiss();
                ToastUtil.showToast(ApplyResultActivity.this, "确定,返回预约用车页,此订单在订单历史页中作为取消订单状态展示。");
            }
        });
        dialog.setButtonTexts("取消", "确认");
    }

    /**
     * 读取传递过来的参数
     */
    private void readIntentExtras() {
        isSuccess = false;
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // The defaults differ: no intent or no extras gives false, while extras without
                // the "grc_success" key give true.
                isSuccess = extras.getBoolean("grc_success", true);
            }
        }
    }

    @Override
    public void widgetClick(View v) {

    }


    @OnClick(R.id.tv_menu)
    public void cancelUseCar(TextView tv) { // 取消用车
        ToastUtil.showToast(this, "取消用车,用车人出车后（开门后），取消订单按钮不显示。");
        dialog.showTips();
    }


    @Override
    public void onBackPressed() {
        // On failure the press is swallowed, so the back key cannot close this screen.
        if (isSuccess) {
            super.onBackPressed();
        }
    }
}
