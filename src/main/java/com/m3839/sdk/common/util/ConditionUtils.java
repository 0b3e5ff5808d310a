package com.m3839.sdk.common.util;

import android.os.SystemClock;

public class ConditionUtils {
    static final long DOUBLE_CLICK_WINDOW_MS = 500;
    private static long lastClickTime;

    /**
     * Whether this call comes within the double-click window of the one before; the first call
     * never does.
     */
    public static synchronized boolean isFastDoubleClick() {
        // uptimeMillis does not jump when the wall clock is changed.
        long now = SystemClock.uptimeMillis();
        // E.g. calls at 1000 and 1400 ms: 400 < 500, so this is fast. Calls at 1000 and 1500 are
        // not.
        boolean fast = lastClickTime != 0 && now - lastClickTime < DOUBLE_CLICK_WINDOW_MS;
        // Updated on every call, fast or not, so a rapid series keeps reporting fast.
        lastClickTime = now;
        return fast;
    }
}
