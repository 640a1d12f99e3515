/*
 * Dagger module that passes the view it was built with to a new LoginPresenter whenever a
 * LoginContract.Presenter is requested.
 */
package com.talvifen.doorapp.view.homepage.mvppresenter;

import com.talvifen.doorapp.view.homepage.mvpview.LoginContract;

import dagger.Module;
import dagger.Provides;

@Module
public class LoginPresenterModule {

    private final LoginContract.View view;

    public LoginPresenterModule(LoginContract.View view) {
        this.view = view;
    }

    /**
     * No scope is declared, so each injection gets a fresh presenter.
     */
    @Provides
    LoginContract.Presenter provideLoginPresenter() {
        return new LoginPresenter(view);
    }
}
