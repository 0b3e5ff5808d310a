/*
 * Tests the ways the login SDK gets a user: the web login page, the quick-play host's provider,
 * the authorize app started for a result, and a direct login, plus the failures on cancel, back
 * key, no network, maintenance and an unknown game. Most tests call init through LoginTestBase,
 * drive the chosen path with Robolectric shadows (the page's JS bridge, key events, activity
 * results, the connectivity manager), and assert the listener events in the order they were
 * recorded. Server answers come from TestSupport.server(), which knows game 1001.
 */
package com.m3839.sdk.login;

import static com.torlarex.game9.xiuzhen.TestSupport.install;
import static com.torlarex.game9.xiuzhen.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.m3839.sdk.common.CommonMananger;
import com.m3839.sdk.common.dialog.AbstractWebDialog;
import com.torlarex.game9.xiuzhen.TestSupport;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends LoginTestBase {
    @Test
    public void initSucceedsThenTheWebPageLogsTheUserIn() {
        init("1001");
        AbstractWebDialog.JsBridge bridge = webLogin();
        // Init alone, before the page reports a user, already marks the SDK ready with the game's
        // name and icon from the server.
        assertTrue(CommonMananger.getInstance().isInitOk());
        assertEquals("修真", CommonMananger.getInstance().getGameName());
        assertEquals("https://icon.example/1001.png", CommonMananger.getInstance().getGameIcon());
        // Only the prefix with host, port, path and gid=1001 is checked; the rest follows the last
        // "&".
        assertTrue(manager.webDialog.getUrl().startsWith("http://127.0.0.1:18839/h5/login?orientaion=1&gid=1001&"));

        // Code 100 answers the init listener with success and the user, then the user listener.
        bridge.loginCallback(WEB_USER, 100, "ok");
        awaitEvents(2);
        assertEquals("init true 100 w1/web/1/wt/access token", events.get(0));
        assertEquals("user w1/web/1/wt/access token", events.get(1));
        // The user handed to the game carries the same access token that the login helper holds.
        assertEquals(((LoginHelperImpl) manager.loginHelper).accessToken, HykbLogin.getUser().accessToken);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void closingOrLeavingTheWebPageCancelsAndASecondInitLogsInAgain() {
        init("1001");
        // Closing the page fails both listeners with 2005 and no user.
        webLogin().loginClose();
        awaitEvents(2);
        assertEquals("[init false 2005 null, userFailed 2005 取消登录]", events.toString());

        later();
        init("1001");
        // Taken right after init, before webLogin waits for the page, so the back key goes to this
        // dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        webLogin();
        // Back on the page acts like a close: the third event is the same 2005 failure and the
        // dialog is dismissed.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        awaitEvents(4);
        assertEquals("init false 2005 null", events.get(2));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void withoutNetworkTheBadNetworkDialogExitsTheGame() {
        // With no active network init reports 2002 at once, before any wait, and shows the network
        // dialog.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        init("1001");
        assertEquals("[initError 2002 网络异常，请检查网络设置]", events.toString());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("网络异常", shadowOf(dialog).getTitle().toString());
        // Its button reports exit with 2004, finishes the activity and kills the process.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("initError 2004 退出游戏", events.get(1));
        assertTrue(activity.isFinishing() && processKilled());
    }

    @Test
    public void maintenanceShowsTheNoticeAndUnknownGameFailsQuietly() throws Exception {
        TestSupport.server().maintenanceNotice = "今晚十点维护";
        init("1001");
        // The notice dialog appears only after the server answers, so it is waited for.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("维护公告", shadowOf(dialog).getTitle().toString());
        assertEquals("今晚十点维护", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(processKilled());
        assertTrue(!CommonMananger.getInstance().isInitOk());

        TestSupport.server().maintenanceNotice = null;
        // Clearing the shadow dialogs lets the null check below refer only to the second init.
        ShadowDialog.reset();
        init("9999");
        // Exactly one event is expected, so the maintenance run above added no listener events;
        // the unknown game fails with no dialog.
        awaitEvents(1);
        assertEquals("initError 1007 游戏不存在", events.get(0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theQuickPlayHostHandsTheUserOverOrTheWebPageOpens() {
        // Host at version 100 with its provider; while signed out the provider answers with empty
        // extras and the web page opens instead.
        install(activity, "com.hykb.cloudgame", 100, true);
        activity = Robolectric.buildActivity(Activity.class, new Intent().putExtra("hykb_quick_play", true)).setup().get();
        TestSupport.CloudGameHost.signedOut = true;
        init("1001");
        webLogin().loginClose();
        TestSupport.CloudGameHost.signedOut = false;
        // Signed in again, a later init takes user q1 from the provider's extras with no page, as
        // the fourth event.
        later();
        init("1001");
        awaitEvents(4);
        assertEquals("user q1/quick/2/qt/access token", events.get(3));
    }

    @Test
    public void theAuthorizeAppLogsInOrCancels() {
        // An authorize app at version 300 without a provider; this app's own signature is set to
        // two bytes before init, and sign_info is checked against a fixed value.
        install(activity, "com.xmcy.hykb", 300, false);
        PackageInfo own = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        own.signatures = new Signature[]{new Signature(new byte[]{1, 2})};
        init("1001");
        ShadowActivity shadow = shadowOf(activity);
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        // The request comes with a LoginFragment under this tag in the activity's fragment
        // manager.
        assertTrue(activity.getFragmentManager().findFragmentByTag("com.hykb.sdk:login") instanceof LoginFragment);
        assertEquals(1001, request.requestCode);
        assertEquals("com.xmcy.hykb.app.ui.mine.AuthorizeUserActivity", request.intent.getComponent().getClassName());
        assertEquals("1001", request.intent.getStringExtra("app_id"));
        assertEquals("f1b157849d3a05ebc9c3f61f7f285fc9", request.intent.getStringExtra("sign_info"));

        Intent user = new Intent().putExtra("user_info_sdk_id", "a1").putExtra("user_info_sdk_nick", "app").putExtra("user_info_sdk_type", "3").putExtra("user_info_sdk_token", "at");
        // RESULT_OK with the four user extras gives the user listener user a1.
        shadow.receiveResult(request.intent, Activity.RESULT_OK, user);
        awaitEvents(2);
        assertEquals("user a1/app/3/at/access token", events.get(1));

        later();
        init("1001");
        request = shadow.getNextStartedActivityForResult();
        // RESULT_CANCELED with no data fails the user listener with 2005.
        shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        awaitEvents(4);
        assertEquals("userFailed 2005 取消登录", events.get(3));
    }

    @Test
    public void directLoginSucceedsAndARefusedLoginFails() {
        // No init runs here, so the SDK's context is set by hand before login.
        CommonMananger.getInstance().setContext(activity.getApplicationContext());
        CloudLoginCallback callback = new InitLoginCallback(manager, this, this, activity);
        // This test is both listeners; a non-empty token logs d1 in and stores it as the manager's
        // current user.
        manager.login(activity, "d1", "direct", "1", "dt", callback);
        awaitEvents(2);
        assertEquals("init true 100 d1/direct/1/dt/access token", events.get(0));
        assertEquals("d1/direct/1/dt/access token", describe(manager.currentUser));

        // The same user with an empty token fails both listeners with 1002.
        manager.login(activity, "d1", "direct", "1", "", callback);
        awaitEvents(4);
        assertEquals("[init false 1002 null, userFailed 1002 登录信息无效]", events.subList(2, 4).toString());
    }
}
