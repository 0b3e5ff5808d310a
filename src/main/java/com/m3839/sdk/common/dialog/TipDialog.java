/*
 * Builds a non-cancelable alert from fluent setters and replaces each button's click handling, so
 * the dialog stays open when a listener is given. show reads title, content and button texts once,
 * when it builds the dialog. Listeners are read at click time, so a listener set after show still
 * takes effect.
 */
package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

/**
 * A title, a text and one or two buttons. A button calls its View listener and leaves the dialog
 * open; a button with no listener dismisses it. With no cancel text only the confirm button shows.
 */
public class TipDialog {
    public final String TAG = getClass().getSimpleName();
    public Activity activity;
    private String title;
    private String content;
    private String cancel;
    private String confirm;
    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;
    private AlertDialog dialog;

    /**
     * Each setter returns this, so calls chain before show.
     */
    public TipDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TipDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public TipDialog setCancel(String cancel) {
        this.cancel = cancel;
        return this;
    }

    public TipDialog setConfirm(String confirm) {
        this.confirm = confirm;
        return this;
    }

    public TipDialog setOnCancelClickListener(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public TipDialog setOnConfirmClickListener(View.OnClickListener listener) {
        this.confirmListener = listener;
        return this;
    }

    public void show(Activity activity) {
        this.activity = activity;
        // Closes this instance's previous dialog before a new one replaces it.
        dismiss();
        // setCancelable(false) keeps back and outside taps from closing the dialog, and the null
        // button listeners leave clicks to the handlers set below.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(false)
                .setPositiveButton(confirm, null);
        if (!TextUtils.isEmpty(cancel)) {
            builder.setNegativeButton(cancel, null);
        }
        // The buttons exist only once the dialog is shown. Their handlers are replaced here
        // because a listener passed to the builder would dismiss the dialog on every click.
        dialog = builder.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(confirmListener, v);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                click(cancelListener, v);
            }
        });
    }

    /**
     * A given listener runs instead of dismissing, so it must close the dialog itself if needed;
     * AntiManager's listener ends the process instead.
     */
    private void click(View.OnClickListener listener, View v) {
        if (listener != null) {
            listener.onClick(v);
        } else {
            dismiss();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
