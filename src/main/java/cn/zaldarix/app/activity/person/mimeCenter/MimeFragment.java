/*
 * Personal-center screen acting as the MVP view for MimePresenterImpl. Each onResume asks the
 * presenter to refresh. The presenter then calls back setLoginState, which swaps the logged-in and
 * logged-out headers, and showUserInfo, which fills phone, head picture, auth status and the ZhiMa
 * row. Click handlers open other screens, and most of them are gated by checkLoggedIn, which tests
 * the loaded user. The logout dialog and the ZhiMa entry go back through the presenter, which
 * reports results through showLoading, showZhiMaResult and goToHome.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.HomeActivity;
import cn.zaldarix.app.activity.WaitressActivity;
import cn.zaldarix.app.activity.exiangxing.HistoryOrdersActivity;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.LoginActivity;
import cn.zaldarix.app.activity.login.RegistStepOneActivity;
import cn.zaldarix.app.activity.order.OrdersManageActivity;
import cn.zaldarix.app.activity.order.ViolationCenterActivity;
import cn.zaldarix.app.activity.person.AccountInfoActivity;
import cn.zaldarix.app.activity.person.AccountInfoPayAfterActivity;
import cn.zaldarix.app.activity.person.CouponActivity;
import cn.zaldarix.app.activity.person.FeedbackActivity;
import cn.zaldarix.app.activity.person.ProfileActivity;
import cn.zaldarix.app.activity.person.helpCenter.HelpCenterActivity;
import cn.zaldarix.app.activity.zhima.ZhiMaActivity;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;
import cn.zaldarix.app.tools.ToolbarHelper;
import cn.zaldarix.app.views.CircleImageViewPower;
import cn.zaldarix.app.views.ItemView;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

/**
 * 类介绍： 个人中心界面
 */
