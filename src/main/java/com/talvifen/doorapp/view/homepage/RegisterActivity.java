/*
 * Phone-number screen with two modes, chosen by the intent action: registering with an SMS code,
 * or binding a phone number to the user passed in the intent when the action is ACTION_WX_BIND.
 * ButterKnife fills the view fields in onCreate, and initView then adapts the labels and creates
 * the HTTP service that every request uses. Taps go through onClick: one starts a 60-second
 * countdown and requests a code, and the other submits either doRegister or doWeiXinBind. A
 * successful response that yields a user with a non-empty token stores that token and ends in
 * loginSuccess. A receiver closes the screen on an app-exit broadcast, and onDestroy unregisters
 * it and cancels any running countdown.
 */
package com.talvifen.doorapp.view.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.talvifen.doorapp.R;
import com.talvifen.doorapp.application.EbeiApplication;
import com.talvifen.doorapp.bean.Owner;
import com.talvifen.doorapp.domain.User;
import com.talvifen.doorapp.domain.dao.UserDao;
import com.talvifen.doorapp.http.EbeiErrorCode;
import com.talvifen.doorapp.http.HttpListener;
import com.talvifen.doorapp.http.HttpService;
import com.talvifen.doorapp.http.model.BaseModel;
import com.talvifen.doorapp.http.service.HttpCommonServiceRx;
import com.talvifen.doorapp.util.PublicUtil;
import com.talvifen.doorapp.view.BaseActivity;
import com.talvifen.doorapp.view.CordovaBaseActivity;
import com.talvifen.library.ui.dialog.CommonAlertDialogFragment;
import com.talvifen.library.util.SPManager;
import com.talvifen.library.util.StringUtil;
import com.talvifen.library.util.ViewUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * The view fields are package-private so that the view binding in the same package can assign
 * them.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * When the launching intent carries this action, the screen binds a phone number instead of
     * registering a new account.
     */
    public static final String ACTION_WX_BIND = "ACTION_WX_BIND";
    private Context mContext;
    private String mAction;
    /**
     * Taken from the intent's "user" extra; only the bind flow reads it, for companyId and
     * unionId.
     */
    private User user;
    /**
     * Non-null only while a code countdown is running; it works as the guard against requesting
     * another code.
     */
    private CountDownTimer timer;
    private CommonAlertDialogFragment mProgressDialog;
    private HttpCommonServiceRx commonServiceRx;
    EditText etUserName;
    EditText etSecurityCode;
    CheckBox ckProtocol;
    TextView btnGetSecurityCode;
    TextView btnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On a first launch there is no saved bundle, so one is created only to carry the
        // IS_FIT_STATUS_BAR flag as false into the superclass's onCreate.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebei_activity_register);
        // Must run before initView, which writes to btnSubmit; otherwise that field would still be
        // null.
        ButterKnife.bind(this);
        mContext = this;
        Intent intent = getIntent();
        if (null != intent) {
            mAction = intent.getAction();
            user = (User) intent.getSerializableExtra("user");
        }
        initView();
        registerBroadCast();
    }

    /**
     * Called by the view binding's listeners for the protocol link, the code button and the submit
     * button.
     */
    void onClick(View v) {

        switch (v.getId()) {

            case R.id.tvProtocol:
                // The protocol page address is built from the app id and shown in
                // CordovaBaseActivity through the "url" extra.
                String url = "https://docs.example/ios/" + PublicUtil.getAppId() + "/protocol.html";
                Intent intent = new Intent(this, CordovaBaseActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                break;

            case R.id.btnGetSecurityCode:
                // A running countdown makes further taps do nothing until onFinish or a failed
                // request clears the timer.
                if (null != timer) {
                    return;
                }
                // An empty phone number shows the field's hint as the prompt and sends nothing.
                if (StringUtil.isStringNullOrEmpty(etUserName.getText().toString())) {
                    ViewUtil.toastMsg(this, etUserName.getHint().toString());
                    return;
                }
                btnGetSecurityCode.setText("60(s)");
                btnGetSecurityCode.setTextColor(Color.parseColor("#7E7E7E"));
                // A 60000 ms timer with 1000 ms ticks; onTick shows whole seconds left by integer
                // division, so 42999 ms becomes "42(s)".
                timer = new CountDownTimer(60 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        btnGetSecurityCode.setText(millisUntilFinished / 1000 + "(s)");
                    }

                    @Override
                    public void onFinish() {
                        // Restores the idle label and color and nulls the timer, which lets the
                        // button request a code again.
                        btnGetSecurityCode.setText("获取验证码");
                        btnGetSecurityCode.setTextColor(Color.parseColor("#E3B12A"));
                        timer = null;
                    }
                }.start();
                // The countdown starts before the request, so the error handler can cancel it and
                // reset the button right away.
                getSecurityCode();
                break;

            case R.id.btnSubmit:
                if (StringUtil.isStringNullOrEmpty(etUserName.getText().toString())) {
                    ViewUtil.toastMsg(this, etUserName.getHint().toString());
                    return;
                }
                // Both the phone number and the code must be non-empty before either request is
                // made.
                if (StringUtil.isStringNullOrEmpty(etSecurityCode.getText().toString())) {
                    ViewUtil.toastMsg(this, etSecurityCode.getHint().toString());
                    return;
                }
                // Bind mode skips the protocol check, because initView hides the protocol row in
                // that mode.
                if (ACTION_WX_BIND.equals(mAction)) {
                    doWeiXinBind();
                } else {
                    if (!ckProtocol.isChecked()) {
                        ViewUtil.toastMsg(this, R.string.ebei_register_protocol);
                        return;
                    }
                    doRegister();
                }
                break;
        }
    }

    private void initView() {
        PublicUtil.initStatusBar(this, R.color.ebei_transparent);
        TextView tvTitle = findViewById(R.id.tv_title_tag);
        tvTitle.getPaint().setFakeBoldText(true);
        // In bind mode the title and button are relabeled, and the protocol row is made INVISIBLE,
        // which keeps its space in the layout.
        if (ACTION_WX_BIND.equals(mAction)) {
            tvTitle.setText("绑定手机号");
            btnSubmit.setText("绑定");
            findViewById(R.id.viewProtocol).setVisibility(View.INVISIBLE);
        }
        // Every request method calls through commonServiceRx, so initView must have run first.
        commonServiceRx = HttpService.getInstance().getRxGsonRetrofit().create(HttpCommonServiceRx.class);
    }

    private void getSecurityCode() {
        // The dialog is shown only while the activity is not finishing; mProgressDialog holds the
        // latest one so the callbacks can dismiss it.
        if (!this.isFinishing()) {
            mProgressDialog = ViewUtil.showProgressDialog(this);
        }
        Map<String, String> params = new HashMap<>();
        // The phone number is sent under "mobiles", together with the app id as "projectType".
        params.put("mobiles", etUserName.getText().toString());
        params.put("projectType", PublicUtil.getAppId());
        Call<ResponseBody> call = commonServiceRx.getSecurityCode(params);
        HttpService.getInstance().executeHttp(this, call, new HttpListener<BaseModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(EbeiErrorCode ebeiErrorCode) {
                String errorMsg = ebeiErrorCode.getErrorMsg();
                // When the error has no message, a fixed fallback text is shown.
                if (StringUtil.isStringNullOrEmpty(errorMsg)) {
                    errorMsg = "发送失败";
                }
                if (!RegisterActivity.this.isFinishing()) {
                    ViewUtil.dismissDialog(mProgressDialog);
                }
                ViewUtil.toastMsg(mContext, errorMsg);
                // A failed request cancels the countdown and restores the button, so the user can
                // retry at once.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                    btnGetSecurityCode.setText("获取验证码");
                    btnGetSecurityCode.setTextColor(Color.parseColor("#E3B12A"));
                }
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                if (!RegisterActivity.this.isFinishing()) {
                    ViewUtil.dismissDialog(mProgressDialog);
                }
                // The success toast needs status "200"; any other status only dismisses the dialog
                // and shows nothing.
                if ("200".equals(baseModel.getStatus())) {
                    ViewUtil.toastMsg(mContext, "发送成功");
                }
            }
        }, BaseModel.class, false);
    }

    private void doRegister() {
        if (!this.isFinishing()) {
            mProgressDialog = ViewUtil.showProgressDialog(this);
        }
        Map<String, String> params = new HashMap<>();
        params.put("phoneNumber", etUserName.getText().toString());
        params.put("code", etSecurityCode.getText().toString());
        // The same map goes to both generateParams and generateHeaders, so the request body and
        // the headers are built from one parameter set.
        Call<ResponseBody> call = commonServiceRx.doRegister(HttpService.generateParams(params), HttpService.generateHeaders(params));
        HttpService.getInstance().executeHttp(this, call, new HttpListener<BaseModel>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(EbeiErrorCode ebeiErrorCode) {
                String errorMsg = ebeiErrorCode.getErrorMsg();
                if (StringUtil.isStringNullOrEmpty(errorMsg)) {
                    errorMsg = getString(R.string.ebei_register_failure);
                }
                if (!RegisterActivity.this.isFinishing()) {
                    ViewUtil.dismissDialog(mProgressDialog);
                }
                ViewUtil.toastMsg(mContext, errorMsg);
            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                if (!RegisterActivity.this.isFinishing()) {
                    ViewUtil.dismissDialog(mProgressDialog);
                }
                // This failure text is shown unless parsing yields a user with a non-empty token;
                // a null model, a non-200 status or a parse exception all fall through to it.
                String reason = getString(R.string.ebei_register_failure);
                if (null != baseModel && "200".equals(baseModel.getStatus())) {
                    ViewUtil.toastMsg(mContext, R.string.ebei_register_success);
                    Object object = baseModel.getData();
                    if (null != object) {
                        try {
                            User user = new User();
                            // The data object is written back to JSON with Gson so that org.json
                            // can read its "member", "token" and "owner" entries.
                            String json = new Gson().toJson(object);
                            JSONObject jsonObject = new JSONObject(json);
                            user.initWithJson(jsonObject.optString("member"));
                            user.setToken(jsonObject.optString("token"));
                            // The token is stored and the login marked online only when the token
                            // is non-empty; an empty token falls through to the failure toast.
                            if (!StringUtil.isStringNullOrEmpty(user.getToken())) {
                                SPManager.getInstance(mContext).put("token", user.getToken());
                                SPManager.getInstance(mContext).put("isLoginOffline", false);

                                List<Owner> ownerInfos = new ArrayList<>();
                                //代表业主
                                JSONArray ownerArray = jsonObject.optJSONArray("owner");
                                // A missing "owner" array leaves the owner list empty, and entries
                                // that Gson turns into null are skipped.
                                if (ownerArray != null) {
                                    for (int i = 0; i < ownerArray.length(); i++) {
                                        String ownerJson = ownerArray.optString(i);
                                        Owner owner = new Gson().fromJson(ownerJson, Owner.class);
                                        if (null != owner) {
                                            ownerInfos.add(owner);
                                        }
                                    }
                                }
                                user.setOwnerInfos(ownerInfos);

                                loginSuccess(user);
                                return;
                            }
                        } catch (Exception e) {
                        }
                    }
                }

                ViewUtil.toastMsg(mContext, reason);
            }
        }, BaseModel.class, false);
    }

    public void doWeiXinBind() {
        // The stored token is cleared before the bind request goes out.
        SPManager.getInstance(mContext).put("token", "");
        Map<String, String> params = new HashMap<>();
        // Requires the intent's user, since its company id and union id identify the account to
        // bind.
        params.put("companyId", user.getCompanyId());
        params.put("phone", etUserName.getText().toString());
        params.put("code", etSecurityCode.getText().toString());
        params.put("unionId", user.getUnionId());
        Call<ResponseBody> call = commonServiceRx.doBindWechat(HttpService.generateParams(params), HttpService.generateHeaders(params));
        // The response is handled as a raw String and parsed by hand, in onDoInBackground and
        // again in onSuccess.
        HttpService.getInstance().executeHttp(mContext, call, new HttpListener<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(EbeiErrorCode ebeiErrorCode) {
                String errorMsg = ebeiErrorCode.getErrorMsg();
                if (StringUtil.isStringNullOrEmpty(errorMsg)) {
                    errorMsg = mContext.getString(R.string.ebei_login_failure);
                }
                ViewUtil.toastMsg(mContext, errorMsg);
            }

            @Override
            public void onDoInBackground(String response) {
                super.onDoInBackground(response);
                if (!StringUtil.isStringNullOrEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String jsonData = jsonObject.optString("data");
                        if (!StringUtil.isStringNullOrEmpty(jsonData)) {
                            User user = new User();
                            user.initWithJson(jsonData);
                            if (!StringUtil.isStringNullOrEmpty(user.getToken())) {
                                SPManager.getInstance(mContext).put("token", user.getToken());
                                SPManager.getInstance(mContext).put("isLoginOffline", false);
                                loginSuccess(user);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onSuccess(String jsonRet) {
                // Starts from a generic failure text; the server's "message" replaces it when
                // present, and either way it is passed to onError as the toast text.
                String reason = mContext.getString(R.string.ebei_operate_failure);
                if (!StringUtil.isStringNullOrEmpty(jsonRet)) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonRet);
                        String jsonData = jsonObject.optString("data");
                        if (!StringUtil.isStringNullOrEmpty(jsonData)) {
                            User user = new User();
                            user.initWithJson(jsonData);
                            if (!StringUtil.isStringNullOrEmpty(user.getToken())) {
                                loginSuccess(user);
                                return;
                            }
                        }
                        // Reached only when no user with a token was parsed, so any message the
                        // server sent is shown in place of the generic text.
                        if (!StringUtil.isStringNullOrEmpty(jsonObject.optString("message"))) {
                            reason = jsonObject.optString("message");
                        }
                    } catch (Exception e) {
                    }
                }
                // The failure is sent through onError so that every failure shows its toast in one
                // place.
                EbeiErrorCode ebeiErrorCode = new EbeiErrorCode();
                ebeiErrorCode.setErrorMsg(reason);
                onError(ebeiErrorCode);
            }
        }, String.class);
    }

    /**
     * Marks the user logged in with status "1", sets it as the application-wide user and saves it,
     * then opens UserInfoCompleteActivity with the user. It finishes this screen so that Back does
     * not return to it.
     */
    public void loginSuccess(User user) {
        user.setLoginStatus("1");
        EbeiApplication.setUser(user);
        UserDao.getInstance().insertOrUpdate(user);

        Intent intent = new Intent(mContext, UserInfoCompleteActivity.class);
        intent.putExtra("user", user);
        startActivity(intent);
        finish();
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so the two calls stay paired over the
     * activity's lifetime.
     */
    private void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvifen.community.ACTION_EXIT_APP");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * A field initializer, so the receiver already exists when onCreate registers it.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.talvifen.community.ACTION_EXIT_APP".equals(intent.getAction())) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        // Cancelling the countdown stops further ticks from writing to the button after the
        // activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }
}
