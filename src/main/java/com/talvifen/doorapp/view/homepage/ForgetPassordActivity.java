/*
 * Runs the form for resetting the password: the phone number, an SMS code and the new password.
 * The code button starts a 60-second countdown that blocks repeat requests and then sends the code
 * request; the submit button checks every field and sends the reset. Both go through request,
 * where a null successMsg marks the reset, and a failed code request ends the countdown early.
 */
package com.talvifen.doorapp.view.homepage;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talvifen.doorapp.R;
import com.talvifen.doorapp.http.EbeiErrorCode;
import com.talvifen.doorapp.http.HttpListener;
import com.talvifen.doorapp.http.HttpService;
import com.talvifen.doorapp.http.model.BaseModel;
import com.talvifen.doorapp.http.service.HttpCommonServiceRx;
import com.talvifen.doorapp.util.PublicUtil;
import com.talvifen.doorapp.view.BaseActivity;
import com.talvifen.library.ui.dialog.CommonAlertDialogFragment;
import com.talvifen.library.util.StringUtil;
import com.talvifen.library.util.ViewUtil;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

/**
 * Sets a new login password with the phone's SMS code, then goes back to the login form.
 */
public class ForgetPassordActivity extends BaseActivity {

    private Context mContext;
    /**
     * Non-null while a countdown runs; resetSecurityCodeButton sets it back to null.
     */
    private CountDownTimer timer;
    /**
     * Made in onStart and dismissed in onSuccess or onError of the request.
     */
    private CommonAlertDialogFragment mProgressDialog;
    private HttpCommonServiceRx commonServiceRx;
    EditText etUserName;
    EditText etSecurityCode;
    EditText etPassword;
    TextView btnGetSecurityCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebei_activity_forget_password);
        mContext = this;
        etUserName = findViewById(R.id.etUserName);
        etSecurityCode = findViewById(R.id.etSecurityCode);
        etPassword = findViewById(R.id.etPassword);
        btnGetSecurityCode = findViewById(R.id.btnGetSecurityCode);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPassordActivity.this.onClick(v);
            }
        };
        btnGetSecurityCode.setOnClickListener(listener);
        findViewById(R.id.btnSubmit).setOnClickListener(listener);
        commonServiceRx = HttpService.getInstance().getRxGsonRetrofit().create(HttpCommonServiceRx.class);
    }

    void onClick(View v) {
        // The phone number is checked first for both buttons, and the field's hint doubles as the
        // toast text.
        if (StringUtil.isStringNullOrEmpty(etUserName.getText().toString())) {
            ViewUtil.toastMsg(this, etUserName.getHint().toString());
            return;
        }
        if (v.getId() == R.id.btnGetSecurityCode) {
            // a code was requested under 60 s ago
            if (null != timer) {
                return;
            }
            btnGetSecurityCode.setTextColor(Color.parseColor("#7E7E7E"));
            // 60 000 ms in 1 000 ms ticks; onTick shows whole seconds left, so 45 999 ms left
            // shows 45(s) by integer division.
            timer = new CountDownTimer(60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    btnGetSecurityCode.setText(millisUntilFinished / 1000 + "(s)");
                }

                @Override
                public void onFinish() {
                    resetSecurityCodeButton();
                }
            }.start();
            // The countdown starts before the request, so a second tap is blocked from the moment
            // of the first.
            getSecurityCode();
            return;
        }
        // Code and password are checked in that order, and the first empty one is reported.
        for (EditText editText : new EditText[]{etSecurityCode, etPassword}) {
            if (StringUtil.isStringNullOrEmpty(editText.getText().toString())) {
                ViewUtil.toastMsg(this, editText.getHint().toString());
                return;
            }
        }
        doResetPassword();
    }

    private void resetSecurityCodeButton() {
        if (timer != null) {
            // Cancelling stops further onTick calls, and clearing timer lets the next tap start a
            // new countdown.
            timer.cancel();
            timer = null;
        }
        btnGetSecurityCode.setText("获取验证码");
        btnGetSecurityCode.setTextColor(Color.parseColor("#E3B12A"));
    }

    private void getSecurityCode() {
        Map<String, String> params = new HashMap<>();
        // Sent raw, without generateParams or headers, so this request carries no token.
        params.put("mobiles", etUserName.getText().toString());
        params.put("projectType", PublicUtil.getAppId());
        request(commonServiceRx.getSecurityCode(params), "发送成功");
    }

    private void doResetPassword() {
        Map<String, String> params = new HashMap<>();
        params.put("phone", etUserName.getText().toString());
        params.put("code", etSecurityCode.getText().toString());
        params.put("password", etPassword.getText().toString());
        // Unlike the code request, this one carries the stored token header.
        request(commonServiceRx.doResetPassword(HttpService.generateParams(params), HttpService.generateHeaders(params)), null);
    }

    /**
     * Sends the request; success toasts successMsg, or for the password "密码修改成功" and goes back to the login form.
     */
    private void request(Call<ResponseBody> call, final String successMsg) {
        // isCheckToken is false, so a 401 here goes to onError like any failure, without the
        // logout dialog.
        HttpService.getInstance().executeHttp(this, call, new HttpListener<BaseModel>() {
            @Override
            public void onStart() {
                mProgressDialog = ViewUtil.showProgressDialog(ForgetPassordActivity.this);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                ViewUtil.dismissDialog(mProgressDialog);
                // A null successMsg means the password reset, which toasts the fixed success text
                // and closes this screen.
                ViewUtil.toastMsg(mContext, successMsg != null ? successMsg : "密码修改成功");
                if (successMsg == null) {
                    finish();
                }
            }

            @Override
            public void onError(EbeiErrorCode ebeiErrorCode) {
                ViewUtil.dismissDialog(mProgressDialog);
                String errorMsg = ebeiErrorCode.getErrorMsg();
                // An empty server message falls back to the generic failure string.
                ViewUtil.toastMsg(mContext, StringUtil.isStringNullOrEmpty(errorMsg) ? getString(R.string.ebei_operate_failure) : errorMsg);
                if (successMsg != null) {
                    // Only a failed code request resets the button, so the user can ask again at
                    // once instead of waiting out the countdown.
                    resetSecurityCodeButton();
                }
            }
        }, BaseModel.class, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops onTick from touching views after the screen is gone.
            timer.cancel();
        }
    }
}
