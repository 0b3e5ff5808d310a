package com.m3839.sdk.common.base;

import android.app.Activity;

/**
 * Base of the SDK's managers: the activity of the current call and a log tag.
 */
public abstract class AbstractManager {
    /**
     * The runtime subclass's simple name, not "AbstractManager".
     */
    public final String TAG = getClass().getSimpleName();
    public Activity activity;
}
