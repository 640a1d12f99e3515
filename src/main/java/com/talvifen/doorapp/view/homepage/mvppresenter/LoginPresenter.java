/*
 * Logs the user in against the server and reports the outcome to a LoginContract.View. There are
 * two ways in: account and password, or, at start-up, the stored user's token. doLogin parses the
 * answer in onDoInBackground. That step saves the token, account and offline flag to SPManager and
 * the user to memory and the database. onSuccess then chooses loginSuccess or a failure message by
 * whether the parse produced a user. autoLogin shows the login form when there is no stored login
 * user or when the server rejects the token check.
 */
package com.talvifen.doorapp.view.homepage.mvppresenter;

import android.content.Context;

import com.talvifen.doorapp.R;
import com.talvifen.doorapp.application.EbeiApplication;
import com.talvifen.doorapp.domain.User;
import com.talvifen.doorapp.domain.dao.UserDao;
import com.talvifen.doorapp.http.EbeiErrorCode;
import com.talvifen.doorapp.http.HttpListener;
import com.talvifen.doorapp.http.HttpService;
import com.talvifen.doorapp.http.service.HttpCommonServiceRx;
import com.talvifen.doorapp.view.homepage.mvpview.LoginContract;
import com.talvifen.library.util.SPManager;
import com.talvifen.library.util.StringUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class LoginPresenter implements LoginContract.Presenter {

    /**
     * Every callback reports here; the presenter keeps this view for its whole life.
     */
    private final LoginContract.View view;

    public LoginPresenter(LoginContract.View view) {
        this.view = view;
    }

    @Override
    public void doLogin(final String account, String password) {
        // The application context, not the view, supplies strings and preferences and is passed to
        // the HTTP call.
        final Context context = EbeiApplication.getContext();
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", password);
        HttpCommonServiceRx service = HttpService.getInstance().getRxGsonRetrofit().create(HttpCommonServiceRx.class);
        Call<ResponseBody> call = service.doLogin(HttpService.generateParams(params), HttpService.generateHeaders(params));
        HttpService.getInstance().executeHttp(context, call, new HttpListener<String>() {
            // Written by onDoInBackground and read by onSuccess; each doLogin creates a new
            // listener, so two requests never share it.
            private User user;

            @Override
            public void onStart() {
                view.showProgress(context.getString(R.string.ebei_login_doing));
            }

            @Override
            public void onDoInBackground(String response) {
                super.onDoInBackground(response);
                // Null unless the answer has a non-empty "data" that yields a non-empty token.
                user = readUser(response);
                if (user != null) {
                    SPManager.getInstance(context).put("token", user.getToken());
                    SPManager.getInstance(context).put("isLoginOffline", false);
                    // The account as typed; autoLogin reads it back to prefill the form.
                    SPManager.getInstance(context).put("userAccount", account);
                    // Set before insertOrUpdate so the stored row carries the status.
                    user.setLoginStatus("1");
                    EbeiApplication.setUser(user);
                    UserDao.getInstance().insertOrUpdate(user);
                }
            }

            @Override
            public void onSuccess(String response) {
                view.dismissProgress();
                // A successful HTTP answer without a usable user still counts as failure. For
                // example, {"data":""} gives a null user and the ebei_login_failure text.
                if (user != null) {
                    view.loginSuccess();
                } else {
                    view.showLoginResult(context.getString(R.string.ebei_login_failure));
                }
            }

            @Override
            public void onError(EbeiErrorCode errorCode) {
                view.dismissProgress();
                String errorMsg = errorCode.getErrorMsg();
                // A null or empty error message falls back to ebei_login_failure.
                view.showLoginResult(StringUtil.isStringNullOrEmpty(errorMsg) ? context.getString(R.string.ebei_login_failure) : errorMsg);
            }
        }, String.class, false);
    }

    @Override
    public void autoLogin(Context context) {
        // Read first so both fallback paths can prefill it; "" when no account was ever saved.
        final String account = SPManager.getInstance(context).get("userAccount", "");
        User user = UserDao.getInstance().getLoginUser();
        // With no stored login user, the form is shown without any network call.
        if (user == null) {
            showLoginFrame(account);
            return;
        }
        // Set before the check and left set even when the check fails.
        EbeiApplication.setUser(user);
        // Empty map: the request carries only what generateParams and generateHeaders add.
        Map<String, String> params = new HashMap<>();
        HttpCommonServiceRx service = HttpService.getInstance().getRxGsonRetrofit().create(HttpCommonServiceRx.class);
        Call<ResponseBody> call = service.checkToken(HttpService.generateParams(params), HttpService.generateHeaders(params));
        HttpService.getInstance().executeHttp(context, call, new HttpListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // Only the auto-login path sets this flag to true.
                view.setIsHomeShowVersionUpdateDialog(true);
                view.loginSuccess();
            }

            @Override
            public void onError(EbeiErrorCode errorCode) {
                // Any error, including no network, sends the user to the form.
                showLoginFrame(account);
            }
        }, String.class, false);
    }

    private void showLoginFrame(String account) {
        // The password is always prefilled empty.
        view.showUserAccount(account, "");
        view.showLoginFrame();
    }

    /**
     * @return the user of the server's answer when it carries a token, else null
     */
    private static User readUser(String response) {
        // Any exception, such as a non-JSON response, ends in null. optString gives "" when "data"
        // is missing, which the next check rejects.
        try {
            String body = new JSONObject(response).optString("data");
            if (!StringUtil.isStringNullOrEmpty(body)) {
                User user = new User();
                user.initWithJson(body);
                // A parsed user without a token is rejected.
                if (!StringUtil.isStringNullOrEmpty(user.getToken())) {
                    return user;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
