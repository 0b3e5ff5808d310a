/*
 * Turns an exception caught in PostTask.run into one error callback on that task's listener, run
 * on the main thread through HandlerUtils. I/O-type failures are reported as -4001 with a fixed
 * connection-error message, and the detail is only logged. Any other exception is reported as
 * -4000 with its own message, which may be null.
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

class PostFailureTask implements Runnable {
    final PostTask task;
    private final Exception exception;

    PostFailureTask(PostTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            // Covers every IOException subtype plus java.util.concurrent.TimeoutException, so a
            // SocketTimeoutException from the read timeout lands here too.
            if (exception instanceof UnknownHostException
                    || exception instanceof ConnectException
                    || exception instanceof TimeoutException
                    || exception instanceof ProtocolException
                    || exception instanceof IOException
                    || exception instanceof EOFException
                    || exception instanceof SSLException
                    || exception instanceof SSLHandshakeException) {
                LogUtils.i(task.manager.TAG, "网络连接异常:" + exception.getMessage());
                task.listener.onResponseError(-4001, "网络连接异常");
            } else {
                // For example, a ClassCastException raised by a non-String header value in
                // PostTask.
                task.listener.onResponseError(-4000, exception.getMessage());
            }
        }
    }
}
