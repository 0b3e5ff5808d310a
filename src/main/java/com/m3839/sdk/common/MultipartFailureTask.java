/*
 * Turns an exception caught in MultipartPostTask.run into one error callback, run on the main
 * thread through HandlerUtils. It classifies the same way as the GET and POST failure tasks:
 * I/O-type failures become -4001 with a fixed connection-error message, and all others become
 * -4000 with the exception's message.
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

class MultipartFailureTask implements Runnable {
    final MultipartPostTask task;
    private final Exception exception;

    MultipartFailureTask(MultipartPostTask task, Exception exception) {
        this.task = task;
        this.exception = exception;
    }

    @Override
    public void run() {
        if (task.listener != null) {
            // A NullPointerException is not an IOException, so it goes to -4000. This happens, for
            // example, when params had no "filepath" entry and new File(null) threw.
            if (exception instanceof UnknownHostException
                    || exception instanceof ConnectException
                    || exception instanceof TimeoutException
                    || exception instanceof ProtocolException
                    || exception instanceof IOException
                    || exception instanceof EOFException
                    || exception instanceof SSLException
                    || exception instanceof SSLHandshakeException) {
                LogUtils.i(task.manager.TAG, "网络连接异常:" + exception.getMessage());
                // The exception detail is logged, and the listener sees only the fixed text.
                task.listener.onResponseError(-4001, "网络连接异常");
            } else {
                task.listener.onResponseError(-4000, exception.getMessage());
            }
        }
    }
}
