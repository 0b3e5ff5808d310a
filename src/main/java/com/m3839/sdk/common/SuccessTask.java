/*
 * Delivers, on the main thread, a successful response body that HttpManagerImpl.dispatchResponse
 * has already read into a String.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;

public class SuccessTask implements Runnable {
    private final OnHttpRequestListener listener;
    private final String responseText;

    public SuccessTask(HttpManagerImpl manager, OnHttpRequestListener listener, String responseText) {
        this.listener = listener;
        this.responseText = responseText;
    }

    @Override
    public void run() {
        if (listener != null) {
            try {
                // Exceptions thrown by the listener are dropped: nothing is logged and no error
                // callback follows.
                listener.onResponseSuccess(responseText);
            } catch (Exception ignored) {
            }
        }
    }
}
