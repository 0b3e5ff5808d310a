/*
 * Stand-in for the TapTap SDK's bootstrap (part of the billboard client stand-in; see
 * TapBillboard): it keeps the config it was initialised with.
 */
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tds.common.entities.TapConfig;

public class TapBootstrap {
    public static TapConfig config;

    public static void init(Activity activity, TapConfig tapConfig) {
        config = tapConfig;
    }
}
