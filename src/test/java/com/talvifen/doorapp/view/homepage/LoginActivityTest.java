/*
 * Covers LoginActivity's paths. The first start runs through welcome and guide to the form, with a
 * no-network warning. The other tests cover the exit broadcast, form login with its empty-field
 * and wrong-password checks, and automatic login with a valid or a voided token. The
 * logged-in-elsewhere dialog is checked both on the home activity and on a start after that dialog
 * went unanswered. Each test signs up a fresh phone number, and dialog text is read through
 * dialogText.
 */
package com.talvifen.doorapp.view.homepage;

import static com.talvifen.doorapp.TestSupport.assertHome;
import static com.talvifen.doorapp.TestSupport.click;
import static com.talvifen.doorapp.TestSupport.type;
import static com.talvifen.doorapp.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.talvifen.doorapp.R;
import com.talvifen.doorapp.TestSupport;
import com.talvifen.doorapp.application.EbeiApplication;
import com.talvifen.doorapp.view.CordovaBaseActivity;
import com.talvifen.library.util.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Evaluated once per test instance, and JUnit makes one instance per test, so each test signs
     * up its own number.
     */
    private final String phone = TestSupport.newPhone();

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    @Test
    public void firstStartShowsWelcomeThenGuideThenLoginFormAndWarnsWithoutNetwork() {
        // Clearing the active network before the build makes the activity show its disconnect
        // toast during setup.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(app.getString(R.string.ebei_network_disconnect), ShadowToast.getTextOfLatestToast());
        // The first start leaves www/index.html under the files directory before the welcome ends.
        assertTrue(new File(app.getFilesDir(), "www/index.html").isFile());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.welcomeView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.loginFrame).getVisibility());
        // Two seconds of looper time end the welcome, and since nothing marks an earlier start,
        // the guide follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, activity.findViewById(R.id.welcomeView).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.guide_page).getVisibility());
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Jumps straight to the last page, where the test expects the next button to be visible.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        View last = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals(View.VISIBLE, last.findViewById(R.id.tv_go_next).getVisibility());
        last.findViewById(R.id.tv_go_next).performClick();
        TestSupport.idle();
        assertEquals(View.GONE, activity.findViewById(R.id.guide_page).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginFrame).getVisibility());
    }

    @Test
    public void exitBroadcastClosesLoginAndRegister() {
        LoginActivity login = TestSupport.startLogin();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The action string must match the one both activities listen for; each finishes on
        // receiving it.
        app.sendBroadcast(new Intent("com.talvifen.community.ACTION_EXIT_APP"));
        TestSupport.idle();
        assertTrue(login.isFinishing());
        assertTrue(register.isFinishing());
    }

    @Test
    public void accountLogin() throws Exception {
        TestSupport.signUp(phone, "secret1");
        LoginActivity activity = TestSupport.startLogin();
        click(activity, R.id.btnLogin);
        // Empty fields are checked before any request, first the account and then the password,
        // each with its own toast and no wait.
        assertEquals(app.getString(R.string.ebei_login_account_null), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etUserName, phone);
        click(activity, R.id.btnLogin);
        assertEquals(app.getString(R.string.ebei_login_password_null), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etPassword, "wrong");
        click(activity, R.id.btnLogin);
        // A wrong password is refused only after a round trip, so the toast is awaited, and the
        // activity must stay open.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        type(activity, R.id.etPassword, "secret1");
        click(activity, R.id.btnLogin);
        waitUntil(activity::isFinishing);
        assertHome(shadowOf(activity).getNextStartedActivity(), "");
    }

    @Test
    public void autoLoginGoesHomeOrBackToFormWhenTokenVoided() throws Exception {
        TestSupport.signUp(phone, "secret1");
        TestSupport.logIn(phone, "secret1");
        // With a stored login the activity logs in by itself and goes home without any typing.
        LoginActivity activity = TestSupport.startLogin();
        waitUntil(activity::isFinishing);
        assertHome(shadowOf(activity).getNextStartedActivity(), "");

        // Logging in from another client voids this client's token, so the next start falls back
        // to the form with the phone number prefilled.
        TestSupport.logInElsewhere(phone, "secret1");
        LoginActivity again = TestSupport.startLogin();
        waitUntil(() -> again.findViewById(R.id.loginFrame).getVisibility() == View.VISIBLE);
        assertEquals(phone, ((TextView) again.findViewById(R.id.etUserName)).getText().toString());
        assertFalse(again.isFinishing());
    }

    @Test
    public void loggedInElsewhereDialogLogsOut() throws Exception {
        TestSupport.signUp(phone, "secret1");
        TestSupport.logIn(phone, "secret1");
        TestSupport.logInElsewhere(phone, "secret1");
        // Home is started with this extra while its token was voided by the elsewhere login; the
        // test waits for the token dialog to be added.
        Intent intent = new Intent(app, CordovaBaseActivity.class).putExtra("isHomeShowVersionDialog", true);
        CordovaBaseActivity home = Robolectric.buildActivity(CordovaBaseActivity.class, intent).setup().get();
        waitUntil(() -> EbeiApplication.getDialog("tokenValidDialog") != null && EbeiApplication.getDialog("tokenValidDialog").isAdded());
        SPManager sp = SPManager.getInstance(app);
        // The remind flag is false while the dialog is up; the last test shows a start with this
        // flag false showing the dialog again.
        assertFalse(sp.get("isLoginOfflineRemind", true));
        assertEquals(app.getString(R.string.login_with_another_client), dialogText(home, R.id.tv_message));
        // OK clears the token to an empty string, marks the login offline, finishes home and
        // starts the login with isLogout set.
        EbeiApplication.getDialog("tokenValidDialog").getView().findViewById(R.id.btn_ok).performClick();
        TestSupport.idle();
        assertTrue(home.isFinishing());
        assertEquals("", sp.get("token", "x"));
        assertTrue(sp.get("isLoginOffline", false));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("isLogout", false));
        // Replaying that intent shows the form after the welcome, with the phone number prefilled.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginFrame).getVisibility());
        assertEquals(phone, ((TextView) login.findViewById(R.id.etUserName)).getText().toString());
    }

    @Test
    public void startAfterMissedLogoutShowsAnotherClientDialog() {
        // Stands for a logout whose dialog was never answered; a plain start must show that dialog
        // over the form.
        SPManager.getInstance(app).put("isLoginOfflineRemind", false);
        LoginActivity activity = TestSupport.startLogin();
        TestSupport.idle();
        assertEquals(app.getString(R.string.login_with_another_client), dialogText(activity, R.id.tv_message));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loginFrame).getVisibility());
    }

    /**
     * Precondition: a CommonAlertDialog fragment is added and its view created; id picks the
     * TextView inside that view.
     */
    static String dialogText(Activity activity, int id) {
        View dialog = activity.getFragmentManager().findFragmentByTag("CommonAlertDialog").getView();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
