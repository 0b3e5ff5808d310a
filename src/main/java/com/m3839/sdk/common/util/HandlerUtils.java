package com.m3839.sdk.common.util;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtils {
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task now when called on the main thread, else posts it to the main thread.
     */
    public static void runOnMainThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // On the main thread the task finishes before this returns. From any other thread it
            // runs later.
            task.run();
        } else {
            mainHandler.post(task);
        }
    }
}
