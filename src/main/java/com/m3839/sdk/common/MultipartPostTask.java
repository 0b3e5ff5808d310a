/*
 * Uploads one file plus form fields as a multipart POST on a pool thread. It opens the connection
 * through MultipartHttpManager and copies the headers. It then sets the multipart Content-Type
 * using BOUNDARY and writes the fields and then the file part with the manager's static helpers.
 * Finally it closes the body with the last boundary and passes the connection to
 * parseBaseResponse. Exceptions are posted to the main thread as a MultipartFailureTask, and
 * closeConnection runs on every path.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.http.listener.OnHttpBaseRequestListener;
import com.m3839.sdk.common.util.HandlerUtils;
import com.m3839.sdk.common.util.LogUtils;

import java.io.DataOutputStream;
import java.io.File;
import java.net.HttpURLConnection;
import java.util.Map;

class MultipartPostTask implements Runnable {
    /**
     * This boundary appears both in the Content-Type header and in every part line that
     * writeParams and writeFile produce; the two must match for the body to split into parts.
     */
    final static String BOUNDARY = "*****";
    final MultipartHttpManager manager;
    final String url;
    final Map headers;
    final Map params;
    final OnHttpBaseRequestListener listener;

    MultipartPostTask(MultipartHttpManager manager,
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
            LogUtils.i(manager.TAG, "requestPost url:" + this.url);
            conn = manager.openURLConnection(this.url);
            // Set header
            if (this.headers != null && !this.headers.isEmpty()) {
                for (Object obj : this.headers.keySet()) {
                    LogUtils.i(manager.TAG, "param key:" + obj + ",value:" + this.headers.get(obj));
                    // Header keys and values are cast to String; any other type throws
                    // ClassCastException and is reported as -4000.
                    conn.setRequestProperty((String) obj, (String) this.headers.get(obj));
                }
            }

            // 允许输入流
            conn.setDoInput(true);
            // 允许输出流
            conn.setDoOutput(true);

            // Set the request type to "POST"
            conn.setRequestMethod("POST");
            // The header value becomes multipart/form-data;boundary=*****, which matches the
            // "--*****" lines written into the body.
            conn.setRequestProperty("Content-Type", "multipart/form-data;" + "boundary=" + BOUNDARY);
            // POST请求 输出
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            // Get local files
            String filePath = (String) this.params.remove("filepath");
            // Form parameters
            MultipartHttpManager.writeParams(manager, this.params, out);

            // filePath comes from the "filepath" entry removed just above, so that entry is not
            // sent as a form field. If the entry was missing, this throws NullPointerException
            // after the fields are already written.
            File file = new File(filePath);
            // Upload file
            MultipartHttpManager.writeFile(manager, "file", file, out);
            // 数据以"--*****--"结尾
            out.write(("--" + BOUNDARY + "--\r\n").getBytes());
            out.flush();
            // Closing the stream finishes the request body before parseBaseResponse reads the
            // response.
            out.close();

            manager.parseBaseResponse(conn, listener);
        } catch (Exception e) {
            HandlerUtils.runOnMainThread(new MultipartFailureTask(this, e));
        } finally {
            manager.closeConnection(conn);
        }
    }
}
