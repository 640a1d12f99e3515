/*
 * Sends the app's HTTP requests through one lazily built Retrofit client, each on a pooled
 * background thread, and reports to an HttpListener. onStart and then onSuccess or onError run on
 * the main thread, and onDoInBackground runs on the worker. executeHttp and downloadFile differ
 * only in the BodyReader that turns a successful body into the result. A 401 answer on a request
 * that checks the token also marks the login offline and shows a logout dialog, registered in
 * EbeiApplication under a tag so that repeated 401s do not stack dialogs.
 */
package com.talvifen.doorapp.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.talvifen.doorapp.R;
import com.talvifen.doorapp.application.EbeiApplication;
import com.talvifen.doorapp.http.service.HttpCommonServiceRx;
import com.talvifen.doorapp.util.PublicUtil;
import com.talvifen.library.ui.dialog.CommonAlertDialogFragment;
import com.talvifen.library.util.FileUtil;
import com.talvifen.library.util.SPManager;
import com.talvifen.library.util.ViewUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HttpService {

    /** The HTTP status of the server's answer that the token sent is no longer valid. */
    private static final int CODE_TOKEN_INVALID = 401;
    private static HttpService instance;
    /**
     * Cached pool: requests run in parallel, each on an idle or new thread, so answers may arrive
     * in any order.
     */
    private final Executor executor = Executors.newCachedThreadPool();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Retrofit retrofit;

    private interface BodyReader<T> {
        T read(ResponseBody body) throws IOException;
    }

    public static synchronized HttpService getInstance() {
        if (instance == null) {
            instance = new HttpService();
        }
        return instance;
    }

    /**
     * @return the client of the server that the base_url setting names
     */
    public synchronized Retrofit getRxGsonRetrofit() {
        if (retrofit == null) {
            // No converter factory is added, so every call returns a raw ResponseBody and parsing
            // is left to the BodyReader; the base URL is read once, when the client is built.
            retrofit = new Retrofit.Builder().baseUrl(EbeiApplication.getContext().getString(R.string.base_url)).build();
        }
        return retrofit;
    }

    /**
     * Drops the client, so that the next request builds it anew.
     */
    public synchronized void resetHttp() {
        // Services created from the old client keep using it; only those created after this call
        // see a changed base_url.
        retrofit = null;
    }

    /**
     * @return a copy of the request's fields, null values as ""
     */
    public static Map<String, String> generateParams(Map<String, String> params) {
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Retrofit rejects null values in a @FieldMap, so {"code": null} becomes {"code": ""}.
            result.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        return result;
    }

    /**
     * @return the request's headers: the stored token
     */
    public static Map<String, String> generateHeaders(Map<String, String> params) {
        Map<String, String> headers = new HashMap<>();
        // params is not read; every request carries the token saved under "token", or "" when none
        // is saved.
        headers.put("token", SPManager.getInstance(EbeiApplication.getContext()).get("token", ""));
        return headers;
    }

    public <T> void executeHttp(Context context, Call<ResponseBody> call, HttpListener<T> listener, Class<T> clazz) {
        executeHttp(context, call, listener, clazz, true);
    }

    /**
     * Sends the request off the main thread and hands the answer, read as clazz (String as it is, else by Gson),
     * to the listener.
     *
     * @param isCheckToken whether an answer that the token is no longer valid logs the user out
     */
    @SuppressWarnings("unchecked")
    public <T> void executeHttp(Context context, Call<ResponseBody> call, HttpListener<T> listener, final Class<T> clazz,
                                boolean isCheckToken) {
        execute(context, call, listener, isCheckToken, new BodyReader<T>() {
            @Override
            public T read(ResponseBody body) throws IOException {
                String text = body.string();
                // string() reads the whole body into memory; Gson gives null for an empty text.
                return clazz == String.class ? (T) text : new Gson().fromJson(text, clazz);
            }
        });
    }

    /**
     * Writes the file at url to path; onSuccess gets the path.
     */
    public void downloadFile(Context context, HttpListener<String> listener, Object tag, String url, final String path) {
        Call<ResponseBody> call = getRxGsonRetrofit().create(HttpCommonServiceRx.class).downloadFile(url, tag);
        execute(context, call, listener, false, new BodyReader<String>() {
            @Override
            public String read(ResponseBody body) throws IOException {
                // The streamed body is written straight to the file; a failed write throws and
                // ends in onError.
                FileUtil.writeFile(body.byteStream(), new File(path));
                return path;
            }
        });
    }

    private <T> void execute(final Context context, final Call<ResponseBody> call, final HttpListener<T> listener,
                             final boolean isCheckToken, final BodyReader<T> reader) {
        // When called on the main thread, onStart runs at once, before the request is handed to
        // the executor.
        runOnMain(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String errorMsg;
                try {
                    Response<ResponseBody> response = call.execute();
                    // Success is any 2xx HTTP status; the body's own status field is not looked at
                    // here and is left to the listener.
                    if (response.isSuccessful()) {
                        // An exception thrown while reading the body or in onDoInBackground falls
                        // to the outer catch and becomes onError, never onSuccess.
                        final T result = reader.read(response.body());
                        listener.onDoInBackground(result);
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                listener.onSuccess(result);
                            }
                        });
                        return;
                    }
                    // The logout dialog is posted, but the request still goes on to onError, so
                    // the caller hears of the failure too.
                    if (isCheckToken && response.code() == CODE_TOKEN_INVALID) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                onTokenInvalid(context);
                            }
                        });
                    }
                    errorMsg = "请求失败(" + response.code() + ")";
                    try {
                        // A JSON error body with "message" replaces the status-code text, while a
                        // non-JSON body keeps it; for example, a 500 with an HTML page ends in the
                        // text with 500.
                        errorMsg = new JSONObject(response.errorBody().string()).optString("message", errorMsg);
                    } catch (JSONException e) {
                    }
                } catch (Exception e) {
                    // Any exception, such as no network, a timeout or a missing error body, ends
                    // here with the fixed network-failure text.
                    errorMsg = "网络请求失败";
                }
                final EbeiErrorCode errorCode = new EbeiErrorCode();
                errorCode.setErrorMsg(errorMsg);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(errorCode);
                    }
                });
            }
        });
    }

    private void runOnMain(Runnable runnable) {
        // On the main thread the listener runs inline rather than waiting for a later loop turn.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * The user has logged in elsewhere: marks the login offline and shows the named dialog whose OK logs out.
     */
    private void onTokenInvalid(Context context) {
        SPManager.getInstance(context).put("isLoginOffline", true);
        SPManager.getInstance(context).put("isLoginOfflineRemind", false);
        // One dialog per tag: while it is registered, further 401s only set the flags.
        if (EbeiApplication.getDialog("tokenValidDialog") != null) return;
        // The newest live activity hosts the dialog; when none is alive, this is the application
        // context.
        final Context topContext = EbeiApplication.getContext();
        CommonAlertDialogFragment dialog = ViewUtil.getAlertDialog(topContext, "",
                topContext.getString(R.string.login_with_another_client), new CommonAlertDialogFragment.OnBtnClickListener() {
                    @Override
                    public void onClick(View view, CommonAlertDialogFragment dialog) {
                        ViewUtil.dismissDialog(dialog);
                        PublicUtil.doLogout(topContext);
                    }
                }, null, "", "");
        // With cancel hidden, the button offered is OK, which logs out.
        dialog.setCancelButtonVisible(false);
        EbeiApplication.addDialog("tokenValidDialog", dialog);
        ViewUtil.showCommonDialog(topContext, dialog);
    }
}
