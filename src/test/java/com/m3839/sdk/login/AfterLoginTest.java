/*
 * Tests what the login SDK does after a player is logged in: a status check that finds the account
 * logged in on another device or its token unknown, a quick-play launch whose login has expired,
 * and the repeating anti checks. Each test sets up a login through LoginTestBase, changes the
 * server's state or calls a check, then waits with tipDialog for the tip and taps its buttons. It
 * then asserts the recorded listener events, the provider queries, the main looper's schedule or a
 * killed process.
 */
package com.m3839.sdk.login;

import static com.torlarex.game9.xiuzhen.TestSupport.install;
import static com.torlarex.game9.xiuzhen.TestSupport.settle;
import static com.torlarex.game9.xiuzhen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import com.m3839.sdk.anti.AntiManager;
import com.m3839.sdk.common.util.SharedDataUtil;
import com.torlarex.game9.xiuzhen.TestSupport;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest extends LoginTestBase {
    /**
     * Waits for a tip dialog with this text, and checks its buttons' texts (cancel first).
     */
    static AlertDialog tipDialog(String message, String... buttons) {
        // Polls until the latest alert dialog is showing with exactly this message, so an older
        // dialog or one not yet shown does not match.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Joins the negative and positive texts with a bar; a dialog with only a positive button
        // gives "|我知道了", and the leading bar is cut so that one expected text matches, while two
        // texts such as ("退出游戏", "切换账号") must read "退出游戏|切换账号".
        String texts = dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "|" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText();
        assertEquals(String.join("|", buttons), texts.startsWith("|") ? texts.substring(1) : texts);
        return dialog;
    }

    static ShadowLooper mainLooper() {
        return shadowOf(Looper.getMainLooper());
    }

    @Test
    public void aLoginElsewhereOffersToSwitchAccountOrExit() throws Exception {
        loginOnTheWeb();
        // The server now records another login for w1 with token wt, and the status check that
        // follows answers with the logged-in-elsewhere tip.
        TestSupport.server().login("w1", "wt");
        HykbLogin.userStatusCheck(activity);
        AlertDialog dialog = tipDialog("您的账号已在其他设备登录", "退出游戏", "切换账号");
        // User and saved user state are already cleared while the tip is open, before any button
        // is tapped.
        assertNull(HykbLogin.getUser());
        assertEquals("", SharedDataUtil.getUserState());

        // The exit button reports 2006 with its message; the same dialog is tapped again below.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("[initError 2006 账号已在其他设备登录]", events.toString());
        later();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The switch button opens the web login page, and its success brings the events to three,
        // the last from the user listener.
        webLogin().loginCallback(WEB_USER, 100, "ok");
        awaitEvents(3);
        assertEquals("user w1/web/1/wt/access token", events.get(2));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void anUnknownTokenOffersToLogInAgainOrExit() throws Exception {
        loginOnTheWeb();
        // With the server's tokens forgotten, the check shows the log-in-again tip.
        TestSupport.server().forgetTokens();
        HykbLogin.userStatusCheck(activity);
        AlertDialog dialog = tipDialog("登录状态已失效，请重新登录", "退出游戏", "重新登录");
        later();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("[initError 2004 退出游戏]", events.toString());
        // The exit button reports 2004, closes the tip and kills the process.
        assertTrue(!dialog.isShowing() && processKilled());
    }

    @Test
    public void onASwitchingQuickPlayHostTheExpiredLoginEndsTheCloudGame() {
        // A quick-play host at version 120 with its provider, and an activity started with the
        // quick-play extra; here init alone, with no web page, ends in the single-button tip.
        install(activity, "com.hykb.cloudgame", 120, true);
        activity = Robolectric.buildActivity(Activity.class, new Intent().putExtra("hykb_quick_play", true)).setup().get();
        init("1001");
        AlertDialog dialog = tipDialog("登录状态已失效，请重新启动以继续游戏", "我知道了");
        settle();
        // Once settle has run, the main looper has no scheduled task left.
        assertEquals(Duration.ZERO, mainLooper().getNextScheduledTaskTime());

        events.clear();
        later();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // A second tap with no time passing adds nothing: both asserted events come from the first
        // tap.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("[init false 2004 null, userFailed 2004 退出游戏]", events.toString());
        // The host's provider was asked for getAuth first and then for the kill URI naming this
        // app's package.
        assertEquals("[content://com.hykb.cloudgame/getAuth, content://com.hykb.cloudgame/kill_com.torlarex.game9.xiuzhen]", TestSupport.CloudGameHost.queries.toString());
    }

    @Test
    public void antiChecksRepeatWithTheAnsweredTokenUntilStoppedOrRefused() {
        loginOnTheWeb();
        // Login leaves a task scheduled on the main looper at a later time.
        Duration next = mainLooper().getNextScheduledTaskTime();
        assertTrue(next.compareTo(Duration.ZERO) > 0);
        // Sixty seconds of looper time run the scheduled check; after settle a new task is due
        // later than the first one, and no tip is shown.
        mainLooper().idleFor(Duration.ofSeconds(60));
        settle();
        assertTrue(mainLooper().getNextScheduledTaskTime().compareTo(next) > 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        later();
        loginOnTheWeb();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        AntiManager.getInstance().stopAnti();
        // stopAnti removes the scheduled task, leaving nothing queued.
        assertEquals(Duration.ZERO, mainLooper().getNextScheduledTaskTime());

        // A check with a token the server does not know shows the single-button restart tip, whose
        // button kills the process.
        AntiManager.getInstance().checkAnti(activity, "unknown");
        AlertDialog dialog = tipDialog("登录状态已失效，请重新启动游戏", "退出游戏");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(processKilled());
    }
}
