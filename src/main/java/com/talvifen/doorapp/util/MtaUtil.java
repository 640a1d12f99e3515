/*
 * Starts the StatService analytics session under this app's id and records logins as a custom
 * event.
 */
package com.talvifen.doorapp.util;

import android.content.Context;

import com.tencent.stat.StatService;

import java.util.Properties;

/**
 * Reports the app's events to MTA analytics.
 */
public class MtaUtil {

    public static void startMTA(Context context) {
        StatService.startStatService(context, PublicUtil.getAppId());
    }

    public static void doLogin(Context context, String account) {
        Properties properties = new Properties();
        // The account is the event's only property, under the key account.
        properties.setProperty("account", account);
        StatService.trackCustomKVEvent(context, "login", properties);
    }
}
