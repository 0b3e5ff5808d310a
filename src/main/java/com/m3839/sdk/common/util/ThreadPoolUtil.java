/*
 * Runs tasks on one shared cached pool, which reuses idle threads and makes new ones when none is
 * free.
 */
package com.m3839.sdk.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadPoolUtil {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        pool.execute(task);
    }
}
