package org.apache.cordova;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in for Apache Cordova's activity, which is served only for androidx: just what this app calls,
 * a WebView that loads the page.
 */
public class CordovaActivity extends Activity {

    protected WebView appView;

    public void loadUrl(String url) {
        if (appView == null) {
            appView = new WebView(this);
            appView.getSettings().setJavaScriptEnabled(true);
            setContentView(appView);
        }
        appView.loadUrl(url);
    }
}
