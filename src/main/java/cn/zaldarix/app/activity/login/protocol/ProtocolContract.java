/*
 * A view-presenter pair in which each side sees the other only through these interfaces, the view
 * getting its presenter from setPresenter(). Bundle is the only Android type here, passed on by
 * jumpToRegister().
 */
package cn.zaldarix.app.activity.login.protocol;

import android.os.Bundle;

/**
 * Service agreement screen: ProtocolFragment shows the agreement, ProtocolPresenter fetches it
 * and, on a fast (SMS) login, registers the phone once the user agrees.
 */
public interface ProtocolContract {

    interface View {
        void setPresenter(Presenter presenter);

        void showLoading();

        void hideLoading();

        void showTip(String tip);

        /**
         * Shows the agreement HTML.
         */
        void loadProtocol(String data);

        void showPhoneRegistered(String phone);

        /**
         * Opens the ID upload screen after a successful registration.
         */
        void jumpToRegister(Bundle bundle);
    }

    interface Presenter {
        void start();

        void register();

        boolean isFastLogin();
    }
}
