/*
 * Sends a JSONObject as a POST body on a pool thread and reports the outcome to a string-based
 * listener. It copies no caller headers; it writes the body and then hands the connection to
 * HttpManagerImpl.dispatchResponse, which posts SuccessTask or ErrorTask to the main thread. Any
 * exception on the way, including one from reading the response, is classified on the main thread
 * by an inline Runnable: -4001 for I/O-type failures and -4000 otherwise.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.LogUtils;

import java.io.EOFException;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

import org.json.JSONObject;

public class JsonPostTask implements Runnable {
    private final HttpManagerImpl manager;
    private final String url;
    private final JSONObject jsonParams;
    private final OnHttpRequestListener listener;

    public JsonPostTask(HttpManagerImpl manager,
                        String url,
                        JSONObject jsonParams,
                        OnHttpRequestListener listener) {
        this.manager = manager;
        this.url = url;
        this.jsonParams = jsonParams;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            // 提交json Post
            LogUtils.i(manager.TAG, "requestPost url:" + this.url);
            // Initialize connection from URL
            conn = manager.openURLConnection(this.url);
            // Set the request type to "POST"
            conn.setRequestMethod("POST");
            // Allow input
            conn.setDoInput(true);
            // Allow output
            conn.setDoOutput(true);

            // Write the content of json
            PrintWriter pw = new PrintWriter(conn.getOutputStream());
            // The body is the JSONObject's toString text. PrintWriter encodes it with the platform
            // default charset. A null jsonParams throws NullPointerException here, which is
            // reported as -4000.
            pw.write(this.jsonParams.toString());
            // Flushing pushes the buffered text into the connection stream before dispatchResponse
            // calls getResponseCode.
            pw.flush();
            // Process the response and notify the procedure
            HttpManagerImpl.dispatchResponse(manager, conn, this.listener);
            // The writer is closed only after the response has been dispatched. If
            // dispatchResponse throws, this line is skipped and only closeConnection runs.
            pw.close();
        } catch (final Exception exception) {
            // exception is declared final so this anonymous Runnable can capture it; the
            // classification runs on the main thread, not the pool thread.
            HandlerUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        if (exception instanceof UnknownHostException
                                || exception instanceof ConnectException
                                || exception instanceof TimeoutException
                                || exception instanceof ProtocolException
                                || exception instanceof IOException
                                || exception instanceof EOFException
                                || exception instanceof SSLException
                                || exception instanceof SSLHandshakeException) {
                            LogUtils.i(manager.TAG, "请检测网络:" + exception.getMessage());
                            // Any IOException subtype or TimeoutException ends here; the detailed
                            // message goes only to the log.
                            listener.onResponseError(-4001, "请检测网络");
                        } else {
                            listener.onResponseError(-4000, exception.getMessage());
                        }
                    }
                }
            });
        } finally {
            // Runs after success or failure; conn is still null if openURLConnection itself threw.
            manager.closeConnection(conn);
        }
    }
}
