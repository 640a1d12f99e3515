/*
 * Keeps process-wide state behind static methods: the activities still alive, dialogs registered
 * under a tag, the current user and the once-a-run version-check flag. Lifecycle callbacks
 * registered in onCreate add each activity as it is created and remove it when it is destroyed, so
 * the list's last entry is the newest screen not yet destroyed, which getContext hands out for
 * showing dialogs. Every static method reads instance, which onCreate sets, so they work only
 * after the application has been created.
 */
package com.talvifen.doorapp.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.talvifen.doorapp.domain.User;
import com.talvifen.library.ui.dialog.CommonAlertDialogFragment;
import com.talvifen.library.util.ViewUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EbeiApplication extends Application {

    private static EbeiApplication instance;

    /**
     * Activities in the order they were created; that order is what makes the last element the top
     * one.
     */
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Keyed by tag, so a second dialog under the same tag replaces the first; HttpService checks
     * the tag tokenValidDialog here to show its dialog only once.
     */
    private final Map<String, CommonAlertDialogFragment> dialogs = new HashMap<>();
    private User user;
    /** Whether this run has asked the server for the latest version yet. */
    public boolean isVersionChecked;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * @return the activity on top while there is one, else the application
     */
    public static Context getContext() {
        Activity activity = getTopActivity();
        return activity != null ? activity : instance;
    }

    public static Activity getTopActivity() {
        List<Activity> activities = instance.activities;
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static void setUser(User user) {
        instance.user = user;
    }

    public static void addDialog(String tag, CommonAlertDialogFragment dialog) {
        instance.dialogs.put(tag, dialog);
    }

    public static CommonAlertDialogFragment getDialog(String tag) {
        return instance.dialogs.get(tag);
    }

    /**
     * Dismisses and forgets every named dialog.
     */
    public static void removeAllDialog() {
        for (CommonAlertDialogFragment dialog : instance.dialogs.values()) {
            ViewUtil.dismissDialog(dialog);
        }
        // Cleared only after every dialog is dismissed, so getDialog then answers null and a tag
        // such as tokenValidDialog can be shown again.
        instance.dialogs.clear();
    }
}
