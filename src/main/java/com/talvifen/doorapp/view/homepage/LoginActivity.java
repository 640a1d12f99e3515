/*
 * Runs the app's launch and sign-in screen. It shows a short welcome view, then a guide pager on
 * the first launch only, then a cached full-screen advertisement with a countdown, and finally
 * either the login form or a jump to the H5 home page. welcomeRunnable and the callbacks
 * loginSuccess and showLoginFrame coordinate through shared boolean flags. Each callback returns
 * early until isWelcomeFinish is set, so whichever side finishes last moves the screen on. Account
 * login goes through the injected presenter. WeChat login takes a code from a broadcast, posts it
 * to the server itself, and stores the returned token and user.
 */
package com.talvifen.doorapp.view.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.talvifen.doorapp.R;
import com.talvifen.doorapp.application.EbeiApplication;
import com.talvifen.doorapp.domain.User;
import com.talvifen.doorapp.domain.dao.UserDao;
import com.talvifen.doorapp.http.EbeiErrorCode;
import com.talvifen.doorapp.http.HttpListener;
import com.talvifen.doorapp.http.HttpService;
import com.talvifen.doorapp.http.service.HttpCommonServiceRx;
import com.talvifen.doorapp.util.H5Util;
import com.talvifen.doorapp.util.MtaUtil;
import com.talvifen.doorapp.util.PublicUtil;
import com.talvifen.doorapp.view.BaseActivity;
import com.talvifen.doorapp.view.homepage.mvppresenter.LoginPresenterModule;
import com.talvifen.doorapp.view.homepage.mvpview.DaggerLoginComponent;
import com.talvifen.doorapp.view.homepage.mvpview.LoginContract;
import com.talvifen.doorapp.wechat.WechatShareManager;
import com.talvifen.library.ui.dialog.CommonAlertDialogFragment;
import com.talvifen.library.util.CommonUtil;
import com.talvifen.library.util.FileUtil;
import com.talvifen.library.util.SPManager;
import com.talvifen.library.util.StringUtil;
import com.talvifen.library.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import me.relex.circleindicator.CircleIndicator;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

public class LoginActivity extends BaseActivity implements LoginContract.View {

