/*
 * Runs HttpService.executeHttp under Robolectric and checks what reaches the listener's onError.
 * Each test builds a Retrofit call and hands it to errorOf with an Answer listener, then blocks
 * until the listener marks itself done. setUp must run first, because executeHttp needs the
 * activity it starts. The token test also reads stored preferences and the application's dialog
 * registry, to see whether a voided token logs the user out only when token checking is on.
 */
package com.talvifen.doorapp.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.talvifen.doorapp.TestSupport;
import com.talvifen.doorapp.application.EbeiApplication;
import com.talvifen.doorapp.http.service.HttpCommonServiceRx;
import com.talvifen.library.util.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class HttpServiceTest {

    /**
     * Each JUnit test gets its own instance, so entries put here never carry over into the other
     * test.
     */
    private final Map<String, String> params = new HashMap<>();
    private Activity activity;

    /**
     * Listener that records how the call ended: onError keeps the message, and either outcome sets
     * isDone, which errorOf waits on.
     */
    static class Answer extends HttpListener<String> {
        /**
         * Stays null when onSuccess runs, so errorOf returns null for a call that succeeded.
         */
        String errorMsg;
        boolean isDone;

        @Override
        public void onStart() {
        }

        @Override
        public void onSuccess(String response) {
            isDone = true;
        }

        @Override
        public void onError(EbeiErrorCode errorCode) {
            errorMsg = errorCode.getErrorMsg();
            isDone = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        // executeHttp takes an activity, so the login screen is started before any call is made.
        activity = TestSupport.startLogin();
    }

    /**
     * Runs one call through HttpService and waits until the listener has an outcome, then returns
     * the error message, or null after a success; isCheckToken is passed through unchanged so the
     * token test can compare both settings.
     */
    private String errorOf(Call<ResponseBody> call, boolean isCheckToken) throws InterruptedException {
        Answer answer = new Answer();
        HttpService.getInstance().executeHttp(activity, call, answer, String.class, isCheckToken);
        TestSupport.waitUntil(() -> answer.isDone);
        return answer.errorMsg;
    }

    @Test
    public void failedRequestAndHttpErrorReachOnErrorWithMessage() throws Exception {
        params.put("account", TestSupport.newPhone());
        params.put("password", "x");
        // A freshly generated phone number has no account, so the login is refused with the
        // server's own message, which must arrive unchanged in onError.
        assertEquals("账号不存在", errorOf(TestSupport.service().doLogin(params, params), false));
        // The test expects no server on this local address, so the call fails before any response
        // and executeHttp reports its network-failure message instead.
        HttpCommonServiceRx closed = new Retrofit.Builder().baseUrl("http://127.0.0.1:1/").build().create(HttpCommonServiceRx.class);
        assertEquals("网络请求失败", errorOf(closed.doLogin(params, params), false));
    }

    @Test
    public void voidedTokenLogsOutOnlyOnCheckedRequest() throws Exception {
        SPManager sp = SPManager.getInstance(activity);
        // A token the server will not accept; the offline flag is cleared so the later assertions
        // can tell whether it was set.
        sp.put("token", "voided");
        sp.put("isLoginOffline", false);
        // With isCheckToken false the call still fails, but the offline flag stays false and no
        // token dialog is registered.
        assertNotNull(errorOf(TestSupport.service().getAppVersion(params, HttpService.generateHeaders(params)), false));
        assertFalse(sp.get("isLoginOffline", true));
        assertNull(EbeiApplication.getDialog("tokenValidDialog"));

        // The same call with isCheckToken true marks the login offline, clears the remind flag and
        // shows the tokenValidDialog.
        assertNotNull(errorOf(TestSupport.service().getAppVersion(params, HttpService.generateHeaders(params)), true));
        assertTrue(sp.get("isLoginOffline", false));
        assertFalse(sp.get("isLoginOfflineRemind", true));
        assertTrue(EbeiApplication.getDialog("tokenValidDialog").isAdded());
    }
}
