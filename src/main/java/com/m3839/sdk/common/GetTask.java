/*
 * Performs one GET on a pool thread. It builds the query URL, opens a connection through the
 * manager, copies the headers, connects, and hands the connection to the manager's
 * parseBaseResponse together with the listener. Any exception becomes a GetFailureTask posted to
 * the main thread. closeConnection runs on every path and receives null if opening failed.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.listener.OnHttpBaseRequestListener;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.UrlUtils;

import java.net.HttpURLConnection;
import java.util.Map;

class GetTask implements Runnable {
    final HttpManagerImpl manager;
    final String url;
    final Map params;
    final Map headers;
    final OnHttpBaseRequestListener listener;

    GetTask(HttpManagerImpl manager,
            String url,
            Map params,
            Map headers,
            OnHttpBaseRequestListener listener) {
        this.manager = manager;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // This local variable shadows the field: the field keeps the base URL, and this one
            // also carries the params merged in by UrlUtils.getUrl.
            String url = UrlUtils.getUrl(this.url, params);
            LogUtils.i(manager.TAG, "requestGet url:" + url);
            // Initialize connection from URL
            conn = manager.openURLConnection(url);
            if (headers != null && !headers.isEmpty()) {
                for (Object obj : headers.keySet()) {
                    // Keys and values are cast to String, so a header of another type throws
                    // ClassCastException and is reported as -4000.
                    conn.setRequestProperty((String) obj, (String) headers.get(obj));
                }
            }
            // Set the request type for "GET"
            conn.setRequestMethod("GET");
            // Start the link
            conn.connect();
            manager.parseBaseResponse(conn, listener);
        } catch (Exception e) {
            // Handle default exceptions
            HandlerUtils.runOnMainThread(new GetFailureTask(this, e));
        } finally {
            manager.closeConnection(conn);
        }
    }
}
