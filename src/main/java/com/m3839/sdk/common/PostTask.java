/*
 * Sends a form-style POST on a pool thread. It opens a connection through HttpManagerImpl, copies
 * the headers, and writes the params encoded by UrlUtils.buildParams as the body. It then lets the
 * manager's parseBaseResponse read the response and notify the listener. Exceptions are posted to
 * the main thread as a PostFailureTask, and closeConnection runs on every path, receiving null if
 * opening failed.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.listener.OnHttpBaseRequestListener;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.UrlUtils;

import java.io.DataOutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

class PostTask implements Runnable {
    final HttpManagerImpl manager;
    final String url;
    final Map headers;
    final Map params;
    final OnHttpBaseRequestListener listener;

    PostTask(HttpManagerImpl manager,
             String url,
             Map headers,
             Map params,
             OnHttpBaseRequestListener listener) {
        this.manager = manager;
        this.url = url;
        this.headers = headers;
        this.params = params;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            LogUtils.i(manager.TAG, "requestPost url:" + url);
            conn = manager.openURLConnection(this.url);
            if (this.headers != null && !this.headers.isEmpty()) {
                for (Object obj : this.headers.keySet()) {
                    LogUtils.i(manager.TAG, "param key:" + obj + ",value:" + this.headers.get(obj));
                    // Keys and values are cast to String; another type throws ClassCastException,
                    // which is reported as -4000.
                    conn.setRequestProperty((String) obj, (String) this.headers.get(obj));
                }
            }
            // Set the request type for "POST"
            conn.setRequestMethod("POST");
            // Allow input
            conn.setDoInput(true);
            // Allow output
            conn.setDoOutput(true);

            // UrlUtils decides the body text format; getBytes below then encodes it with the
            // platform default charset.
            String paramStr = UrlUtils.buildParams(params);

            // Get output stream
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Write the parameters
            out.write(paramStr.getBytes());
            // Flush the buffer
            out.flush();
            // release resources
            out.close();

            // Reached only after the body stream is closed, so the whole request is written before
            // the response is read.
            manager.parseBaseResponse(conn, listener);
        } catch (Exception e) {
            HandlerUtils.runOnMainThread(new PostFailureTask(this, e));
        } finally {
            // conn is null here when openURLConnection threw.
            manager.closeConnection(conn);
        }
    }
}
