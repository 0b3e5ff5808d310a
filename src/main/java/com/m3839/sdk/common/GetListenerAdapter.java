/*
 * Bridges the raw-response callback that GetTask feeds through parseBaseResponse to a string-based
 * OnHttpRequestListener. The response body is read into a String on the calling thread, and then
 * both success and error callbacks are re-posted to the main thread. The manager argument is not
 * stored.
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
public class GetListenerAdapter implements OnHttpBaseRequestListener {
    private final OnHttpRequestListener listener;

    public GetListenerAdapter(HttpManagerImpl manager, OnHttpRequestListener listener) {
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
        // The stream is read before posting, so the I/O happens on the pool thread. If reading
        // throws, the exception leaves onResponseSuccess and no main-thread callback is posted.
        final String responseStr = StringUtils.streamToString(response.getResponseStream());
        HandlerUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    try {
                        // A listener exception is only printed here and does not propagate out of
                        // the posted Runnable, so no onResponseError follows it.
                        listener.onResponseSuccess(responseStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
