/*
 * Collects a name and a login password for the user passed in the launching intent, sends them to
 * the server, and on success stores the user and opens the H5 home page. onCreate reads the "user"
 * extra and wires the submit button to onClick. onClick refuses empty fields, then calls
 * doCompleteUserInfo. Its listener shows a progress dialog on start and dismisses it on either
 * outcome. Success updates the user in memory and in the database, broadcasts
 * "userInfoCompleteSuccess" and finishes. Failure shows the server's message or a generic one.
 */
package com.talvifen.doorapp.view.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.talvifen.doorapp.R;
import com.talvifen.doorapp.application.EbeiApplication;
import com.talvifen.doorapp.domain.User;
import com.talvifen.doorapp.domain.dao.UserDao;
import com.talvifen.doorapp.http.EbeiErrorCode;
import com.talvifen.doorapp.http.HttpListener;
import com.talvifen.doorapp.http.HttpService;
import com.talvifen.doorapp.http.model.BaseModel;
import com.talvifen.doorapp.http.service.HttpCommonServiceRx;
import com.talvifen.doorapp.util.H5Util;
import com.talvifen.doorapp.view.BaseActivity;
import com.talvifen.library.ui.dialog.CommonAlertDialogFragment;
import com.talvifen.library.util.StringUtil;
import com.talvifen.library.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * After register or bind: the user's name and login password; on success the login screen closes and the home
 * page opens.
 */
public class UserInfoCompleteActivity extends BaseActivity {

    /**
     * This activity, kept so the anonymous HTTP listener can reach it as a Context.
     */
    private Context mContext;
    /**
     * The success callback calls setName on this, so the launching intent must carry a "user"
     * extra.
     */
    private User user;
    /**
     * Set in onStart and dismissed in both outcomes; dismissDialog accepts null or a dialog that
     * was never added.
     */
    private CommonAlertDialogFragment mProgressDialog;
    EditText etName;
    EditText etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebei_activity_user_info_complete);
        mContext = this;
        // getSerializableExtra returns null when the extra is absent.
        user = (User) getIntent().getSerializableExtra("user");
        etName = findViewById(R.id.etName);
        etPassword = findViewById(R.id.etPassword);
        // The click is forwarded to the package-private onClick below; the activity itself does
        // not implement OnClickListener.
        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfoCompleteActivity.this.onClick(v);
            }
        });
    }

    void onClick(View v) {
        // Only null or zero length fails, so a name of spaces passes. The field's hint doubles as
        // the toast saying what is missing.
        if (StringUtil.isStringNullOrEmpty(etName.getText().toString())) {
            ViewUtil.toastMsg(this, etName.getHint().toString());
            return;
        }
        // The name is checked first, so with both fields empty only the name's hint shows.
        if (StringUtil.isStringNullOrEmpty(etPassword.getText().toString())) {
            ViewUtil.toastMsg(this, etPassword.getHint().toString());
            return;
        }
        doCompleteUserInfo();
    }

    private void doCompleteUserInfo() {
        // Captured as final so the success callback stores exactly the name that was sent, even if
        // the field is edited meanwhile.
        final String name = etName.getText().toString();
        Map<String, String> params = new HashMap<>();
        params.put("name", name);
        params.put("password", etPassword.getText().toString());
        // The same params map feeds both generateParams and generateHeaders.
        HttpCommonServiceRx service = HttpService.getInstance().getRxGsonRetrofit().create(HttpCommonServiceRx.class);
        Call<ResponseBody> call = service.doCompleteUserInfo(HttpService.generateParams(params), HttpService.generateHeaders(params));
        HttpService.getInstance().executeHttp(this, call, new HttpListener<BaseModel>() {
            @Override
            public void onStart() {
                mProgressDialog = ViewUtil.showProgressDialog(UserInfoCompleteActivity.this);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                ViewUtil.dismissDialog(mProgressDialog);
                // Only the name is copied onto the local user; the password is sent but not kept.
                user.setName(name);
                // Memory, then database, then broadcast: anything reacting to the broadcast can
                // already read the updated user.
                EbeiApplication.setUser(user);
                UserDao.getInstance().insertOrUpdate(user);
                // Receivers registered for the action "userInfoCompleteSuccess" react to this.
                sendBroadcast(new Intent("userInfoCompleteSuccess"));
                // Opens the H5 view first, then finish removes this screen so Back does not return
                // to the form.
                new H5Util(mContext).skipToCordovaView(null, null, false);
                finish();
            }

            @Override
            public void onError(EbeiErrorCode ebeiErrorCode) {
                ViewUtil.dismissDialog(mProgressDialog);
                String errorMsg = ebeiErrorCode.getErrorMsg();
                // A null or empty server message falls back to ebei_operate_failure.
                ViewUtil.toastMsg(mContext, StringUtil.isStringNullOrEmpty(errorMsg) ? getString(R.string.ebei_operate_failure) : errorMsg);
            }
        }, BaseModel.class);
    }
}
