/*
 * Shows the service agreement in a WebView and lets the user accept or decline it, as the view
 * side of ProtocolContract. ProtocolPresenter installs itself through setPresenter. On every
 * resume the fragment asks it to start, which reloads the agreement, and shows the accept/decline
 * buttons only for a fast-login flow. Accepting asks the presenter to register, and results come
 * back as loading state, tips, a phone-registered dialog or a jump to ID registration.
 */
package cn.zaldarix.app.activity.login.protocol;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.login.ForgetPwdActivity;
import cn.zaldarix.app.activity.login.IDRegister4BeiQiActivity;
import cn.zaldarix.app.activity.login.IDRegisterActivity;
import cn.zaldarix.app.manager.AppManager;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;
import cn.zaldarix.app.tools.AppHelper;
import cn.zaldarix.app.tools.CommonDialog;

import feezu.wcz_lib.util.LoadingDialog;
import feezu.wcz_lib.util.StringUtil;
import feezu.wcz_lib.util.ToastUtil;

public class ProtocolFragment extends MvpBaseFragment implements ProtocolContract.View {

    @Bind(R.id.webview)
    WebView webView;

    @Bind(R.id.ll_btn_container)
    LinearLayout llBtnContainer;

    private ProtocolContract.Presenter presenter;

    private LoadingDialog loadingDialog;

    private CommonDialog commonDialog;
    private TextView tipText;

    public static ProtocolFragment newInstance() {
        ProtocolFragment protocolFragment = new ProtocolFragment();
        return protocolFragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_protocol_;
    }

    @Override
    public void showLoading() {
        // loadingDialog is built in initViews, so this and hideLoading assume initViews has run;
        // the isShowing check keeps repeated calls from showing or dismissing twice.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showTip(String tip) {
        // Empty or null tips are dropped, so an error without a message shows no blank toast.
        if (!StringUtil.isEmpty(tip)) {
            ToastUtil.showToast(activity, tip);
        }
    }

    @Override
    public void loadProtocol(String data) {
        // The three named JavaScript interfaces are removed and JavaScript is turned off before
        // loading. The API base URL is used as the base so relative links in the returned HTML
        // resolve against the server.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.getSettings().setJavaScriptEnabled(false);
        webView.loadDataWithBaseURL(ApiUrls.getBaseUrl(), data, "text/html",
                "utf-8", null);
    }

    @Override
    public void setPresenter(ProtocolContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        ButterKnife.bind(this, view);

        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setCancelable(false);

        // tipText is kept as a field because it is the body of commonDialog; setting its text
        // later in showPhoneRegistered changes what the dialog shows.
        tipText = (TextView) View.inflate(getActivity(), R.layout.dialog_common_tips, null).findViewById(R.id.tv_content_tips);
        tipText.setText("\t\t" + getString(R.string.tel_registed));

        commonDialog = new CommonDialog(getActivity(), false);
        commonDialog.setButtonTexts(getString(R.string.retrieve_pwd), getString(R.string.comfirm));
        commonDialog.setCustomViewWithButtons(getString(R.string.tip),
                tipText, new CommonDialog.LeftListener() {
                    @Override
                    public void onLeftClick() {
                        ((BaseActivity) getActivity()).openActivity(ForgetPwdActivity.class);
                    }
                }, new CommonDialog.RightListener() {
                    @Override
                    public void onRightClick() {
                        getActivity().finish();
                    }
                });
    }

    @OnClick(R.id.btn_unagree)
    public void unagree() {
        getActivity().finish();
    }

    @OnClick(R.id.btn_agree)
    public void agree() {
        presenter.register();
    }

    @Override
    public void showPhoneRegistered(String phone) {
        // The text is rebuilt from the resource each time, so the placeholder xxx is still present
        // to be replaced with the current phone.
        tipText.setText(("\t\t" + getActivity().getString(R.string.tel_registed)).replace("xxx", phone));
        commonDialog.showTips();
    }

    @Override
    public void jumpToRegister(Bundle bundle) {
        // Partner-company builds open IDRegister4BeiQiActivity and others open IDRegisterActivity,
        // both with the presenter's bundle. Then finishLoginActivities and finish close the login
        // screens and this one.
        if(AppHelper.isPartnerCompany(getContext())){
            ((BaseActivity) getActivity()).openActivity(IDRegister4BeiQiActivity.class, bundle);
        }else {
            ((BaseActivity) getActivity()).openActivity(IDRegisterActivity.class, bundle);
        }

        //关闭activity
        AppManager.getInstance().finishLoginActivities();
        getActivity().finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.start();
        // Visibility is recomputed on each resume from the flag the presenter got through
        // setLoginInfo.
        if (presenter.isFastLogin()) {
            llBtnContainer.setVisibility(View.VISIBLE);
        } else {
            llBtnContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Views are unbound and the presenter reference released before the base class tears down.
        ButterKnife.unbind(this);
        presenter = null;
        super.onDestroy();
    }


}
