/*
 * Toast and dialog helpers, plus screen measurements. showProgressDialog builds the progress form
 * of CommonAlertDialogFragment and adds it through the activity's fragment manager. dismissDialog
 * closes a dialog only when it is added.
 */
package com.talvifen.library.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.talvifen.library.ui.dialog.CommonAlertDialogFragment;

public class ViewUtil {

    public static void toastMsg(Context context, int resId) {
        // The resource id is turned into its string, then shown like any message.
        toastMsg(context, context.getString(resId));
    }

    public static void toastMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the toast for about ms milliseconds.
     */
    public static void toastMsg(Context context, int resId, int ms) {
        // Shown for the short duration and cancelled after ms. It can only cut the toast short:
        // 500 ends it early, while a value past the short duration changes nothing.
        final Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                toast.cancel();
            }
        }, ms);
    }

    public static CommonAlertDialogFragment getAlertDialog(Context context, String title, String message,
                                                           CommonAlertDialogFragment.OnBtnClickListener okListener,
                                                           CommonAlertDialogFragment.OnBtnClickListener cancelListener,
                                                           String okText, String cancelText) {
        return CommonAlertDialogFragment.newInstance(title, message, okListener, cancelListener, okText, cancelText);
    }

    /**
     * Shows the dialog on the context when it is an Activity.
     */
    public static void showCommonDialog(Context context, CommonAlertDialogFragment dialog) {
        // For a non-Activity context or a finishing activity nothing is shown. showProgressDialog
        // still returns the dialog, and dismissDialog then skips it because it is not added.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            ((Activity) context).getFragmentManager().beginTransaction().add(dialog, "CommonAlertDialog")
                    .commitAllowingStateLoss();
        }
    }

    public static CommonAlertDialogFragment showProgressDialog(Activity activity) {
        CommonAlertDialogFragment dialog = CommonAlertDialogFragment.newProgressInstance();
        showCommonDialog(activity, dialog);
        return dialog;
    }

    public static void dismissDialog(CommonAlertDialogFragment dialog) {
        // A dialog that was never shown or has already been removed is left alone.
        if (dialog != null && dialog.isAdded()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    public static DisplayMetrics getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static int getStatusBarHeight(Context context) {
        // Reads the framework's own dimension; 0 when it is not found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
