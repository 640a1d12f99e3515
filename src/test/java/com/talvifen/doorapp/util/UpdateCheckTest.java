/*
 * Checks the update prompt that LoginActivity shows once its welcome screen has passed.
 * startPastWelcome presets a launch count, optionally denies storage permission, starts the
 * activity and advances the main looper by two seconds. Each test then looks for the
 * CommonAlertDialog fragment. When the server offers a newer version, the dialog must appear and
 * its OK button must start a download view intent. A refused permission or a matching installed
 * version must produce no dialog.
 */
package com.talvifen.doorapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.talvifen.doorapp.R;
import com.talvifen.doorapp.TestSupport;
import com.talvifen.doorapp.view.homepage.LoginActivity;
import com.talvifen.library.util.SPManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.start();
    }

    /**
     * When isRefused is true, the permission is denied both in the shadow application and through
     * the activity's result callback, as a user answering the prompt with no.
     */
    private LoginActivity startPastWelcome(boolean isRefused) {
        if (isRefused) {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Set before the activity is built, so the start does not take the first-start path.
        SPManager.getInstance(app).put("LoadingCount", 1);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        if (isRefused) {
            // the user refuses while the welcome shows
            activity.onRequestPermissionsResult(100, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_DENIED});
        }
        // Two seconds of looper time take the activity past the welcome screen, after which the
        // update check runs, or does not when permission was refused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Looks the dialog up by tag in the platform fragment manager; returns null when none was
     * added.
     */
    private static Fragment updateDialog(Activity activity) {
        return activity.getFragmentManager().findFragmentByTag("CommonAlertDialog");
    }

    @Test
    public void newerVersionShowsDialogWhoseOkOpensDownload() throws Exception {
        LoginActivity activity = startPastWelcome(false);
        // Waits for both the fragment and its view, since the fragment can be found before its
        // view exists and the click below needs the view.
        TestSupport.waitUntil(() -> updateDialog(activity) != null && updateDialog(activity).getView() != null);
        updateDialog(activity).getView().findViewById(R.id.btn_ok).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download points at the 1.1.0 package that the server offers.
        assertTrue(download.getDataString().endsWith("doorapp-1.1.0.apk"));
    }

    @Test
    public void refusedPermissionRunsNoCheck() throws Exception {
        LoginActivity activity = startPastWelcome(true);
        // Leaves time for any check to finish, so the absence asserted below is meaningful.
        TestSupport.idleFor(1500);
        assertNull(updateDialog(activity));
    }

    @Test
    public void sameVersionShowsNoDialog() throws Exception {
        // Makes the installed versionName equal to the offered 1.1.0, so the check finds nothing
        // newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1.0";
        LoginActivity activity = startPastWelcome(false);
        TestSupport.idleFor(1500);
        assertNull(updateDialog(activity));
    }
}
