/*
 * Turns an exception caught in GetTask.run into one error callback on that task's listener, and
 * GetTask posts it to the main thread through HandlerUtils. Network-type failures are reported as
 * code -4001 with a fixed message, and the detail is only logged. Any other exception is reported
 * as -4000 with the exception's own message.
 */
package com.m3839.sdk.common;

import com.m3839.sdk.common.util.LogUtils;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.ProtocolException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;
import javax.net.ssl.SSLHandshakeException;

class GetFailureTask implements Runnable {
    final GetTask task;
    private final Exception exception;

    GetFailureTask(GetTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            // Every IOException subtype takes this branch, for example a SocketTimeoutException
            // from the timeouts set in openURLConnection. java.util.concurrent.TimeoutException is
            // the only listed type outside IOException.
            if (exception instanceof UnknownHostException
                    || exception instanceof ConnectException
                    || exception instanceof TimeoutException
                    || exception instanceof ProtocolException
                    || exception instanceof IOException
                    || exception instanceof EOFException
                    || exception instanceof SSLException
                    || exception instanceof SSLHandshakeException) {
                LogUtils.i(task.manager.TAG, "请检测网络:" + exception.getMessage());
                task.listener.onResponseError(-4001, "请检测网络");
            } else {
                // Non-I/O failures land here, such as a ClassCastException from a non-String
                // header value; the message passed on may be null.
                task.listener.onResponseError(-4000, exception.getMessage());
            }
        }
    }
}
