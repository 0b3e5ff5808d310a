package com.m3839.sdk.common.http.listener;

import com.m3839.sdk.common.http.bean.HttpResponse;

/**
 * Receives the raw response on the worker thread, or the error status and message.
 */
public interface OnHttpBaseRequestListener {
    /**
     * May throw. parseBaseResponse passes the exception on to its own caller.
     */
    void onResponseSuccess(HttpResponse response) throws Exception;

    void onResponseError(int statusCode, String msg);
}
