/*
 * Declares the personal centre's view and presenter. The presenter refreshes, loads the user, logs
 * out and authorises the credit score by phone. It reports back through the view's loading, user
 * info, login state, error, home navigation, score result and toast calls.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.app.Activity;

import cn.zaldarix.app.bean.UserBean;

/**
 * Personal centre: MimeFragment is the view, MimePresenterImpl keeps the login state, the user
 * info, the logout and the Zhima credit authorisation.
 */
public interface MimeContract {

    interface MimeView {
        void setPresenter(MimePresenter presenter);

        void showLoading();

        void hideLoading();

        void showUserInfo(UserBean userBean);

        void setLoginState(boolean status);

        void showError(String code, String msg);

        void goToHome();

        /**
         * Score and score line come as strings, the same form AuthorizeBean holds them in.
         */
        void showZhiMaResult(String score, String scoreLine, String msg, boolean isSuccess);

        void showToast(String msg);

        /**
         * The activity the credit SDK is started from.
         */
        Activity getHostActivity();
    }

    interface MimePresenter {
        void refresh();

        void loadUserInfo();

        void logout();

        void authorizeZhiMa(String phone);
    }
}
