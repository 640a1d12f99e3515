/*
 * Dagger component that injects LoginActivity from LoginPresenterModule. The module has no
 * no-argument constructor, so the caller must supply an instance carrying the view.
 */
package com.talvifen.doorapp.view.homepage.mvpview;

import com.talvifen.doorapp.view.homepage.LoginActivity;
import com.talvifen.doorapp.view.homepage.mvppresenter.LoginPresenterModule;

import dagger.Component;

@Component(modules = LoginPresenterModule.class)
public interface LoginComponent {
    void inject(LoginActivity activity);
}
