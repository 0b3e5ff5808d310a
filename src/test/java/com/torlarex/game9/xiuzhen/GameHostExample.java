/*
 * Runs the game's side end to end on Robolectric and prints each step: web login of user 42, the
 * billboard calls, then a file download, with this class printing every init, user and download
 * callback. Each stage waits for the one before: login until HykbLogin.getUser() is set and
 * requests settle, then the billboard calls, then the download until a status or error callback
 * sets done. Android log output goes to standard output next to the printed lines.
 */
package com.torlarex.game9.xiuzhen;

import static com.torlarex.game9.xiuzhen.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalrerix.plugin.TapBillboardManager;
import com.m3839.sdk.common.dialog.AbstractWebDialog;
import com.m3839.sdk.login.CloudGameLoginManager;
import com.m3839.sdk.login.HykbLogin;
import com.m3839.sdk.login.bean.HykbUser;
import com.m3839.sdk.login.listener.HykbInitListener;
import com.m3839.sdk.login.listener.HykbUserListener;
import com.ss.android.download.api.download.DownloadController;
import com.ss.android.download.api.download.DownloadEventConfig;
import com.ss.android.download.api.download.DownloadModel;
import com.ss.android.download.api.download.listener.DownloadEventListener;
import com.ss.android.downloadlib.DownloadTaskManager;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The example, not a test: plays the game's part on our Android host and prints what comes back.
 * mvn -B -q test -Dtest=GameHostExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample implements HykbInitListener, HykbUserListener, DownloadEventListener {
    /**
     * Volatile so the test thread's waitFor loop sees the write from the download callback,
     * whichever thread makes it.
     */
    volatile boolean done;

    static void print(String line) {
        System.out.println("[game] " + line);
    }

    static String describe(HykbUser user) {
        // Prints the access token's value itself, so the run shows what the game receives.
        return user == null ? "no user" : "user " + user.id + " (" + user.nick + "), access token " + user.accessToken;
    }

    public void onSwitchUser(boolean success, int code, HykbUser user) {
        print("init listener: onSwitchUser " + success + " " + code + ", " + describe(user));
    }

    public void onInitError(int code, String msg) {
        print("init listener: onInitError " + code + " " + msg);
    }

    public void onSwitchUser(HykbUser user) {
        print("user listener: onSwitchUser, " + describe(user));
    }

    public void onLoginFailed(int code, String msg) {
        print("user listener: onLoginFailed " + code + " " + msg);
    }

    public void onModelEvent(DownloadModel model, DownloadController controller, DownloadEventConfig config) {
        print("download started: " + model.getDownloadUrl());
    }

    public void onDownloadError(DownloadInfo info, BaseException e, String url) {
        print("download error " + e.getErrorCode() + ": " + e.getMessage());
        // Either end of the download, error or status, sets done and lets run() return.
        done = true;
    }

    public void onDownloadProgress(DownloadInfo info, String url) {
        print("download progress");
    }

    public void onDownloadStatus(DownloadInfo info, String url) {
        // Reads the saved file's length from disk to show how much arrived.
        print("download finished: " + info.savePath + ", " + new File(info.savePath).length() + " bytes");
        done = true;
    }

    public void onDownloadChanged(DownloadInfo info) {
    }

    @Test
    public void run() throws Exception {
        // Android log output goes to standard output along with the printed lines.
        ShadowLog.stream = System.out;
        // Starts the server at the host read from the login ini, once per process, with game 1001
        // known.
        TestSupport.server();
        print("SDK server stand-in started at the ini's host; it knows game 1001");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is set as UnityPlayer.currentActivity before any SDK call.
        UnityPlayer.currentActivity = activity;
        HykbLogin.init(activity, "1001", 1, this, this);
        CloudGameLoginManager manager = CloudGameLoginManager.SingletonHolder.instance;
        // Waits until the login page's dialog and its web view exist.
        waitFor(() -> manager.webDialog != null && manager.webDialog.webView != null);
        ShadowWebView page = shadowOf(manager.webDialog.webView);
        // Logs in through the page's JS bridge as user 42 with token t42 and code 100.
        print("login page shown: " + page.getLastLoadedUrl() + "; the player logs in as user 42");
        ((AbstractWebDialog.JsBridge) page.getJavascriptInterface("hykbLogin")).loginCallback(
                "{\"user_info_sdk_id\":\"42\",\"user_info_sdk_nick\":\"player\",\"user_info_sdk_type\":\"1\",\"user_info_sdk_token\":\"t42\"}", 100, "ok");
        // Login ends once getUser is set; settle lets follow-up requests finish before the
        // billboard calls.
        waitFor(() -> HykbLogin.getUser() != null);
        TestSupport.settle();

        // Billboard init with game 1001, a client token and two base URLs; badge details are
        // fetched before and after the panel opens.
        TapBillboardManager.Init(activity, "1001", "client-token", "https://billboard.example", "https://api.example");
        TapBillboardManager.GetBadgeDetails();
        TapBillboardManager.OpenPanel(activity);
        TapBillboardManager.GetBadgeDetails();

        File source = new File(activity.getFilesDir(), "patch.bin");
        // Ten thousand zero bytes, so a successful run prints a length of 10000.
        Files.write(source.toPath(), new byte[10000]);
        DownloadTaskManager.getInstance().addDownloadListener(this);
        // The method reference fixes the URI when this line runs, and the manager reads the URL
        // through it.
        DownloadTaskManager.getInstance().startDownload(activity, 1, null, source.toURI()::toString);
        // Returns once done is set, or fails after waitFor's limit.
        waitFor(() -> done);
    }
}
