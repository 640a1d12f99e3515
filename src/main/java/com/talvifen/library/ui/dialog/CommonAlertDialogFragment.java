/*
 * DialogFragment with two forms. newInstance fills the title, message, button texts and listeners;
 * newProgressInstance marks it as progress and non-cancelable. onCreateView inflates one layout
 * for both forms and switches the progress and button areas by isProgress. setText supplies
 * default button labels and hides empty text views. setButton makes a button call its listener or,
 * when there is none, dismiss the dialog.
 */
package com.talvifen.library.ui.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.talvifen.library.R;
import com.talvifen.library.util.StringUtil;

/**
 * A message dialog with a title, a message and OK / cancel buttons, or, in its progress form, a spinner alone.
 */
public class CommonAlertDialogFragment extends DialogFragment {

    /**
     * The listener receives the dialog so it can close it; with a listener set, the button does
     * not dismiss on its own.
     */
    public interface OnBtnClickListener {
        void onClick(View view, CommonAlertDialogFragment dialog);
    }

    private String title;
    private String message;
    private String okText;
    private String cancelText;
    private OnBtnClickListener okListener;
    private OnBtnClickListener cancelListener;
    /**
     * Read only in onCreateView, so setCancelButtonVisible must be called before the dialog is
     * shown.
     */
    private boolean isCancelButtonVisible = true;
    private boolean isProgress;

    public static CommonAlertDialogFragment newInstance(String title, String message, OnBtnClickListener okListener,
                                                        OnBtnClickListener cancelListener, String okText, String cancelText) {
        CommonAlertDialogFragment dialog = new CommonAlertDialogFragment();
        dialog.title = title;
        dialog.message = message;
        dialog.okListener = okListener;
        dialog.cancelListener = cancelListener;
        dialog.okText = okText;
        dialog.cancelText = cancelText;
        return dialog;
    }

    public static CommonAlertDialogFragment newProgressInstance() {
        CommonAlertDialogFragment dialog = new CommonAlertDialogFragment();
        dialog.isProgress = true;
        // Back and outside taps do not close it; only code such as ViewUtil.dismissDialog does.
        dialog.setCancelable(false);
        return dialog;
    }

    public void setCancelButtonVisible(boolean visible) {
        isCancelButtonVisible = visible;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Title removal must be requested before the content is set, hence here.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.ebei_view_message_dialog, container, false);
        // Title and message have no default, so empty ones are hidden. In the progress form both
        // are null, leaving only the spinner.
        setText(view, R.id.tv_title, title, null);
        setText(view, R.id.tv_message, message, null);
        view.findViewById(R.id.view_progress).setVisibility(isProgress ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.view_button).setVisibility(isProgress ? View.GONE : View.VISIBLE);
        // The buttons are still set up in the progress form, though their area is hidden.
        setButton(setText(view, R.id.btn_ok, okText, getString(R.string.ebei_ok)), okListener);
        TextView btnCancel = setText(view, R.id.btn_cancel, cancelText, getString(R.string.ebei_cancel));
        // Runs after setText made the button visible, so this flag wins.
        btnCancel.setVisibility(isCancelButtonVisible ? View.VISIBLE : View.GONE);
        setButton(btnCancel, cancelListener);
        return view;
    }

    /**
     * Shows text, or the default text when it is empty; with no default an empty text hides the view.
     */
    private TextView setText(View root, int id, String text, String defaultText) {
        TextView textView = root.findViewById(id);
        if (StringUtil.isStringNullOrEmpty(text)) {
            text = defaultText;
        }
        textView.setText(text);
        textView.setVisibility(text == null ? View.GONE : View.VISIBLE);
        return textView;
    }

    private void setButton(View button, final OnBtnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v, CommonAlertDialogFragment.this);
                } else {
                    // Allowing state loss keeps a click that arrives after the activity saved its
                    // state from throwing.
                    dismissAllowingStateLoss();
                }
            }
        });
    }
}
