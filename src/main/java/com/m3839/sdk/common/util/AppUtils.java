package com.m3839.sdk.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.m3839.sdk.common.EncryptHelper;

public class AppUtils {
    /**
     * The authorize app and its lowest version that can log a game in.
     */
    static final String HYKB_PACKAGE = "com.xmcy.hykb";
    /**
     * Compared with >=, so 300 itself passes. A package that is not installed reads as -1 and
     * fails.
     */
    static final int HYKB_MIN_VERSION_CODE = 300;
    /**
     * The quick-play host is the app owning this provider; it can hand out the user's auth from
     * the first version below, and supports switching accounts from the second.
     */
    static final String CLOUD_GAME_AUTHORITY = "com.hykb.cloudgame";
    /**
     * Both tool checks fail when no app holds the authority, because the version is then -1.
     */
    static final int TOOL_MIN_VERSION_CODE = 100;
    static final int TOOL_SWITCH_ACCOUNT_MIN_VERSION_CODE = 120;
    /**
     * The quick-play host sets this extra to true on the intent that launches the game.
     */
    static final String QUICK_PLAY_EXTRA = "hykb_quick_play";

    public static boolean checkHykbVersionCode(Context context) {
        return versionCode(context, HYKB_PACKAGE) >= HYKB_MIN_VERSION_CODE;
    }

    public static boolean checkHykbToolVersionCode(Context context) {
        return toolVersionCode(context) >= TOOL_MIN_VERSION_CODE;
    }

    public static boolean checkHykbToolSwitchAccountVersionCode(Context context) {
        return toolVersionCode(context) >= TOOL_SWITCH_ACCOUNT_MIN_VERSION_CODE;
    }

    public static boolean isQuickPlayRuntime(Activity activity) {
        // False when the extra is absent, e.g. when the game is started from the launcher.
        return activity.getIntent().getBooleanExtra(QUICK_PLAY_EXTRA, false);
    }

    /**
     * Finishes the activity, then kills this process.
     */
    public static void killAllProcess(Activity activity) {
        // A null activity is allowed; the process is killed either way.
        if (activity != null) {
            activity.finish();
        }
        // Kills only the calling process.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * MD5 hex of the app's signing certificate.
     */
    @SuppressWarnings("deprecation")
    public static String getSignInfo(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Only the first signer is used. Returns "" when the package cannot be found.
            return EncryptHelper.md5(info.signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static int toolVersionCode(Context context) {
        // The tool is found by its provider authority, not by a package name, so whichever app
        // holds that authority is the one checked.
        ProviderInfo provider = context.getPackageManager().resolveContentProvider(CLOUD_GAME_AUTHORITY, 0);
        // No provider gives -1, which is below both minimum versions.
        return provider == null ? -1 : versionCode(context, provider.packageName);
    }

    /**
     * The installed version of a package, or -1 when it is not installed.
     */
    @SuppressWarnings("deprecation")
    private static int versionCode(Context context, String packageName) {
        try {
            // Reads the int versionCode, hence the deprecation suppression.
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
