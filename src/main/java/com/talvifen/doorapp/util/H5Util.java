package com.talvifen.doorapp.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvifen.doorapp.view.CordovaBaseActivity;
import com.talvifen.library.util.FileUtil;
import com.talvifen.library.util.SPManager;

import java.io.File;
import java.io.IOException;

/**
 * The local H5 app: shipped in assets/www, run from the app's storage.
 */
public class H5Util {

    private static final String H5_DIR = "www";
    private Context context;

    public H5Util(Context context) {
        this.context = context;
    }

    /**
     * Copies the shipped H5 app to the app's storage when the version recorded there is not this app's.
     */
    public void updateLocalH5App() {
        String version = PublicUtil.getVersionName(context);
        SPManager spManager = SPManager.getInstance(context);
        // Keyed on the version name: an install or upgrade copies, a rerun of the same version
        // skips. A failed copy records nothing, so the next run tries again.
        if (version.equals(spManager.get("h5Version", ""))) return;
        try {
            copyAsset(H5_DIR, new File(context.getFilesDir(), H5_DIR));
            spManager.put("h5Version", version);
        } catch (IOException e) {
        }
    }

    private void copyAsset(String path, File target) throws IOException {
        String[] children = context.getAssets().list(path);
        // The asset list gives no children for a file, so an empty list means a file; an empty
        // asset folder is treated as one too.
        if (children == null || children.length == 0) {
            FileUtil.writeFile(context.getAssets().open(path), target);
            return;
        }
        // Files from earlier copies are overwritten but never removed.
        target.mkdirs();
        for (String child : children) {
            copyAsset(path + "/" + child, new File(target, child));
        }
    }

    /**
     * Opens the local H5 app on route (its home page when null), args as extras.
     *
     * @param isNewPage false: the H5 page becomes the only page; true: it opens on top of the others
     */
    public void skipToCordovaView(String route, Bundle args, boolean isNewPage) {
        // The route follows "#/"; e.g. route "a/b" gives .../www/index.html#/a/b.
        String url = "file://" + new File(context.getFilesDir(), H5_DIR + "/index.html") + (route == null ? "" : "#/" + route);
        Intent intent = new Intent(context, CordovaBaseActivity.class);
        intent.putExtra("url", url);
        if (args != null) {
            intent.putExtras(args);
        }
        if (!isNewPage) {
            // CLEAR_TASK works only with NEW_TASK; together they finish every activity in the task
            // first.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    public void skipToCordovaView(String route) {
        skipToCordovaView(route, null, true);
    }
}
