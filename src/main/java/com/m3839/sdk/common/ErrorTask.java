/*
 * Delivers a non-OK HTTP status to a string-based listener. HttpManagerImpl.dispatchResponse posts
 * it to the main thread when isOK rejects the status code, and it passes along the code together
 * with the connection's response message.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;

import java.io.IOException;
import java.net.HttpURLConnection;

public class ErrorTask implements Runnable {
    private final OnHttpRequestListener listener;
    private final int statusCode;
    private final HttpURLConnection connection;

    public ErrorTask(HttpManagerImpl manager,
                     OnHttpRequestListener listener,
                     int statusCode,
                     HttpURLConnection connection) {
        this.listener = listener;
        this.statusCode = statusCode;
        this.connection = connection;
    }

    @Override
    public void run() {
        if (listener != null) {
            try {
                // getResponseMessage is read here, on the thread that runs this task, not when the
                // task is built. If it throws IOException, the listener gets no callback at all.
                listener.onResponseError(statusCode, connection.getResponseMessage());
            } catch (IOException ignored) {
            }
        }
    }
}
