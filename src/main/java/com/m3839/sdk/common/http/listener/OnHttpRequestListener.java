package com.m3839.sdk.common.http.listener;

/**
 * Receives the response body as text, or the error status and message.
 */
public interface OnHttpRequestListener {
    void onResponseSuccess(String response);

    /**
     * statusCode is an HTTP status or a negative value set by the caller, e.g. -4000 when the
     * answer could not be parsed.
     */
    void onResponseError(int statusCode, String msg);
}
