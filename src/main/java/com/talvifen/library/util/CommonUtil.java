/*
 * Two helpers: one tells whether a network is connected, the other returns a cache subfolder.
 */
package com.talvifen.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.File;

public class CommonUtil {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return the folder dir under the app's external cache (the internal cache without external storage), created
     */
    public static File getExternalCacheFile(Context context, String dir) {
        File cache = context.getExternalCacheDir();
        // dir may hold several levels, such as "a/b"; mkdirs creates each one.
        File file = new File(cache == null ? context.getCacheDir() : cache, dir);
        // The result is ignored; mkdirs returns false for a folder that already exists, and the
        // File is returned either way.
        file.mkdirs();
        return file;
    }
}
