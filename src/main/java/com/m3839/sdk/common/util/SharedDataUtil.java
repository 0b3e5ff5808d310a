/*
 * Saves and reads the logged-in user's state string and nick in a private preferences file named
 * hykb_login.
 */
package com.m3839.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.m3839.sdk.common.CommonMananger;

/**
 * The logged-in user as the login saved it: the state "id|type|token" and the nick.
 */
public class SharedDataUtil {
    private static final String KEY_USER_STATE = "user_state";
    private static final String KEY_USER_NICK = "user_nick";

    /**
     * Every method opens this same file, so saveUser, the getters and clearCache all share data.
     */
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("hykb_login", Context.MODE_PRIVATE);
    }

    /**
     * Uses CommonMananger's context, so init must have stored it; apply writes in the background,
     * but the getters see the new values at once.
     */
    public static void saveUser(String state, String nick) {
        preferences(CommonMananger.getInstance().getContext()).edit()
                .putString(KEY_USER_STATE, state)
                .putString(KEY_USER_NICK, nick)
                .apply();
    }

    /**
     * A missing key reads as an empty string, so a user who was never saved gives "" rather than
     * null.
     */
    public static String getUserState() {
        return preferences(CommonMananger.getInstance().getContext()).getString(KEY_USER_STATE, "");
    }

    public static String getUserNick() {
        return preferences(CommonMananger.getInstance().getContext()).getString(KEY_USER_NICK, "");
    }

    /**
     * Takes its own context and removes every key in the file.
     */
    public static void clearCache(Context context) {
        preferences(context).edit().clear().apply();
    }
}
