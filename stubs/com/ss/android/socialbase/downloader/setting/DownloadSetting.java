/*
 * Stand-in for the downloader library's DownloadSetting (the ad SDK's downloader, not available
 * here): reads the global settings JSON, which the host sets; its "bugfix" object holds the
 * bug-fix switches as 1 (on) or 0 (off).
 */
package com.ss.android.socialbase.downloader.setting;

import org.json.JSONObject;

public class DownloadSetting {
    private static volatile DownloadSetting global = new DownloadSetting(new JSONObject());
    private final JSONObject settings;

    private DownloadSetting(JSONObject settings) {
        this.settings = settings;
    }

    public static void setGlobalSettings(JSONObject settings) {
        global = new DownloadSetting(settings);
    }

    public static DownloadSetting obtainGlobal() {
        return global;
    }

    public boolean optBugFix(String key, boolean defaultValue) {
        JSONObject bugFix = settings.optJSONObject("bugfix");
        if (bugFix == null || !bugFix.has(key)) {
            return defaultValue;
        }
        return bugFix.optInt(key) == 1;
    }
}
