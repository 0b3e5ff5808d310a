/*
 * Lets a string-based OnHttpRequestListener receive results from PostTask, which reports a raw
 * HttpResponse through parseBaseResponse. Errors are forwarded unchanged. Success bodies are first
 * read into a String on the calling thread, and then both kinds of callback are posted to the main
 * thread. The manager argument is not stored.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.bean.HttpResponse;
import com.m3839.sdk.common.http.listener.OnHttpBaseRequestListener;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.StringUtils;

/**
 * Adapts an OnHttpRequestListener to OnHttpBaseRequestListener, delivering results on the main thread
 */
public class PostListenerAdapter implements OnHttpBaseRequestListener {
    private final OnHttpRequestListener listener;

    public PostListenerAdapter(HttpManagerImpl manager,
                               OnHttpRequestListener listener) {
        this.listener = listener;
    }

    @Override
    public void onResponseError(final int statusCode, final String msg) {
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onResponseError(statusCode, msg);
                }
            }
        });
    }

    @Override
    public void onResponseSuccess(HttpResponse response) throws Exception {
        // Reading happens on the calling pool thread. An exception here propagates out of
        // onResponseSuccess, and no main-thread callback is posted.
        final String responseStr = StringUtils.streamToString(response.getResponseStream());
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        // A listener exception is only printed, so a failing success handler does
                        // not also trigger onResponseError.
                        listener.onResponseSuccess(responseStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
