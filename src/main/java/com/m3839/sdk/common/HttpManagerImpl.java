/*
 * Default request manager. Each public request method wraps its arguments in a GetTask, PostTask
 * or JsonPostTask and submits it to ThreadPoolUtil, so the call returns at once and results arrive
 * later through the listener. String-based listeners for plain GET and POST are wrapped in
 * GetListenerAdapter or PostListenerAdapter, which read the body and move callbacks to the main
 * thread. The tasks call back into openURLConnection for setup. GetTask and PostTask then use the
 * inherited parseBaseResponse, while JsonPostTask uses dispatchResponse defined here.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.base.IHttpManager;
import com.m3839.sdk.common.http.listener.OnHttpBaseRequestListener;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.StringUtils;
import com.m3839.sdk.common.util.ThreadPoolUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * @Description: Network request implementation
 */
public class HttpManagerImpl extends IHttpManager {

    /**
     * Created eagerly when the class loads and returned by getInstance. The implicit constructor
     * is public, so other instances can still be made.
     */
    public static final IHttpManager instance = new HttpManagerImpl();

    public static IHttpManager getInstance() {
        return instance;
    }

    @Override
    public HttpURLConnection openURLConnection(String url) throws IOException {
        // The scheme test below is a case-insensitive prefix match on the string. For such URLs
        // openConnection yields an HttpsURLConnection, which the cast relies on.
        URL mUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
        // Configure TLS for HTTPS URLs
        if (url.toUpperCase().startsWith("HTTPS")) {
            // Each HTTPS connection gets a new HostnameVerifierImpl and the socket factory
            // supplied by SslSocketFactoryProvider.
            HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) connection;
            httpsUrlConnection.setHostnameVerifier(new HostnameVerifierImpl());
            httpsUrlConnection.setSSLSocketFactory(SslSocketFactoryProvider.getSocketFactory());
        }

        // Follow redirects according to the global HttpURLConnection setting
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        // Connect timeout in milliseconds; a SocketTimeoutException is thrown when it expires
        connection.setConnectTimeout(connectTimeout);
        // Read timeout in milliseconds; a SocketTimeoutException is thrown when it expires
        connection.setReadTimeout(readTimeout);
        // Keep the connection alive
        connection.setRequestProperty("Connection", "Keep-Alive");
        // Set cache policy
        connection.setUseCaches(false);
        // connectTimeout and readTimeout are inherited from IHttpManager. The connection is
        // returned unconnected, so tasks can still set headers, the method and the output flags.
        return connection;
    }

    /**
     * Sends the request with its query arguments and headers; the listener receives the raw
     * response through parseBaseResponse.
     */
    @Override
    public void requestBaseGet(String url, Map<String, Object> args, Map<String, String> headers, OnHttpBaseRequestListener listener) {
        ThreadPoolUtil.execute(new GetTask(this, url, args, headers, listener));
    }

    @Override
    public void requestBasePost(String url, Map<String, Object> args, Map<String, String> headers, OnHttpBaseRequestListener listener) {
        // Argument order matters: PostTask takes headers before params, while GetTask takes params
        // before headers.
        ThreadPoolUtil.execute(new PostTask(this, url, headers, args, listener));
    }

    @Override
    public void requestGet(String url, Map<String, Object> args, final OnHttpRequestListener listener) {
        // headers is null, which GetTask treats as no headers and skips the copy loop.
        ThreadPoolUtil.execute(new GetTask(this, url, args, null, new GetListenerAdapter(this, listener)));
    }

    @Override
    public void requestGet(String url, Map<String, Object> args, Map<String, String> headers, final OnHttpRequestListener listener) {
        ThreadPoolUtil.execute(new GetTask(this, url, args, headers, new GetListenerAdapter(this, listener)));
    }

    @Override
    public void requestPost(String url, Map<String, Object> args, final OnHttpRequestListener listener) {
        // Delegates with null headers; PostTask skips its header loop when headers is null.
        requestPost(url, args, null, listener);
    }

    @Override
    public void requestPost(String url, Map<String, Object> args, Map<String, String> headers, final OnHttpRequestListener listener) {
        ThreadPoolUtil.execute(new PostTask(this, url, headers, args, new PostListenerAdapter(this, listener)));
    }

    @Override
    public void requestPost(String url, JSONObject jsonParams, final OnHttpRequestListener listener) {
        // JSON posts bypass the adapters: JsonPostTask gets the string listener directly and
        // reports through dispatchResponse.
        ThreadPoolUtil.execute(new JsonPostTask(this, url, jsonParams, listener));
    }

    /**
     * Reads the status code, which completes the request. For a status that isOK accepts, it reads
     * the whole body on the current thread and then posts SuccessTask to the main thread;
     * otherwise it posts ErrorTask. Exceptions from these reads propagate to the caller, which in
     * JsonPostTask reports them as -4001 or -4000.
     */
    public static void dispatchResponse(HttpManagerImpl http,
                                        HttpURLConnection connection,
                                        final OnHttpRequestListener listener) throws Exception {
        int statusCode = connection.getResponseCode();

        if (http.isOK(statusCode)) {
            final String str = StringUtils.streamToString(connection.getInputStream());
            HandlerUtils.runOnMainThread(new SuccessTask(http, listener, str));
        } else {
            // The connection itself is passed because ErrorTask reads the response message later,
            // when it runs on the main thread.
            HandlerUtils.runOnMainThread(new ErrorTask(http, listener, statusCode, connection));
        }
    }
}