public class MimeFragment extends MvpBaseFragment implements MimeContract.MimeView {
    @Bind(R.id.iv_head)
    CircleImageViewPower iv_head;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.rl_head2)
    RelativeLayout rl_head2;
    @Bind(R.id.rl_head)
    RelativeLayout rl_head;
    @Bind(R.id.zhi_ma_rl)
    RelativeLayout zhi_ma_rl;
    @Bind(R.id.tv_phone)
    TextView tv_phone;
    @Bind(R.id.tv_auth)
    TextView tv_auth;
    @Bind(R.id.tv_menu)
    TextView tv_menu;
    @Bind(R.id.view_margintop)
    View view_margintop;
    @Bind(R.id.itemview_illegal_log)
    ItemView itemview_illegal_log;
    @Bind(R.id.itemview_feedback)
    ItemView itemview_feedback;
    @Bind(R.id.itemview_help_center)
    ItemView itemview_help_center;
    @Bind(R.id.e_xiangxing)
    RelativeLayout e_xiangxing;

    /**
     * Set by the MimePresenterImpl constructor through setPresenter before onResume can run
     * refresh; dropped in onDestroy.
     */
    private MimeContract.MimePresenter presenter;
    /**
     * Non-null only after showUserInfo and reset by setLoginState(false); checkLoggedIn tests
     * this, so until user info arrives the guarded entries still go to login.
     */
    private UserBean user;
    /**
     * 是否登陆
     */
    private boolean isLoggedIn;

    /**
     * Set by MimeActivity before the views exist; onToMyAccount acts only on "0" and "1", and any
     * other value makes the my-account entry do nothing.
     */
    private String orderChargeType = "0";

    /**
     * Both dialogs are created in initViews, so showLoading, hideLoading and onTvMenu must not run
     * before it.
     */
    private LoadingDialog waitDialog;
    private CommonDialog logoutDialog;// 退出登录提示框
    private CommonDialog forgetPwdDialog;//在非常用设备登录提示框

    public static MimeFragment newInstance() {
        return new MimeFragment();
    }

    public void setOrderChargeType(String orderChargeType) {
        this.orderChargeType = orderChargeType;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Binding has to come first, since initViews below uses the bound fields.
        ButterKnife.bind(this, view);
        initViews();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mime;
    }


    @Override
    public void setPresenter(MimeContract.MimePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter re-reads login state on every resume, so returning from login, profile or
        // logout shows current data.
        presenter.refresh();
    }

    @Override
    public void showLoading() {
        // The isShowing checks make repeated show or hide calls harmless, for example when a
        // presenter callback hides an already hidden dialog.
        if (!waitDialog.isShowing()) {
            waitDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    public void showUserInfo(UserBean userBean) {
        // Returns early when the fragment has no host activity or its views were unbound, for
        // example when a network reply arrives after onDestroy.
        if (activity == null || zhi_ma_rl == null || this == null) {
            return;
        }
        user = userBean;
        // Only the exact string "0" hides the row; null or any other value shows it.
        if ("0".equals(userBean.zmCreditView)) {//如果是0则隐藏芝麻信用分
            zhi_ma_rl.setVisibility(View.GONE);
        } else {
            zhi_ma_rl.setVisibility(View.VISIBLE);
        }
        if (!StringUtil.isEmpty(userBean.headPic)) {
            // headPic only decides whether to load; AppHelper.loadUserHeadPic receives just the
            // target view.
            AppHelper.loadUserHeadPic(MyApplication.getContext(), iv_head);
        }
        tv_phone.setText(StringUtil.isEmpty(userBean.phone) ? "" : userBean.phone);
        if (!StringUtil.isEmpty(userBean.status)) {
            Integer status = StringUtil.toInteger(userBean.status);
            // Example: status "3" gives the certified text with the checked icon, "1" gives the
            // unverified text with the orange icon, and "0", "6" or a non-number leave tv_auth
            // unchanged.
            if(status!=null && status>0 && status<6){
                if (status == 3) {
                    tv_auth.setText(getString(R.string.user_certified));
                    Drawable drawable = getResources().getDrawable(R.drawable.checked);
                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    tv_auth.setText(getString(R.string.un_auth));
                    Drawable drawable = getResources().getDrawable(R.drawable.cbx_no_orange);
                    tv_auth.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
            }
        }
    }

    @Override
    public void setLoginState(boolean status) {
        isLoggedIn = status;
        // Clearing user makes checkLoggedIn send the guarded entries to login.
        if (!status) {
            user = null;
        }
        // The two headers are exclusive: true shows rl_head2 and the top margin and hides rl_head,
        // and false does the reverse.
        view_margintop.setVisibility(status ? View.VISIBLE : View.GONE);
        rl_head.setVisibility(status ? View.GONE : View.VISIBLE);
        rl_head2.setVisibility(status ? View.VISIBLE : View.GONE);
        // tv_menu serves both as logout and as register; onTvMenu reads isLoggedIn to pick the
        // action.
        tv_menu.setText(status ? getString(R.string.quit_login) : getString(R.string.regist));
    }

    /**
     * Called from the EventBus handler; user is set by showUserInfo and cleared when logged out,
     * so this fails while no user info is loaded.
     */
    public void refreshHeadPic() {
        if (!StringUtil.isEmpty(user.headPic)) {
            AppHelper.loadUserHeadPic(MyApplication.getContext(), iv_head);
        }
    }

    @Override
    public void showError(String code, String msg) {
        activity.handleError(code, msg, new BaseActivity.RetryListener() {
            @Override
            public void onRetry(View view) {
                // Retry reloads only the user info and does not recheck login state.
                presenter.loadUserInfo();
            }
        });


    }

    @Override
    public void goToHome() {
        activity.openActivityAndFinish(HomeActivity.class);
    }

    @Override
    public void showZhiMaResult(String score, String scoreLine, String msg, boolean isSuccess) {
        Bundle bundle = new Bundle();
        bundle.putString("score", score);
        bundle.putString("scoreLine", scoreLine);
        bundle.putString("msg", msg);
        bundle.putBoolean("isSuccess", isSuccess);
        activity.openActivity(ZhiMaActivity.class, bundle);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showToast(MyApplication.getContext(), msg);
    }

    @Override
    public Activity getHostActivity() {
        // Assumes the fragment is hosted by MimeActivity; the presenter passes this activity to
        // the CreditApp SDK request.
        return (MimeActivity) activity;
    }

    @OnClick(R.id.tv_menu)
    public void onTvMenu() {
        if (isLoggedIn) {//退出登录
            // Only asks for confirmation; the dialog's right button calls presenter.logout.
            logoutDialog.showTips();
        } else {//去注册
            activity.openActivity(RegistStepOneActivity.class);
        }
    }

    @OnClick(R.id.btn_login)
    public void onToLogin() {
        activity.openActivity(LoginActivity.class);
    }

    @OnClick(R.id.rl_head2)
    public void onToProfile() {
        if (checkLoggedIn()) {
            activity.openActivity(ProfileActivity.class);
        }
    }

    @OnClick(R.id.itemview_order_manage)
    public void onToOrderManage() {
        if (checkLoggedIn()) {
            activity.openActivity(OrdersManageActivity.class);
        }
    }

    @OnClick(R.id.e_xiangxing)
    public void onToHistory() {
        if (checkLoggedIn()) {
            activity.openActivity(HistoryOrdersActivity.class);
        }
    }

    @OnClick(R.id.itemview_help_center)
    public void onToHelpCenter() {
        activity.openActivity(HelpCenterActivity.class);
    }

    @OnClick(R.id.itemview_illegal_log)
    public void onToIllegal() {
        if (checkLoggedIn()) {
            activity.openActivity(ViolationCenterActivity.class);
        }
    }

    @OnClick(R.id.itemview_my_account)
    public void onToMyAccount() {
        if (checkLoggedIn()) {
            // Example: "0" opens AccountInfoActivity; with "1", any one of the six company checks
            // being true opens AccountInfoActivity and otherwise AccountInfoPayAfterActivity
            // opens.
            if (orderChargeType.equals("0")) {
                activity.openActivity(AccountInfoActivity.class);
            } else if (orderChargeType.equals("1")) {//后付费分支
                if (AppHelper.isFirstPrepayCompany(getContext()) || AppHelper.isSecondPrepayCompany(getContext())
                        || AppHelper.isThirdPrepayCompany(getContext()) || AppHelper.isFourthPrepayCompany(getContext())
                        || AppHelper.isFifthPrepayCompany(getContext()) || AppHelper.isSixthPrepayCompany(getContext())) {// 这些公司仍进入普通账户界面
                    activity.openActivity(AccountInfoActivity.class);
                } else {
                    activity.openActivity(AccountInfoPayAfterActivity.class);
                }
            }
        }
    }

    @OnClick(R.id.itemview_contact_waitress)
    public void onToWaitress() {
        activity.openActivity(WaitressActivity.class);
    }

    @OnClick(R.id.itemview_feedback)
    public void onToFeedBack() {
        if (checkLoggedIn()) {
            activity.openActivity(FeedbackActivity.class);
        }
    }

    @OnClick(R.id.itemview_coupon)
    public void onToCoupon() {
        if (checkLoggedIn()) {
            activity.openActivity(CouponActivity.class);
        }
    }

    @OnClick(R.id.zhi_ma_rl)
    public void onToZhiMa() {
        if (checkLoggedIn()) {
            // checkLoggedIn guarantees user is non-null here, so its phone is passed on for
            // authorization.
            presenter.authorizeZhiMa(user.phone);
        }
    }

    private boolean checkLoggedIn() {
        // Login is judged by whether user data is loaded, not by the isLoggedIn flag, which only
        // drives the menu text.
        boolean isLoggedIn = (user != null);
        if (!isLoggedIn) {
            activity.openActivity(LoginActivity.class);
        }
        return isLoggedIn;
    }

    private void initViews() {
        // 是否显示历史订单入口
        if (AppHelper.isHistoryOrdersEnabled(getContext())) {
            // Only ever made visible here, so when the check is false the layout's own visibility
            // applies.
            e_xiangxing.setVisibility(View.VISIBLE);
        }
        itemview_illegal_log.hideDivider();
        itemview_help_center.hideDivider();
        waitDialog = new LoadingDialog(activity, getString(R.string.waiting));
        // Not cancelable, so the back key cannot dismiss it while a request is pending; only
        // hideLoading closes it.
        waitDialog.setCancelable(false);
        ToolbarHelper.initToolbar(activity, toolbar, R.string.my_zone);
        logoutDialog = new CommonDialog(activity, false);
        logoutDialog.setContentWithListeners(getString(R.string.notice), getString(R.string.logout_sure), getString(R.string.cancel1), getString(R.string.comfirm), new CommonDialog.LeftListener() {
            @Override
            public void onLeftClick() {
                logoutDialog.dismiss();
            }
        }, new CommonDialog.RightListener() {
            @Override
            public void onRightClick() {
                logoutDialog.dismiss();
                presenter.logout();
            }
        });
        forgetPwdDialog = new CommonDialog(activity, false, new CommonDialog.DialogListener() {
            @Override
            public void onLeftClick() {
                // Both buttons clear the stored login before leaving, one going to login and the
                // other to password reset.
                MyApplication.clearLoginInfo(MyApplication.getContext());
                activity.openActivity(LoginActivity.class);
            }

            @Override
            public void onRightClick() {
                MyApplication.clearLoginInfo(MyApplication.getContext());
                activity.openActivity(ForgetPwdActivity.class);
            }
        });
        forgetPwdDialog.setTextsWithIcon(getString(R.string.tip), R.drawable.tip_red, getString(R.string.not_common_device), getString(R.string.comfirm), getString(R.string.modify_pwd));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unbind the view fields are null, which is what the zhi_ma_rl check in showUserInfo
        // relies on.
        ButterKnife.unbind(this);
        presenter = null;
    }
}
