package com.m3839.sdk.common.util;

import android.content.Context;

import java.io.IOException;

public class AssetsUtils {
    /**
     * Whether the app ships the named config file in its assets.
     */
    public static boolean hasConfig(Context context, String fileName) {
        try {
            // Opening the file is the test; the stream is closed at once without being read.
            context.getAssets().open(fileName).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
