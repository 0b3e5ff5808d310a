/*
 * Reads the server host once, on first use, from the hykb_login.ini asset and builds each endpoint
 * as host plus a fixed path. The instance is then cached for the process, and CommonMananger's
 * context must be set before getHelper first runs.
 */
package com.m3839.sdk.common.helper;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK server's addresses, built on the "host" line of assets/hykb_login.ini.
 */
public class URLHelper {
    private static URLHelper helper;
    private final String host;

    private URLHelper(String host) {
        this.host = host;
    }

    /**
     * synchronized so that two threads making their first call still create only one instance.
     */
    public static synchronized URLHelper getHelper() {
        if (helper == null) {
            Properties config = new Properties();
            try {
                InputStream in = CommonMananger.getInstance().getContext().getAssets().open("hykb_login.ini");
                config.load(in);
                in.close();
            } catch (IOException e) {
                // A missing or unreadable file is only logged. The helper is still cached with an
                // empty host, so every address is just its path, for example "/sdk/anti".
                LogUtils.e("URLHelper", "hykb_login.ini:" + e.getMessage());
            }
            helper = new URLHelper(config.getProperty("host", ""));
        }
        return helper;
    }

    public String loginH5() {
        return host + "/h5/login";
    }

    public String init() {
        return host + "/sdk/init";
    }

    public String login() {
        return host + "/sdk/login";
    }

    public String userStatus() {
        return host + "/sdk/user/status";
    }

    public String anti() {
        return host + "/sdk/anti";
    }
}
