/*
 * Stand-in for the TapTap billboard (announcement) client, whose announcements come from TapTap's
 * servers, which cannot be reached here. It keeps the config and listeners it is given (the
 * listeners in public fields, so the host's part can play a link click or a voice), and answers
 * from its own state: announcements are fetched and unread after startFetchMarqueeData, and read
 * once the panel was opened.
 */
package com.tapsdk.billboard;

import android.app.Activity;

import com.tapsdk.billboard.entities.BadgeDetails;
import com.tapsdk.billboard.exceptions.TapBillboardException;
import com.tds.common.entities.TapConfig;

public class TapBillboard {
    public static TapConfig config;
    public static CustomLinkListener customLinkListener;
    public static OutputStateListener outputStateListener;
    /** Whether fetched announcements are unread. */
    private static boolean unread;

    public static void init(TapConfig tapConfig) {
        config = tapConfig;
    }

    public static void registerCustomLinkListener(CustomLinkListener listener) {
        customLinkListener = listener;
    }

    public static void registerOutputStateListener(OutputStateListener listener) {
        outputStateListener = listener;
    }

    public static void startFetchMarqueeData(Activity activity) {
        unread = true;
    }

    public static void openPanel(Activity activity, Callback<Void> callback, PanelShowStateListener listener) {
        if (config == null) {
            callback.onError(new TapBillboardException("TapBillboard is not initialized"));
            return;
        }
        unread = false;
        callback.onSuccess(null);
        // Calls onClose at once, unlike the TapTap SDK, which calls it only when the user closes
        // the panel.
        listener.onClose();
    }

    public static void getBadgeDetails(Callback<BadgeDetails> callback) {
        if (config == null) {
            callback.onError(new TapBillboardException("TapBillboard is not initialized"));
            return;
        }
        callback.onSuccess(new BadgeDetails(unread ? 1 : 0));
    }
}
