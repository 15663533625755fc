/*
 * Presenter for the personal-center screen. Login state comes from the "login_user" preference,
 * and a logged-in user's info is reloaded into the view. It handles logout through the data
 * source. ZhiMa authorization is fetched from the server, and when no score exists yet the
 * CreditApp SDK request runs; its result bundle goes back to the server, and each outcome reaches
 * the view through showZhiMaResult. Every network step starts with showLoading and ends its
 * callbacks with hideLoading.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.AuthorizeBean;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.data.UserDataSource;
import cn.zaldarix.app.data.remote.CreditProxy;
import cn.zaldarix.app.net.SimpleCallback;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;
import com.android.moblie.zmxy.antgroup.creditsdk.app.ICreditListener;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Preferences;
import feezu.wcz_lib.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MimePresenterImpl implements MimeContract.MimePresenter {
    private final String TAG = "MimePresenter";

    private Context context;
    private MimeContract.MimeView view;
    private UserDataSource dataSource;
    private CreditApp creditApp;

    public MimePresenterImpl(Context context, MimeContract.MimeView view, CreditApp creditApp) {
        this.context = context;
        this.view = view;
        this.creditApp = creditApp;
        // The data source is always a new CreditProxy; it is not injected.
        this.dataSource = new CreditProxy();
        // Registers with the view so the fragment can call refresh, loadUserInfo, logout and
        // authorizeZhiMa.
        this.view.setPresenter(this);
    }

    @Override
    public void refresh() {
        updateLoginState();
    }

    private void updateLoginState() {
        // Logged-in means the "login_user" preference is non-empty, and each successful
        // loadUserInfo rewrites it with the raw response.
        boolean isLoggedIn = !StringUtil.isEmpty(Preferences.getString(context, "login_user", ""));
        // The header is switched before the network call, so the logged-in layout shows while info
        // loads.
        view.setLoginState(isLoggedIn);
        if (isLoggedIn) {
            loadUserInfo();
        }
    }

    @Override
    public void loadUserInfo() {
        view.showLoading();
        dataSource.getUserInfo(context, new SimpleCallback() {
            @Override
            public void onSuccess(String resp) {
                view.hideLoading();
                UserBean userBean = JsonUtil.fromJson(resp, UserBean.class);
                if (userBean != null) {
                    Preferences.putString(context, "login_user", resp);
                    view.showUserInfo(userBean);
                } else {
                    view.showToast(context.getString(R.string.user_info_not_full));
                    MyApplication.clearLoginInfo(context);
                    updateLoginState();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                view.hideLoading();
                view.showError(errorCode, errorMsg);

                // Only error code "ec0002" rechecks login state after the error is shown; other
                // codes leave the view as is.
                if ("ec0002".equals(errorCode)) {
                    updateLoginState();
                }
            }
        });
    }

    @Override
    public void logout() {
        view.showLoading();
        dataSource.logout(context, new SimpleCallback() {
            @Override
            public void onSuccess(String resp) {
                view.hideLoading();
                MyApplication.clearLoginInfo(context);
                // Stored login is cleared before the view opens HomeActivity and finishes the
                // host.
                view.goToHome();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                view.hideLoading();
                view.showToast(errorMsg);
            }
        });
    }

    @Override
    public void authorizeZhiMa(final String phone) {
        view.showLoading();
        dataSource.getZhiMaAuthorizeInfo(context, phone, new SimpleCallback() {
            @Override
            public void onSuccess(String resp) {
                view.hideLoading();
                AuthorizeBean authorizeBean = JsonUtil.fromJson(resp, AuthorizeBean.class);
                if (authorizeBean == null) {
                    return;
                }
                // A score already present means authorization is done and the SDK is skipped.
                String zmScore = authorizeBean.zmScore;
                if (!StringUtil.isEmpty(zmScore)) {
                    view.showZhiMaResult(authorizeBean.zmScore, authorizeBean.scoreLine, "授权成功", true);
                } else {
                    String appId = authorizeBean.appId;
                    String sign = authorizeBean.sign;
                    String params = authorizeBean.params;
                    // Without a score, the server's appId, sign and params go to the SDK, along
                    // with the phone and scoreLine the later steps need.
                    startZhiMaAuth(view.getHostActivity(), appId, sign, params, phone, authorizeBean.scoreLine);
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                view.hideLoading();
                view.showToast(errorMsg);
            }
        });
    }

    private void startZhiMaAuth(Activity activity, String appId, String sign, String params, final String phone, final String scoreLine) {
        dataSource.requestCreditAuth(activity, creditApp, appId, sign, params, new ICreditListener() {
            @Override
            public void onComplete(Bundle result) {
                // Every key of the SDK result is copied as a string, then "phone" is added last,
                // so it replaces any "phone" key from the SDK before submitting.
                Map<String, String> params = new HashMap<>();
                Set<String> keySet = result.keySet();
                for (String key : keySet) {
                    params.put(key, result.getString(key));
                }
                params.put("phone", phone);
                submitZhiMaAuth(params, scoreLine);
            }

            @Override
            public void onError(Bundle result) {
                view.hideLoading();
                StringBuilder stringBuilder = new StringBuilder();
                Set<String> keySet = result.keySet();
                for (String key : keySet) {
                    // Example: a bundle holding "x" and "y" builds "x;y;" in keySet order; an
                    // empty bundle gives "", which becomes the failure message.
                    stringBuilder.append(result.getString(key)).append(";");
                }
                String msg = !StringUtil.isEmpty(stringBuilder.toString()) ? stringBuilder.toString() : "";
                // A failure shows score "0" with the scoreLine from the first request.
                view.showZhiMaResult("0", scoreLine, msg, false);
            }

            @Override
            public void onCancel() {
                view.hideLoading();
            }
        });
    }

    private void submitZhiMaAuth(final Map<String, String> params, final String scoreLine) {
        dataSource.submitZhiMaAuthResult(context, params, new SimpleCallback() {
            @Override
            public void onSuccess(String resp) {
                AuthorizeBean authorizeBean = JsonUtil.fromJson(resp, AuthorizeBean.class);
                view.hideLoading();
                if (authorizeBean == null) {
                    return;
                }
                // On success the score and scoreLine come from the submit response, not from the
                // first request.
                view.showZhiMaResult(authorizeBean.zmScore, authorizeBean.scoreLine, "授权成功", true);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                view.hideLoading();
                // Only error "ec00117" shows the failure screen; other errors just close the
                // loading dialog.
                if ("ec00117".equals(errorCode)) {
                    view.showZhiMaResult("0", scoreLine, errorMsg, false);
                }
            }
        });
    }
}
