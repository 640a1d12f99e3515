/*
 * Shared helpers for screens: status-bar setup, MIME and version lookups, a once-a-run update
 * check and logout. checkVersionOnce sends its request through HttpService, compares versions with
 * isNewerVersion and offers the download in a dialog. doLogout undoes the login in preferences and
 * in UserDao, sends the exit broadcast and opens LoginActivity.
 */
package com.talvifen.doorapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.talvifen.doorapp.application.EbeiApplication;
import com.talvifen.doorapp.domain.User;
import com.talvifen.doorapp.domain.dao.UserDao;
import com.talvifen.doorapp.http.EbeiErrorCode;
import com.talvifen.doorapp.http.HttpListener;
import com.talvifen.doorapp.http.HttpService;
import com.talvifen.doorapp.http.service.HttpCommonServiceRx;
import com.talvifen.doorapp.view.homepage.LoginActivity;
import com.talvifen.library.ui.dialog.CommonAlertDialogFragment;
import com.talvifen.library.util.SPManager;
import com.talvifen.library.util.ViewUtil;

import org.json.JSONObject;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;

public class PublicUtil {

    /** This app's id at the back-end server. */
    private static final String APP_ID = "122";

    /**
     * Draws the screen under the status bar, which gets the colour colorRes.
     */
    public static void initStatusBar(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        // LAYOUT_FULLSCREEN lets the content extend under the status bar, and LAYOUT_STABLE keeps
        // the insets fixed as bars show and hide.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        // getColor with a theme argument needs API 23 or later.
        window.setStatusBarColor(activity.getResources().getColor(colorRes, null));
    }

    public static String getMimeType(String path) {
        // Judged by the file name's extension only; null when the extension is unknown.
        return URLConnection.guessContentTypeFromName(path);
    }

    public static String getAppId() {
        return APP_ID;
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Asks the server for the latest version, once a run; a newer one than this app's shows a dialog whose OK
     * opens its download URL.
     */
    public static void checkVersionOnce(final Activity activity) {
        EbeiApplication application = (EbeiApplication) activity.getApplication();
        // The flag is set before the request, so a failed or unanswered check is not retried in
        // this run.
        if (application.isVersionChecked) return;
        application.isVersionChecked = true;
        Map<String, String> params = new HashMap<>();
        params.put("appId", APP_ID);
        params.put("platform", "android");
        HttpCommonServiceRx service = HttpService.getInstance().getRxGsonRetrofit().create(HttpCommonServiceRx.class);
        // executeHttp with String.class hands onSuccess the raw body text.
        Call<ResponseBody> call = service.getAppVersion(HttpService.generateParams(params), HttpService.generateHeaders(params));
        HttpService.getInstance().executeHttp(activity, call, new HttpListener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                JSONObject data;
                try {
                    // An answer that is not JSON or has no data object ends the check silently.
                    data = new JSONObject(response).getJSONObject("data");
                } catch (Exception e) {
                    return;
                }
                // A missing version reads as "", which isNewerVersion takes as 0, less than a
                // current version such as 1.0.
                if (!isNewerVersion(data.optString("version"), getVersionName(activity))) return;
                final String url = data.optString("url");
                CommonAlertDialogFragment dialog = ViewUtil.getAlertDialog(activity, "发现新版本", data.optString("description"),
                        new CommonAlertDialogFragment.OnBtnClickListener() {
                            @Override
                            public void onClick(View view, CommonAlertDialogFragment dialog) {
                                ViewUtil.dismissDialog(dialog);
                                // The URL opens in an app that handles ACTION_VIEW for it.
                                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }, null, "立即更新", "以后再说");
                ViewUtil.showCommonDialog(activity, dialog);
            }

            @Override
            public void onError(EbeiErrorCode errorCode) {
            }
        }, String.class);
    }

    /**
     * Compares dotted versions part by part, as numbers.
     */
    static boolean isNewerVersion(String version, String current) {
        // split takes a regex, so the dot is escaped.
        String[] parts = version.split("\\.");
        String[] currentParts = current.split("\\.");
        // Missing parts count as 0, and the first differing part decides: 1.10.0 against 1.9.3 is
        // newer since 10 > 9, while 2.0 against 2.0.0 is equal and so not newer.
        for (int i = 0; i < Math.max(parts.length, currentParts.length); i++) {
            int part = i < parts.length ? parseInt(parts[i]) : 0;
            int currentPart = i < currentParts.length ? parseInt(currentParts[i]) : 0;
            if (part != currentPart) {
                return part > currentPart;
            }
        }
        return false;
    }

    private static int parseInt(String text) {
        try {
            // Text that is not a whole number, such as 3-beta, counts as 0.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Logs the user out: clears the token, marks the login offline, closes the open screens and shows the login form.
     */
    public static void doLogout(Context context) {
        SPManager.getInstance(context).put("token", "");
        SPManager.getInstance(context).put("isLoginOffline", true);
        SPManager.getInstance(context).put("isLoginOfflineRemind", true);
        // Once marked "0", the user is no longer found by getLoginUser, while the row and its data
        // stay.
        User user = UserDao.getInstance().getLoginUser();
        if (user != null) {
            user.setLoginStatus("0");
            UserDao.getInstance().insertOrUpdate(user);
        }
        // Each CordovaBaseActivity finishes on this action.
        context.sendBroadcast(new Intent("com.talvifen.community.ACTION_EXIT_APP"));
        // with ACTION_MAIN the login screen shows its form once its welcome is over
        Intent intent = new Intent(Intent.ACTION_MAIN).setClass(context, LoginActivity.class);
        intent.putExtra("isLogout", true);
        // NEW_TASK is needed when context is not an activity, such as the application from
        // EbeiApplication.getContext.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
