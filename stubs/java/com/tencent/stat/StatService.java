package com.tencent.stat;

import android.content.Context;
import android.util.Log;

import java.util.Properties;

/**
 * Stand-in for the MTA analytics SDK, which is not served: records each event it is given to logcat.
 */
public class StatService {

    private static final String TAG = "MTA";

    public static void startStatService(Context context, String appKey) {
        Log.i(TAG, "start " + context.getPackageName() + " " + appKey);
    }

    public static void trackCustomKVEvent(Context context, String event, Properties properties) {
        Log.i(TAG, event + " " + properties);
    }
}
