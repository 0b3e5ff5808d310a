/*
 * Bridges the TapTap billboard (announcement) SDK to Unity. Init builds a billboard config and an
 * SDK config, initializes TapBootstrap and then TapBillboard with the same config, and starts
 * fetching marquee data. It also registers listeners that forward custom-link clicks and voice
 * start/stop events to the Unity object "JavaManager" through UnitySendMessage. OpenPanel and
 * GetBadgeDetails call the same static TapBillboard API that Init configures, and report failures
 * as toasts.
 */
package com.dalrerix.plugin;

import android.app.Activity;
import android.util.Log;

import com.tapsdk.billboard.Callback;
import com.tapsdk.billboard.CustomLinkListener;
import com.tapsdk.billboard.OutputStateListener;
import com.tapsdk.billboard.PanelShowStateListener;
import com.tapsdk.billboard.TapBillboard;
import com.tapsdk.billboard.entities.BadgeDetails;
import com.tapsdk.billboard.exceptions.TapBillboardException;
import com.tapsdk.bootstrap.TapBootstrap;
import com.tds.common.entities.Pair;
import com.tds.common.entities.TapBillboardConfig;
import com.tds.common.entities.TapConfig;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

//TapTap公告

public class TapBillboardManager {
    /**
     * Overload that uses "TapTap" as regionStr, which ends up as the value of the "platform"
     * dimension.
     */
    public static void Init(Activity activity, String gameId, String clientToken, String billboardServerUrl, String serverUrl)
    {
        Init(activity,gameId,clientToken,billboardServerUrl,serverUrl,"TapTap");
    }
    public static void Init(Activity activity, String gameId, String clientToken, String billboardServerUrl, String serverUrl,String regionStr)
    {
        // Dimensions sent with the billboard config. Location is always "CN" and platform comes
        // from regionStr; because this is a set, equal pairs collapse into one.
        Set<Pair<String, String>> dimensionSet = new HashSet<>();
        dimensionSet.addAll(Arrays.asList(
                Pair.create("location", "CN"),
                Pair.create("platform", regionStr)
        ));

        // billboardServerUrl goes only into the billboard config, while serverUrl goes into the
        // main TapConfig below.
        TapBillboardConfig tapBillboardConfig = new TapBillboardConfig.Builder().withDimensionSet(dimensionSet).withServerUrl(billboardServerUrl).build();
        // The region type is fixed at 0 whatever regionStr holds, since regionStr only feeds the
        // dimension set.
        TapConfig tapConfig = new TapConfig.Builder().withAppContext(activity)
                .withClientId(gameId)
                .withClientToken(clientToken)
                .withServerUrl(serverUrl)
                .withBillboardConfig(tapBillboardConfig)
                .withRegionType(0)
                .build();

        // Bootstrap is initialized first and the billboard second, both from the same tapConfig.
        TapBootstrap.init(activity, tapConfig);
        TapBillboard.init(tapConfig);

        TapBillboard.registerCustomLinkListener(new CustomLinkListener() {
            @Override
            public void onCustomUrlClick(String url) {
                // Unity receives the clicked URL as the single string argument of
                // OnCustomUrlClick.
                UnityPlayer.UnitySendMessage("JavaManager", "OnCustomUrlClick",url);
            }
        });

        TapBillboard.startFetchMarqueeData(activity);

        // Both callbacks send a fixed text label, so the Unity side learns of the event from the
        // method name (OnPlayVoice or OnStopVoice).
        TapBillboard.registerOutputStateListener(new OutputStateListener() {
            @Override
            public void onPlayVoice() {
                UnityPlayer.UnitySendMessage("JavaManager", "OnPlayVoice","公告音频开始输出");
            }

            @Override
            public void onStopVoice() {
                UnityPlayer.UnitySendMessage("JavaManager", "OnStopVoice","公告音频停止输出");
            }
        });
        Log.d("Unity","*****Tap公告初始化完成");

    }
    /**
     * 弹出公告面板
     */
    public static void OpenPanel(Activity activity)
    {

        //唤起公告面板
        TapBillboard.openPanel(activity, new Callback<Void>() {
            @Override
            public void onSuccess(Void result) {

            }

            @Override
            public void onError(TapBillboardException tapBillboardException) {
                // Only errors produce visible feedback, a toast with the SDK's message; success
                // and panel close do nothing.
                GameUtils.ShowToast("打开公告出错："+tapBillboardException.message);
            }
        }, new PanelShowStateListener() {
            @Override
            public void onClose() {

            }
        });
    }

    /**
     * 获取是否有新的公告
     */
    public static void GetBadgeDetails()
    {
        TapBillboard.getBadgeDetails(new Callback<BadgeDetails>() {
            @Override
            public void onSuccess(BadgeDetails badgeDetails) {
                // showRedDot is an int and UnitySendMessage passes only strings, so it is
                // converted first, e.g. 1 becomes "1".
                UnityPlayer.UnitySendMessage("JavaManager", "OnReceiveNewBadge", Integer.toString(badgeDetails.showRedDot));
            }

            @Override
            public void onError(TapBillboardException tapBillboardException) {
                // On failure Unity is not messaged at all, so the Unity side gets no
                // OnReceiveNewBadge call for this request.
                GameUtils.ShowToast("获取小红点信息失败");
            }
        });



    }
}
