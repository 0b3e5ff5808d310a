/*
 * Robolectric tests for TapBillboardManager's static entry points, checked through the
 * TapBillboard and TapBootstrap fields they set and the messages logged under the "Unity" tag.
 * Each test starts with a fresh activity set as UnityPlayer.currentActivity and a cleared
 * TapBillboard.config, so no Init carries over between tests. Failures before Init are read from
 * toasts after the main looper is drained.
 */
package com.dalrerix.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.tapsdk.billboard.TapBillboard;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tds.common.entities.TapConfig;
import com.unity3d.player.UnityPlayer;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TapBillboardManagerTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // Clearing config makes every test begin uninitialized, which the third test depends on.
        TapBillboard.config = null;
    }

    private static List<String> unityMessages() {
        // Only messages starting with "JavaManager." count, so other logging under the Unity tag
        // does not affect the assertions.
        return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).filter(msg -> msg.startsWith("JavaManager.")).collect(Collectors.toList());
    }

    private static String dimensions() {
        // Sorted key=value pairs give a string that does not depend on set order, e.g.
        // "[location=CN, platform=TapTap]".
        return TapBillboard.config.billboardConfig.dimensionSet.stream().map(p -> p.first + "=" + p.second).sorted().collect(Collectors.toList()).toString();
    }

    @Test
    public void initConfiguresBillboardAndForwardsListenersToUnity() {
        TapBillboardManager.Init(activity, "game1", "token1", "https://billboard.example", "https://api.example");
        TapConfig config = TapBillboard.config;
        // An identity check: the billboard and the bootstrap share one TapConfig instance.
        assertTrue(config == TapBootstrap.config);
        assertEquals("game1", config.clientId);
        assertEquals("token1", config.clientToken);
        assertEquals("https://api.example", config.serverUrl);
        assertEquals("https://billboard.example", config.billboardConfig.serverUrl);
        // The five-argument Init gives platform TapTap, and the six-argument form takes the
        // platform from its last argument.
        assertEquals("[location=CN, platform=TapTap]", dimensions());
        TapBillboardManager.Init(activity, "game1", "token1", "b", "s", "Global");
        assertEquals("[location=CN, platform=Global]", dimensions());

        // Calls the listeners Init installed directly, and expects one Unity message for each, in
        // call order.
        TapBillboard.customLinkListener.onCustomUrlClick("https://link.example/a");
        TapBillboard.outputStateListener.onPlayVoice();
        TapBillboard.outputStateListener.onStopVoice();
        assertEquals("[JavaManager.OnCustomUrlClick(https://link.example/a), JavaManager.OnPlayVoice(公告音频开始输出), JavaManager.OnStopVoice(公告音频停止输出)]", unityMessages().toString());
    }

    @Test
    public void badgeShowsUnreadAnnouncementsUntilThePanelIsOpened() {
        TapBillboardManager.Init(activity, "game1", "token1", "b", "s");
        TapBillboardManager.GetBadgeDetails();
        TapBillboardManager.OpenPanel(activity);
        TapBillboardManager.GetBadgeDetails();
        // The badge count is 1 before the panel is opened and 0 after it.
        assertEquals("[JavaManager.OnReceiveNewBadge(1), JavaManager.OnReceiveNewBadge(0)]", unityMessages().toString());
    }

    @Test
    public void beforeInitThePlayerSeesToastsAndUnityGetsNothing() {
        TapBillboardManager.OpenPanel(activity);
        // Idling runs the queued main-thread work, so the toast exists before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("打开公告出错：TapBillboard is not initialized", ShadowToast.getTextOfLatestToast());
        TapBillboardManager.GetBadgeDetails();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("获取小红点信息失败", ShadowToast.getTextOfLatestToast());
        // Failures before Init reach only the player; Unity receives no message.
        assertTrue(unityMessages().isEmpty());
    }
}
