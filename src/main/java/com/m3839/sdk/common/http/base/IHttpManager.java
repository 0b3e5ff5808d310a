package com.m3839.sdk.common.http.base;

import com.m3839.sdk.common.http.bean.HttpResponse;
import com.m3839.sdk.common.http.listener.OnHttpBaseRequestListener;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: The request methods every network manager offers, and the response handling they
 * share.
 */
public abstract class IHttpManager {
    public final String TAG = getClass().getSimpleName();
    /**
     * Connect timeout in milliseconds
     */
    public int connectTimeout = 15000;
    /**
     * Read timeout in milliseconds
     */
    public int readTimeout = 15000;

    public abstract void requestGet(String url, Map<String, Object> args, OnHttpRequestListener listener);

    public abstract void requestGet(String url, Map<String, Object> args, Map<String, String> headers, OnHttpRequestListener listener);

    public abstract void requestBaseGet(String url, Map<String, Object> args, Map<String, String> headers, OnHttpBaseRequestListener listener);

    public abstract void requestPost(String url, Map<String, Object> args, OnHttpRequestListener listener);

    public abstract void requestPost(String url, Map<String, Object> args, Map<String, String> headers, OnHttpRequestListener listener);

    public abstract void requestBasePost(String url, Map<String, Object> args, Map<String, String> headers, OnHttpBaseRequestListener listener);

    public abstract void requestPost(String url, JSONObject jsonParams, OnHttpRequestListener listener);

    public abstract HttpURLConnection openURLConnection(String url) throws IOException;

    /**
     * Sends the request if it is not sent yet, then hands an OK response to onResponseSuccess and
     * any other status, with its reason phrase, to onResponseError.
     */
    public void parseBaseResponse(HttpURLConnection conn, OnHttpBaseRequestListener listener) throws Exception {
        // getResponseCode sends the request if needed and reads the status line. It throws
        // IOException when no answer arrives.
        int statusCode = conn.getResponseCode();
        // Only 200 counts as OK. Other 2xx codes, such as 204, go to onResponseError.
        if (isOK(statusCode)) {
            // The listener must read the stream before the connection is closed.
            listener.onResponseSuccess(new HttpResponse(conn.getInputStream()));
        } else {
            // The reason phrase may be null.
            listener.onResponseError(statusCode, conn.getResponseMessage());
        }
    }

    public void closeConnection(HttpURLConnection conn) {
        if (conn != null) {
            // A null connection is allowed, so this can run in a finally block even when opening
            // failed.
            conn.disconnect();
        }
    }

    public boolean isOK(int statusCode) {
        return statusCode == HttpURLConnection.HTTP_OK;
    }
}
