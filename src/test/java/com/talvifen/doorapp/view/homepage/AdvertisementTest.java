/*
 * Covers the stored advert that LoginActivity shows after an automatic login. The tests check its
 * five-second countdown, the skip and picture taps, the replacement of the stored advert by the
 * server's, and that leaving early starts nothing. setUp registers and logs in a fresh user, then
 * stores a placeholder advert whose empty file lies in the cache directory. startToAdvert builds
 * the activity, waits for the login flag and two seconds of welcome, and checks that the advert is
 * visible. The tests then read the preferences to see the server's advert 1001 take the old one's
 * place.
 */
package com.talvifen.doorapp.view.homepage;

import static com.talvifen.doorapp.TestSupport.assertHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talvifen.doorapp.R;
import com.talvifen.doorapp.TestSupport;
import com.talvifen.library.util.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdvertisementTest {

    /**
     * Preferences shared with the app, used both to seed the old advert and to watch it being
     * replaced.
     */
    private final SPManager sp = SPManager.getInstance(RuntimeEnvironment.getApplication());
    /**
     * Placeholder image; its deletion later shows that the old advert file is removed once the new
     * one is stored.
     */
    private final File oldFile = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.png");
    /**
     * Holds the controller from the latest startToAdvert call, so a test can destroy that
     * activity.
     */
    private ActivityController<LoginActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
        String phone = TestSupport.newPhone();
        TestSupport.signUp(phone, "secret1");
        TestSupport.logIn(phone, "secret1");
        // Creates the placeholder as an empty file; only its existence matters to the assertions.
        new FileOutputStream(oldFile).close();
        sp.put("advertisementUrl", "http://old/old.png");
        sp.put("advertisementFile", oldFile.getPath());
        sp.put("advertisementId", "7");
    }

    /**
     * Starts the app, auto-logs in and waits out the welcome, so that the stored advert shows.
     */
    private LoginActivity startToAdvert() throws InterruptedException {
        controller = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        LoginActivity activity = controller.get();
        // The advert is checked only after the activity's private login flag, read by reflection,
        // turns true.
        TestSupport.waitUntil(() -> ReflectionHelpers.getField(activity, "isLoginSuccess"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.advertisementView).getVisibility());
        return activity;
    }

    @Test
    public void advertCountsDownThenGoesHomeAndNewAdvertReplacesOld() throws Exception {
        LoginActivity activity = startToAdvert();
        TextView timeCount = activity.findViewById(R.id.timeCountText);
        // The countdown starts at 5 and drops by one per second of looper time: after 1 s it reads
        // 4, and after 4 s more the activity has finished and started home.
        assertEquals("5跳过", timeCount.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("4跳过", timeCount.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(activity.isFinishing());
        // The home start carries an empty route argument, unlike the commodity route in the tap
        // test.
        assertHome(shadowOf(activity).getNextStartedActivity(), "");

        // The new advert is stored in the background, so the test waits for its path before
        // checking the file size, the old file's deletion, and the stored id and url.
        TestSupport.waitUntil(() -> sp.get("advertisementFile", "").endsWith("welcome/1001.png"));
        assertTrue(new File(sp.get("advertisementFile", "")).length() > 0);
        assertFalse(oldFile.exists());
        assertEquals("1001", sp.get("advertisementId", ""));
        assertTrue(sp.get("advertisementUrl", "").endsWith("/advert/1001.png"));
    }

    @Test
    public void tapCountdownSkipsAndTapPictureOpensCommodity() throws Exception {
        LoginActivity skipped = startToAdvert();
        TestSupport.click(skipped, R.id.timeCountText);
        ShadowActivity shadow = shadowOf(skipped);
        // Skipping starts home and nothing else, so the queue is empty after that one intent.
        assertHome(shadow.getNextStartedActivity(), "");
        assertNull(shadow.getNextStartedActivity());

        // the skip fetched the server's advert; the next start shows that one
        TestSupport.waitUntil(() -> "1001".equals(sp.get("advertisementId", "")));
        // A second activity in the same test now shows advert 1001, whose picture links to
        // commodity 1001.
        LoginActivity tapped = startToAdvert();
        TestSupport.click(tapped, R.id.advertisementImage);
        // the latest started first: the commodity on top of home
        assertHome(shadowOf(tapped).getNextStartedActivity(), "#/commodityDetail/1001");
        assertHome(shadowOf(tapped).getNextStartedActivity(), "");
    }

    @Test
    public void leavingDuringWelcomeOrAdvertOpensNothing() throws Exception {
        // First start: it is destroyed after the login succeeds but before the welcome's two
        // seconds have passed.
        ActivityController<LoginActivity> welcome = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        TestSupport.waitUntil(() -> ReflectionHelpers.getField(welcome.get(), "isLoginSuccess"));
        welcome.destroy();
        // Second start: it is destroyed while the advert counts down, and the five idle seconds
        // cover the whole countdown.
        startToAdvert();
        controller.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // controller refers to the advert activity from startToAdvert; the welcome activity had
        // its own controller.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }
}
