/*
 * Loads the url extra into the Cordova web view and runs the once-a-run version check when
 * isHomeShowVersionDialog is set. It finishes itself on the exit broadcast that doLogout sends.
 */
package com.talvifen.doorapp.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.talvifen.doorapp.util.PublicUtil;

import org.apache.cordova.CordovaActivity;

/**
 * Shows the H5 page or web page of the "url" extra.
 */
public class CordovaBaseActivity extends CordovaActivity {

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(getIntent().getStringExtra("url"));
        if (getIntent().getBooleanExtra("isHomeShowVersionDialog", false)) {
            PublicUtil.checkVersionOnce(this);
        }
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerReceiver(mBroadcastReceiver, new IntentFilter("com.talvifen.community.ACTION_EXIT_APP"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }
}
