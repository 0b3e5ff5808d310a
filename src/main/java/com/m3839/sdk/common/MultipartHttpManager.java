/*
 * Request manager for multipart/form-data uploads. Only requestBasePost acts: it submits a
 * MultipartPostTask to ThreadPoolUtil. The task uses this class's openURLConnection and then the
 * static helpers writeParams and writeFile to emit the parts, each opened with
 * MultipartPostTask.BOUNDARY. The task writes the closing boundary itself. Both helpers log a
 * failure and rethrow it, so errors reach the task's catch block.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.base.IHttpManager;
import com.m3839.sdk.common.http.listener.OnHttpBaseRequestListener;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.FileUtils;
import com.m3839.sdk.common.util.LogUtils;
import com.m3839.sdk.common.util.ThreadPoolUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

/**
 * @Description: Network request implementation multipart form data
 */
public class MultipartHttpManager extends IHttpManager {

    /**
     * Writes every params entry as one text part. All parts are built in a StringBuilder and
     * written with a single write call. For an entry uid=42 the output is "--*****", CRLF, the
     * Content-Disposition line with name="uid", the Content-Type and Content-Transfer-Encoding
     * lines, an empty line, then 42 and CRLF. An empty map writes nothing. A non-String key throws
     * ClassCastException, and a null value is appended as the text null.
     */
    public static void writeParams(MultipartHttpManager manager,
                                   Map params,
                                   OutputStream out) throws Exception {
        try {
            StringBuilder sb = new StringBuilder();
            Set<Map.Entry> entrySet = params.entrySet();
            for (Map.Entry entry : entrySet) {
                // 上传的表单参数部分，格式：
                // --*****\r\n
                // Content-Disposition: form-data; name="key"\r\n
                // Content-Type: text/plain; charset=utf-8\r\n
                // Content-Transfer-Encoding: 8bit\r\n\r\n
                // value\r\n
                sb.append("--");
                sb.append(MultipartPostTask.BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"");
                sb.append((String) entry.getKey());
                sb.append("\"");
                sb.append("\r\n");
                sb.append("Content-Type: text/plain; charset=utf-8");
                sb.append("\r\n");
                sb.append("Content-Transfer-Encoding: 8bit");
                sb.append("\r\n");
                sb.append("\r\n");
                sb.append(entry.getValue());
                sb.append("\r\n");
            }
            // getBytes encodes with the platform default charset. Flushing hands the bytes to the
            // connection before the file part follows.
            out.write(sb.toString().getBytes());
            out.flush();
        } catch (Exception e) {
            LogUtils.i(manager.TAG, "writeParams:" + e.getMessage());
            throw e;
        }
    }

    /**
     * Writes one file part: a header block with the field name and the file's base name, then the
     * whole file content as returned in a byte array by FileUtils.getBytesByFile, then CRLF. It
     * does not write the closing boundary; the caller adds that after the last part.
     */
    public static void writeFile(MultipartHttpManager manager,
                                 String fileParamName,
                                 File file,
                                 OutputStream out) throws Exception {
        try {
            // 文件参数, 格式：
            // --*****\r\n
            // Content-Disposition: form-data; name="${fileParamName}"; filename="${file_name}"\r\n
            // Content-Type: application/octet-stream; charset=utf-8\r\n
            // Content-Transfer-Encoding: 8bit\r\n\r\n
            // binary(文件内容)\r\n
            String fileTitle = "--" +
                    MultipartPostTask.BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" +
                    fileParamName + "\"; filename=\"" +
                    file.getName() +
                    "\"\r\nContent-Type: application/octet-stream; charset=utf-8\r\nContent-Transfer-Encoding: 8bit\r\n\r\n";
            out.write(fileTitle.getBytes());

            // 文件内容
            out.write(FileUtils.getBytesByFile(file.getAbsolutePath()));
            // This CRLF ends the file content, so the next boundary line starts on a line of its
            // own.
            out.write("\r\n".getBytes());

            out.flush();
        } catch (Exception e) {
            LogUtils.i(manager.TAG, "writeFile:" + e.getMessage());
            throw e;
        }
    }

    /**
     * This and the other empty overrides accept a request and return without running a task or
     * calling the listener.
     */
    @Override
    public void requestGet(String url, Map<String, Object> args, OnHttpRequestListener listener) {

    }

    @Override
    public void requestGet(String url, Map<String, Object> args, Map<String, String> headers, OnHttpRequestListener listener) {

    }

    @Override
    public void requestBaseGet(String url, Map<String, Object> args, Map<String, String> headers, OnHttpBaseRequestListener listener) {

    }

    @Override
    public void requestPost(String url, Map<String, Object> args, OnHttpRequestListener listener) {
    }

    @Override
    public void requestPost(String url, Map<String, Object> args, Map<String, String> headers, OnHttpRequestListener listener) {

    }

    @Override
    public void requestBasePost(String url, Map<String, Object> args, Map<String, String> headers, OnHttpBaseRequestListener listener) {
        // Arguments follow the MultipartPostTask constructor order, with headers before params.
        // The task removes the "filepath" entry from this same args map, so the caller's map
        // changes.
        ThreadPoolUtil.execute(new MultipartPostTask(this, url, headers, args, listener));
    }

    @Override
    public void requestPost(String url, JSONObject jsonParams, OnHttpRequestListener listener) {

    }

    /**
     * Same setup as HttpManagerImpl.openURLConnection, plus a Charset request header.
     */
    @Override
    public HttpURLConnection openURLConnection(String url) throws IOException {
        URL mUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
        if (url.toUpperCase().startsWith("HTTPS")) {
            // HttpsURLConnection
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
        // Charset is sent as a plain custom request header; each part also declares charset=utf-8
        // in its own Content-Type.
        connection.setRequestProperty("Charset", "UTF-8");
        // Set cache policy
        connection.setUseCaches(false);
        return connection;
    }
}
