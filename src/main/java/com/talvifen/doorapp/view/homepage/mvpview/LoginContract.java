package com.talvifen.doorapp.view.homepage.mvpview;

import android.content.Context;

/**
 * What the login screen and its presenter offer each other.
 */
public interface LoginContract {

    interface View {
        void showProgress(String msg);

        void dismissProgress();

        void showLoginResult(String msg);

        void loginSuccess();

        void setIsHomeShowVersionUpdateDialog(boolean isHomeShowVersionDialog);

        void showLoginFrame();

        /**
         * The presenter passes "" as the password when it falls back to the form.
         */
        void showUserAccount(String account, String password);
    }

    interface Presenter {
        void doLogin(String account, String password);

        /**
         * Logs the stored user in again when the server still takes its token.
         */
        void autoLogin(Context context);
    }
}
