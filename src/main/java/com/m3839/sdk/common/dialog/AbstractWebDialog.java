/*
 * Shows a web page in a dialog and routes the page's script calls and the back key to overridable
 * hooks. show stores the activity, closes any dialog this instance still shows, then builds a
 * fresh JavaScript-enabled WebView for getUrl(). The default hooks only log, so subclasses
 * override them to act on a login result, a close request or back.
 */
package com.m3839.sdk.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.m3839.sdk.common.util.LogUtils;

/**
 * A dialog holding a WebView that loads getUrl(). The page reaches onLoginCallback and
 * onLoginClose through the JavaScript object "hykbLogin"; the back key reaches
 * onKeyCodeBackListener.
 */
public abstract class AbstractWebDialog {
    public final String TAG = getClass().getSimpleName();
    public Activity activity;
    public WebView webView;
    private Dialog dialog;

    public abstract String getUrl();

    public void show(Activity activity) {
        // Set first because JsBridge posts to this activity once the page's script starts calling
        // it.
        this.activity = activity;
        // Closes a dialog left from an earlier show; each show then makes a new WebView and Dialog
        // that replace the old ones.
        dismiss();
        webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes JsBridge under the name hykbLogin, which is the name the page's script calls.
        webView.addJavascriptInterface(new JsBridge(), "hykbLogin");
        webView.loadUrl(getUrl());
        dialog = new Dialog(activity);
        dialog.setContentView(webView);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface d, int keyCode, KeyEvent event) {
                // Keys other than back return false, so the dialog handles them as usual.
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Back is consumed on both down and up but the hook runs once, on up; returning
                // true also keeps the dialog from closing itself on back.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    onKeyCodeBackListener();
                }
                return true;
            }
        });
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void onLoginCallback(String data, int resultCode, String msg) {
        LogUtils.i(TAG, "onLoginCallback code:" + resultCode + ",msg:" + msg);
    }

    public void onLoginClose() {
        LogUtils.i(TAG, "onLoginClose");
    }

    public void onKeyCodeBackListener() {
        LogUtils.i(TAG, "onKeyCodeBackListener");
    }

    /**
     * Called by the page's script on a binder thread; each call is handed to the UI thread.
     */
    public class JsBridge {
        /**
         * Only methods with this annotation are visible to the page's script on current platform
         * versions.
         */
        @JavascriptInterface
        public void loginCallback(final String data, final int resultCode, final String msg) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoginCallback(data, resultCode, msg);
                }
            });
        }

        @JavascriptInterface
        public void loginClose() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onLoginClose();
                }
            });
        }
    }
}