    @BindView(R.id.btnLogin)
    TextView btnLogin;
    @BindView(R.id.etUserName)
    EditText etUserName;
    @BindView(R.id.etPassword)
    EditText etPassword;
    @BindView(R.id.loginFrame)
    RelativeLayout loginFrame;
    @BindView(R.id.guide_page)
    RelativeLayout guidePage;
    @BindView(R.id.advertisementImage)
    ImageView mAdvertisementImage;
    @BindView(R.id.timeCountText)
    TextView mTimeCountText;
    @BindView(R.id.advertisementView)
    View mAdvertisementView;
    @BindView(R.id.welcomeView)
    View welcomeView;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.indicator)
    CircleIndicator indicator;

    @Inject
    LoginContract.Presenter presenter;

    private Context mContext;
    /**
     * Action of the starting intent. Only ACTION_MAIN gets the 2000 ms welcome delay, the local
     * advertisement and the refresh of the advertisement from the web.
     */
    private String mAction;
    /**
     * Id paired with the advertisement. It is read from the cached value when the local ad is
     * shown and from the server on refresh, and it is appended to commodityDetail/ when the ad was
     * tapped.
     */
    private String gmId;

    /**
     * Guide images from the APK assets, one page each; only the last page shows the button that
     * moves on.
     */
    private String[] images = {"file:///android_asset/images/img_loading_one.png", "file:///android_asset/images/img_loading_two.png", "file:///android_asset/images/img_loading_three.png"};
    private List<View> mViewList = new ArrayList<>();
    private PagerAdapter adapter;
    /**
     * The five-second advertisement countdown. It is cancelled and set to null on skip and on ad
     * tap, and cancelled again in onDestroy.
     */
    private CountDownTimer timer;

    private boolean isLogout;
    /**
     * Passed to the home page. welcomeRunnable sets it true on the logged-in path and false when
     * the login form is shown, and setIsHomeShowVersionUpdateDialog can overwrite it.
     */
    private boolean isHomeShowVersionDialog = false;
    /**
     * Set once the welcome delay ends, or at once when the screen was not started with
     * ACTION_MAIN. loginSuccess and showLoginFrame change nothing on screen until it is true.
     */
    private boolean isWelcomeFinish = false;
    private boolean isViewInitFinish = false;
    /**
     * Remembers a login that completed during the welcome delay, so that welcomeRunnable can
     * finish it afterwards.
     */
    private boolean isLoginSuccess = false;
    /**
     * The version check needs both this and isGranted to be true; whichever of them is set last
     * calls checkVersion.
     */
    private boolean isNeedCheckVersion = false;
    private boolean isCheckVersionFinish = false;
    private boolean isGranted = false;
    /**
     * True once the advertisement stage is over or must be skipped: the guide was added, the login
     * form was requested, or the ad was skipped, tapped or finished. It stops welcomeRunnable and
     * loginSuccess from loading the ad again.
     */
    private boolean isLoadAdvertisement;
    /**
     * Set by tapping the ad and never cleared here. After login it suppresses the success toast
     * and opens the commodity page for gmId.
     */
    private boolean isAdvertisementClick;

    private CommonAlertDialogFragment mProgressDialog;

    private Handler mHandler = new Handler();
    /**
     * Central step of the launch sequence. It runs after the welcome delay and is reposted
     * whenever a stage ends: the guide button, the ad countdown, skip, or an ad tap. The branches
     * are checked in order: first launch shows the guide; otherwise an ad not yet handled is
     * loaded; otherwise a completed login is finished; otherwise the login form is shown.
     */
    private Runnable welcomeRunnable = new Runnable() {
        @Override
        public void run() {
            isWelcomeFinish = true;
            int loadingCount = SPManager.getInstance(mContext).get("LoadingCount", 0);
            // LoadingCount 0 means the guide was never shown. initIndicator writes 1, so the guide
            // appears on the first launch only.
            if (loadingCount == 0) {
                initIndicator();
                isLoadAdvertisement = true;
            } else if (guidePage.getVisibility() != View.VISIBLE && !isLoadAdvertisement) {
                loadAdvertisement();
            } else if (isLoginSuccess) {
                // Refreshes the cached ad file for a later launch; this launch only ever reads the
                // local copy.
                if (Intent.ACTION_MAIN.equals(mAction) && CommonUtil.isNetworkAvailable(mContext)) {
                    loadAdvertisementFromWeb();
                }
                isHomeShowVersionDialog = true;
                loginSuccess();
            } else {
                guidePage.setVisibility(View.GONE);
                showLoginFrame();
                isHomeShowVersionDialog = false;
                // The version check also waits for the permission result; onPermissionResult
                // covers a grant that arrives after this point.
                isNeedCheckVersion = true;
                if (isGranted) {
                    checkVersion();
                }
            }
        }
    };

    /**
     * Exit broadcasts and userInfoCompleteSuccess close this screen. A WeChat login broadcast with
     * a non-empty weChatCode starts doWeiXinLogin, and an empty code only shows the failure toast.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.talvifen.community.ACTION_EXIT_APP".equals(action)) {
                LoginActivity.this.finish();
            } else if ("com.talvifen.community.ACTION_WEIXIN_LOGIN".equals(action)) {
                if (intent != null) {
                    String weChatCode = intent.getStringExtra("weChatCode");
                    if (StringUtil.isStringNullOrEmpty(weChatCode)) {
                        ViewUtil.toastMsg(mContext, R.string.ebei_login_failure);
                    } else {
                        doWeiXinLogin(weChatCode);
                    }
                }
            } else if ("userInfoCompleteSuccess".equals(action)) {
                LoginActivity.this.finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The bundle is null on a fresh start, so one is created to carry IS_FIT_STATUS_BAR=false
        // into BaseActivity.onCreate.
        if (savedInstanceState == null) {
            savedInstanceState = new Bundle();
        }
        savedInstanceState.putBoolean("IS_FIT_STATUS_BAR", false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ebei_activity_login);
        MtaUtil.startMTA(this);
        ButterKnife.bind(this);
        // Injection happens before initView, which may call presenter.autoLogin. ButterKnife
        // binding also comes earlier because initView uses the bound views.
        DaggerLoginComponent.builder()
                .loginPresenterModule(new LoginPresenterModule(this))
                .build()
                .inject(this);
        // Assigned before initView and registerBroadCast, since the runnable, the receiver and the
        // HTTP callbacks all use it.
        mContext = this;

        if (!CommonUtil.isNetworkAvailable(this)) {
            ViewUtil.toastMsg(this, R.string.ebei_network_disconnect);
        }

        EbeiApplication.removeAllDialog();

        new H5Util(mContext).updateLocalH5App();
        Intent intent = getIntent();
        if (intent != null) {
            // Read before initView, which uses it to choose the login form over auto-login.
            isLogout = intent.getBooleanExtra("isLogout", false);
        }
        initView();
        registerBroadCast();
    }

    @OnClick({R.id.btnLogin, R.id.tvForgetPassword, R.id.tvRegister, R.id.advertisementImage, R.id.timeCountText,
            R.id.btnLoginWX
    })
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLogin:
                // Both fields must be non-empty. The first empty one gets its own toast, and the
                // presenter is not called.
                if (StringUtil.isStringNullOrEmpty(etUserName.getText().toString())) {
                    ViewUtil.toastMsg(this, R.string.ebei_login_account_null);
                    return;
                }
                if (StringUtil.isStringNullOrEmpty(etPassword.getText().toString())) {
                    ViewUtil.toastMsg(this, R.string.ebei_login_password_null);
                    return;
                }
                presenter.doLogin(etUserName.getText().toString(), etPassword.getText().toString());
                break;
            case R.id.tvForgetPassword:
                // Request code 2 has no case in onActivityResult; only code 1 finishes this
                // screen.
                startActivityForResult(new Intent(this, ForgetPassordActivity.class), 2);
                break;
            case R.id.tvRegister:
                startActivityForResult(new Intent(this, RegisterActivity.class), 1);
                break;
            // Tapping the ad ends the countdown early and marks the click, so that after login the
            // commodity page for gmId opens. If the login form appears instead, the flag stays set
            // for a later login.
            case R.id.advertisementImage:
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                isLoadAdvertisement = true;
                isAdvertisementClick = true;
                mHandler.post(welcomeRunnable);
                break;
            // Skip works like an ad tap but does not mark a click.
            case R.id.timeCountText:
                if (timer != null) {
                    timer.cancel();
                }
                timer = null;
                isLoadAdvertisement = true;
                mHandler.post(welcomeRunnable);
                break;
            case R.id.btnLoginWX:
                // WeChat must be installed. The auth code comes back later through the
                // ACTION_WEIXIN_LOGIN broadcast handled by mBroadcastReceiver.
                if (!WechatShareManager.getInstance(mContext).isWeixinAvailable(mContext)) {
                    ViewUtil.toastMsg(mContext, "请安装微信");
                    return;
                }
                getWeiXinCode();
            default:
                break;
        }
    }

    /**
     * @Description: 初始化界面及登录状态
     */
    private void initView() {
        PublicUtil.initStatusBar(this, R.color.ebei_transparent);
        ((TextView) findViewById(R.id.tv_title_tag)).getPaint().setFakeBoldText(true);
        // Both flags default to true, so a fresh install with no saved values shows the login form
        // and no remote-login dialog.
        boolean isOfflineLogin = SPManager.getInstance(this).get("isLoginOffline", true);
        boolean isOfflineRemind = SPManager.getInstance(this).get("isLoginOfflineRemind", true);
        // A false reminder flag triggers a one-time dialog about a login on another client. The
        // flag is reset to true at once, and the dialog's button logs out.
        if (!isOfflineRemind) {
            SPManager.getInstance(this).put("isLoginOfflineRemind", true);
            final Context context = EbeiApplication.getContext();
            CommonAlertDialogFragment dialogFragment = ViewUtil.getAlertDialog(
                    context, "", context.getString(R.string.login_with_another_client), new CommonAlertDialogFragment.OnBtnClickListener() {
                        @Override
                        public void onClick(View view, CommonAlertDialogFragment dialog) {
                            ViewUtil.dismissDialog(dialog);
                            PublicUtil.doLogout(context);
                        }
                    }, null, "", "");
            dialogFragment.setCancelButtonVisible(false);
            ViewUtil.showCommonDialog(context, dialogFragment);
            loginFrame.setVisibility(View.VISIBLE);
        } else if (isLogout || isOfflineLogin) {
            String account = SPManager.getInstance(EbeiApplication.getTopActivity()).get("userAccount", "");
            showUserAccount(account, "");
            showLoginFrame();
        } else {
            // Otherwise the form stays hidden while the presenter tries an automatic login.
            loginFrame.setVisibility(View.GONE);
            presenter.autoLogin(this);
        }
        Intent intent = getIntent();
        if (intent != null) {
            mAction = intent.getAction();
        }
        // Launcher starts wait 2000 ms on the welcome view. Other starts skip it and set
        // isWelcomeFinish at once, so presenter callbacks act immediately.
        if (Intent.ACTION_MAIN.equals(mAction)) {
            mHandler.postDelayed(welcomeRunnable, 2000);
        } else {
            isWelcomeFinish = true;
            welcomeView.setVisibility(View.GONE);
        }
    }

    /**
     * @Description: 检查更新
     */
    private void checkVersion() {
        // The guard keeps PublicUtil.checkVersionOnce to one call, even if both welcomeRunnable
        // and onPermissionResult reach it.
        if (isCheckVersionFinish) return;
        isCheckVersionFinish = true;
        PublicUtil.checkVersionOnce(LoginActivity.this);
    }

    @Override
    public void onPermissionResult(boolean isGranted) {
        super.onPermissionResult(isGranted);
        this.isGranted = isGranted;
        if (isNeedCheckVersion) {
            checkVersion();
        }
    }

    /**
     * @Description: 初始化引导页
     */
    private void initIndicator() {
        // Written before the pages are built, so the guide is shown only on the first launch even
        // if the user leaves it midway.
        SPManager.getInstance(this).put("LoadingCount", 1);
        for (int i = 0; i < images.length; i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_loading_page, null);
            ImageView imageView = view.findViewById(R.id.iv_loading_page);
            TextView textView = view.findViewById(R.id.tv_go_next);
            Glide.with(this).load(images[i]).into(imageView);
            // Only the last of the three pages shows the next button, which reposts
            // welcomeRunnable to leave the guide.
            if (i == images.length - 1) {
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mHandler.post(welcomeRunnable);
                }
            });
            mViewList.add(view);
        }
        // The adapter serves the three prebuilt views. instantiateItem adds the stored view and
        // returns it as the page key, so isViewFromObject is an identity check.
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return mViewList.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = mViewList.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(mViewList.get(position));
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewpager.setAdapter(adapter);
        indicator.setViewPager(viewpager);
        // The indicator observes the adapter's data set, so its dots follow the page count.
        adapter.registerDataSetObserver(indicator.getDataSetObserver());
        welcomeView.setVisibility(View.GONE);
        guidePage.setVisibility(View.VISIBLE);
    }


    @Override
    public void showProgress(String msg) {
        // msg is not displayed. The dialog is kept in a field so that dismissProgress can close
        // it.
        mProgressDialog = ViewUtil.showProgressDialog(this);
    }

    @Override
    public void dismissProgress() {
        ViewUtil.dismissDialog(mProgressDialog);
    }

    @Override
    public void showLoginResult(String msg) {
        // Empty messages are dropped instead of showing a blank toast.
        if (!StringUtil.isStringNullOrEmpty(msg)) {
            ViewUtil.toastMsg(this, msg);
        }
    }

    @Override
    public void loginSuccess() {
        isViewInitFinish = true;
        isLoginSuccess = true;

        HttpService.getInstance().resetHttp();

        // The guide and ad checks mirror welcomeRunnable. A login that completes after the welcome
        // delay still lets those stages run first; the end of each stage reposts welcomeRunnable.
        if (!isWelcomeFinish) return;
        int loadingCount = SPManager.getInstance(mContext).get("LoadingCount", 0);
        if (loadingCount == 0) {
            initIndicator();
            isLoadAdvertisement = true;
            return;
        } else if (guidePage.getVisibility() != View.VISIBLE && !isLoadAdvertisement) {
            loadAdvertisement();
            return;
        }

        // While a dialog registered as tokenValidDialog is open, the screen does not move on.
        if (EbeiApplication.getDialog("tokenValidDialog") != null) return;

        if (!isAdvertisementClick) {
            ViewUtil.toastMsg(this, R.string.ebei_login_success, 500);
        }

        MtaUtil.doLogin(this, etUserName.getText().toString());

        H5Util h5Util = new H5Util(mContext);
        Bundle args = new Bundle();
        args.putBoolean("isHomeShowVersionDialog", isHomeShowVersionDialog);
        // Opens the H5 home with the version-dialog flag. After an ad tap it also opens the
        // commodity page; for example, gmId 42 gives commodityDetail/42.
        h5Util.skipToCordovaView(null, args, false);
        if (isAdvertisementClick) {// open the commodity detail of the clicked advertisement
            h5Util.skipToCordovaView("commodityDetail/" + gmId);
        }

        // Reports success to any caller that started this screen for a result, then closes it.
        setResult(RESULT_OK, null);
        finish();
    }

    @Override
    public void setIsHomeShowVersionUpdateDialog(boolean isHomeShowVersionDialog) {
        this.isHomeShowVersionDialog = isHomeShowVersionDialog;
    }

    @Override
    public void showLoginFrame() {
        isViewInitFinish = true;
        isLoginSuccess = false;
        isLoadAdvertisement = true;

        if (!isWelcomeFinish) return;
        welcomeView.setVisibility(View.GONE);
        loginFrame.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUserAccount(String account, String password) {
        // Only the account field is filled; the password argument is ignored.
        etUserName.setText(StringUtil.getDefaultString(account));
    }

    private void registerBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talvifen.community.ACTION_EXIT_APP");
        filter.addAction("com.talvifen.community.ACTION_WEIXIN_LOGIN");
        filter.addAction("userInfoCompleteSuccess");
        // Registered in onCreate and unregistered in onDestroy, so it lives only as long as this
        // activity.
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 covers both registration and the WeChat bind page. Either one returning
        // RESULT_OK closes the login screen.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        // Removing the pending runnable and cancelling the countdown stop them from touching the
        // views of a destroyed activity.
        mHandler.removeCallbacks(welcomeRunnable);
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 加载广告页
     */
    private void loadAdvertisement() {
        // Only launcher starts show the local ad. Otherwise the ad stage is marked done and
        // welcomeRunnable runs at once; any pending copy is removed first so the step does not run
        // twice.
        if (Intent.ACTION_MAIN.equals(mAction)) {
            loadAdvertisementFromLocal();
        } else {
            isLoadAdvertisement = true;
            mHandler.removeCallbacks(welcomeRunnable);
            mHandler.post(welcomeRunnable);
        }
    }

    /**
     * 网络获取广告
     */
    private void loadAdvertisementFromWeb() {
        // Requests the start-page ad for the saved project. Only the first entry's picture and
        // gmId are used.
        HttpCommonServiceRx service = HttpService.getInstance().getRxGsonRetrofit().create(HttpCommonServiceRx.class);
        Map<String, String> params = new HashMap<>();
        params.put("projectId", SPManager.getInstance(mContext).get("projectId", ""));
        params.put("recommendType", "ad_startPage");

        Call<ResponseBody> call = service.getAPPAdvertisement(HttpService.generateParams(params), HttpService.generateHeaders(params));
        HttpService.getInstance().executeHttp(mContext, call, new HttpListener<String>() {
            @Override
            public void onSuccess(String response) {
                if (StringUtil.isStringNullOrEmpty(response)) return;

                String advertisementUrlT = "";
                try {
                    JSONObject jsObjWholeList = new JSONObject(response);
                    JSONArray jsArrList = jsObjWholeList.optJSONArray("data");
                    if (jsArrList != null && jsArrList.length() > 0) {
                        JSONObject advertisementObj = jsArrList.optJSONObject(0);
                        advertisementUrlT = advertisementObj.optString("picture");
                        try {
                            gmId = advertisementObj.optString("gmId");
                        } catch (Exception e) {

                        }
                    }
                } catch (Exception e) {

                }
                final String advertisementUrl = advertisementUrlT;
                if (StringUtil.isStringNullOrEmpty(advertisementUrl)) return;
                // The file name is the URL's last path segment, with .jpg added when it contains
                // no dot. For example, .../ads/banner gives banner.jpg, .../ads/a.gif gives a.gif,
                // and a URL ending in / gives .jpg.
                String fileName = advertisementUrl;
                if (advertisementUrl.contains("/")) {
                    String temp = advertisementUrl.substring(advertisementUrl.lastIndexOf("/"));
                    if (temp.length() > 0) {
                        fileName = temp.substring(1);
                    }
                }
                if (!fileName.contains(".")) {
                    fileName += ".jpg";
                }
                final String advertisementUrlOld = SPManager.getInstance(mContext).get("advertisementUrl", "");
                // Files are saved in the welcome folder of the external cache.
                final String filePath = CommonUtil.getExternalCacheFile(mContext, "welcome") + File.separator + fileName;
                HttpService.getInstance().downloadFile(mContext, new HttpListener<String>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(String response) {
                        // When the URL changed, the previously saved file is deleted before the
                        // new path is recorded. With the same URL the path is the same, so the
                        // download replaces the file.
                        if (!advertisementUrl.equals(advertisementUrlOld)) {
                            FileUtil.deleteFile(SPManager.getInstance(mContext).get("advertisementFile", ""));
                        }
                        // These three keys are what loadAdvertisementFromLocal reads on the next
                        // launcher start.
                        SPManager.getInstance(mContext).put("advertisementUrl", advertisementUrl);
                        SPManager.getInstance(mContext).put("advertisementFile", filePath);
                        SPManager.getInstance(mContext).put("advertisementId", gmId);
                    }

                    @Override
                    public void onError(EbeiErrorCode errorCode) {
                        mHandler.sendEmptyMessage(-1);
                    }
                }, null, advertisementUrl, filePath);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(EbeiErrorCode errorCode) {

            }
        }, String.class, false);
    }

    /**
     * 本地加载广告
     */
    private void loadAdvertisementFromLocal() {
        // Shows the ad only if the file saved by loadAdvertisementFromWeb still exists; otherwise
        // the stage is marked done.
        String advertisementFile = SPManager.getInstance(mContext).get("advertisementFile", "");
        if (FileUtil.fileExist(advertisementFile)) {
            // The pending welcome step is cancelled because the countdown's onFinish now drives
            // the next step.
            mHandler.removeCallbacks(welcomeRunnable);
            gmId = SPManager.getInstance(mContext).get("advertisementId", "");
            DrawableTypeRequest<String> request = Glide.with(this).load(advertisementFile);
            String mimeType = PublicUtil.getMimeType(advertisementFile);
            // GIF files are decoded as animations.
            if ("image/gif".equals(mimeType)) {
                request.asGif();
            }
            // The target size is the screen width by the screen height plus the status bar height,
            // so centerCrop covers the whole screen including the status bar area.
            request.override(ViewUtil.getScreenSize(this).widthPixels, ViewUtil.getScreenSize(this).heightPixels + ViewUtil.getStatusBarHeight(mContext)).dontAnimate()
                    .centerCrop().diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(mAdvertisementImage);
            welcomeView.setVisibility(View.GONE);
            mAdvertisementView.setVisibility(View.VISIBLE);
            // 加载广告页
            mTimeCountText.setText(5 + "跳过");
            // Counts down 5000 ms in 1000 ms ticks. The label shows whole seconds left; for
            // example, 3999 ms shows 3. onFinish then ends the ad stage.
            timer = new CountDownTimer(5 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    mTimeCountText.setText(millisUntilFinished / 1000 + "跳过");
                }

                @Override
                public void onFinish() {
                    isLoadAdvertisement = true;
                    mHandler.post(welcomeRunnable);
                }
            }.start();
        } else {
            isLoadAdvertisement = true;
            if (isWelcomeFinish) {
                mHandler.post(welcomeRunnable);
            }
        }
    }

    public void getWeiXinCode() {
        WechatShareManager.getInstance(mContext).doLogin();
    }

    /**
     * The saved token is cleared before the request. onDoInBackground stores the returned token
     * and user, while onSuccess decides where the screen goes.
     */
    public void doWeiXinLogin(String weChatCode) {
        SPManager.getInstance(mContext).put("token", "");
        HttpCommonServiceRx httpCommonServiceRx = HttpService.getInstance().getRxGsonRetrofit()
                .create(HttpCommonServiceRx.class);
        Map<String, String> params = new HashMap<>();
        params.put("appletId", PublicUtil.getAppId());
        params.put("code", weChatCode);
        Call<ResponseBody> call = httpCommonServiceRx.doLoginByWechat(HttpService.generateParams(params), HttpService.generateHeaders(params));
        HttpService.getInstance().executeHttp(mContext, call, new HttpListener<String>() {

            @Override
            public void onStart() {
                showProgress(mContext.getString(R.string.ebei_login_doing));
            }

            @Override
            public void onSuccess(String response) {
                String defaultErrorMsg = mContext.getString(R.string.ebei_login_failure);
                if (!StringUtil.isStringNullOrEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        String body = jsonObject.optString("data");
                        if (!StringUtil.isStringNullOrEmpty(body)) {
                            User user = new User();
                            user.initWithJson(body);
                            String isBind = user.getIsBind();
                            // Any isBind other than "1", including a missing value, opens the bind
                            // page instead of finishing the login.
                            if (!"1".equals(isBind)) {
                                dismissProgress();
                                doBindWeiXin(user);
                                return;
                            }

                            // A bound user with a token completes the login. Without a token, the
                            // server's message, or the default failure text if there is none, is
                            // shown through loginFail.
                            if (!StringUtil.isStringNullOrEmpty(user.getToken())) {
                                loginSuccess();
                                return;
                            }
                        }

                        String responseMsg = jsonObject.optString("message");
                        if (!StringUtil.isStringNullOrEmpty(responseMsg)) {
                            defaultErrorMsg = responseMsg;
                        }

                    } catch (Exception e) {

                    }
                }

                loginFail(defaultErrorMsg);
            }

            @Override
            public void onError(EbeiErrorCode ebeiErrorCode) {
                // Falls back to the generic failure text when the error carries no message.
                String errorMsg = ebeiErrorCode.getErrorMsg();
                if (StringUtil.isStringNullOrEmpty(errorMsg)) {
                    errorMsg = mContext.getString(R.string.ebei_login_failure);
                }

                loginFail(errorMsg);
            }

            @Override
            public void onDoInBackground(String response) {
                super.onDoInBackground(response);
                if (!StringUtil.isStringNullOrEmpty(response)) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        String body = jsonObject.optString("data");
                        if (!StringUtil.isStringNullOrEmpty(body)) {
                            User user = new User();
                            user.initWithJson(body);
                            if (!StringUtil.isStringNullOrEmpty(user.getToken())) {
                                SPManager.getInstance(mContext).put("token", user.getToken());
                                // isLoginOffline false makes the next start take initView's
                                // auto-login branch.
                                SPManager.getInstance(mContext).put("isLoginOffline", false);
                                loginSuccess(user);
                            }
                        }
                    } catch (Exception e) {

                    }
                }
            }
        }, String.class, false);
    }

    /**
     * 微信未绑定时跳转绑定页面
     */
    private void doBindWeiXin(User user) {
        // Uses request code 1, so a RESULT_OK from the bind page also finishes this screen.
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.setAction(RegisterActivity.ACTION_WX_BIND);
        intent.putExtra("user", user);
        startActivityForResult(intent, 1);
    }

    /**
     * Shows the message, reveals the login form and closes the progress dialog.
     */
    private void loginFail(String msg) {
        showLoginResult(msg);
        showLoginFrame();
        dismissProgress();
    }

    /**
     * Marks the user with login status "1", makes it the application's current user and saves it
     * to the local database.
     */
    public void loginSuccess(User user) {
        user.setLoginStatus("1");
        EbeiApplication.setUser(user);
        UserDao.getInstance().insertOrUpdate(user);
    }

}
