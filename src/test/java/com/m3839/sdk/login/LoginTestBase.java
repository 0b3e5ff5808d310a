/*
 * Records both game listeners' callbacks as text lines in events and offers the login steps that
 * tests chain, from init and waiting for the web page to a full web login. setUp makes sure the
 * server runs, resets the SDK's init flag and last tap, and builds a fresh activity. tearDown
 * waits for in-flight requests so that none reach the next test.
 */
package com.m3839.sdk.login;

import static com.torlarex.game9.xiuzhen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Process;

import com.m3839.sdk.common.dialog.AbstractWebDialog;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbInitListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.torlarex.game9.xiuzhen.TestSupport;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * What the login tests share: the game's init and user listeners, which record what they hear,
 * and the steps of a login.
 */
public abstract class LoginTestBase implements HykbInitListener, HykbUserListener {
    /**
     * JSON of the user the web page reports; once logged in, describe gives "w1/web/1/wt/access
     * token".
     */
    static final String WEB_USER = "{\"user_info_sdk_id\":\"w1\",\"user_info_sdk_nick\":\"web\",\"user_info_sdk_type\":\"1\",\"user_info_sdk_token\":\"wt\"}";
    /**
     * Copy-on-write, so listener calls from other threads can add while the test thread reads or
     * prints the list.
     */
    final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Held in a static holder, so setUp does not rebuild it.
     */
    final CloudGameLoginManager manager = CloudGameLoginManager.SingletonHolder.instance;
    Activity activity;

    public void onSwitchUser(boolean success, int code, HykbUser user) {
        // The prefix tells the two onSwitchUser overloads apart: "init" for the init listener,
        // "user" for the user listener.
        events.add("init " + success + " " + code + " " + describe(user));
    }

    public void onInitError(int code, String msg) {
        events.add("initError " + code + " " + msg);
    }

    public void onSwitchUser(HykbUser user) {
        events.add("user " + describe(user));
    }

    public void onLoginFailed(int code, String msg) {
        events.add("userFailed " + code + " " + msg);
    }

    static String describe(HykbUser user) {
        // The last part tells only whether an access token is present, so assertions need not know
        // its value.
        return user == null ? "null" : user.id + "/" + user.nick + "/" + user.type + "/" + user.token + "/" + (user.accessToken == null ? "no access token" : "access token");
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.server();
        TestSupport.resetSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Lets queued requests and their answers finish so they don't land in the next test's
        // events.
        TestSupport.settle();
    }

    void init(String gameId) {
        HykbLogin.init(activity, gameId, 1, this, this);
    }

    /**
     * A later tap, out of the double-click window.
     */
    static void later() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    static boolean processKilled() {
        return ShadowProcess.wasKilled(Process.myPid());
    }

    /**
     * Waits for the login page, checks that it loads the dialog's address, and hands its bridge.
     */
    AbstractWebDialog.JsBridge webLogin() {
        waitFor(() -> manager.webDialog != null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The web view must have loaded the same address the dialog reports.
        assertEquals(manager.webDialog.getUrl(), shadowOf(manager.webDialog.webView).getLastLoadedUrl());
        return (AbstractWebDialog.JsBridge) shadowOf(manager.webDialog.webView).getJavascriptInterface("hykbLogin");
    }

    void awaitEvents(int count) {
        // Waits for at least count, then asserts exactly count, so a surplus event fails.
        waitFor(() -> events.size() >= count);
        assertEquals(count, events.size());
    }

    /**
     * Init, then login on the web page, with every answer that follows handled.
     */
    void loginOnTheWeb() {
        init("1001");
        webLogin().loginCallback(WEB_USER, 100, "ok");
        awaitEvents(2);
        // Follow-up requests after login finish before events is cleared, so later assertions see
        // only new events.
        TestSupport.settle();
        events.clear();
    }
}
