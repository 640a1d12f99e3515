/*
 * Base screen that asks for external-storage write permission on creation and reports the answer
 * through onPermissionResult. It also lets each layout either keep clear of the status bar or draw
 * under it.
 */
package com.talvifen.doorapp.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.ViewGroup;

public class BaseActivity extends Activity {

    private static final int REQUEST_STORAGE_PERMISSION = 100;
    /** Whether the content keeps clear of the status bar; a screen drawn under it passes false. */
    private boolean isFitStatusBar = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            isFitStatusBar = savedInstanceState.getBoolean("IS_FIT_STATUS_BAR", true);
        }
        // downloads are kept in external storage
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // With the permission already held, this runs inside super.onCreate, before any of a
            // subclass's own onCreate code that follows its super call.
            onPermissionResult(true);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout's root is the first child of android.R.id.content, and the flag is applied to
        // it after inflation.
        super.setContentView(layoutResID);
        ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0).setFitsSystemWindows(isFitStatusBar);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_STORAGE_PERMISSION) {
            // An empty grantResults, as when the request is cancelled, counts as denied.
            onPermissionResult(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * The answer to the storage permission.
     */
    public void onPermissionResult(boolean isGranted) {
    }
}
