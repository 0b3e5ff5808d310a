/*
 * Runs a repeating server check while the game plays. Each call posts the access token and the
 * last anti token. A code-100 answer stores the new anti token and schedules the next check after
 * the answer's interval in seconds. Any other code opens a dialog with the server's message, and
 * its only button ends the process. The activity and access token of the latest call are kept so
 * the scheduled Runnable can repeat the call.
 */
package com.m3839.sdk.anti;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.m3839.sdk.common.HttpManagerImpl;
import com.m3839.sdk.common.dialog.TipDialog;
import com.m3839.sdk.common.helper.URLHelper;
import com.m3839.sdk.common.http.listener.OnHttpRequestListener;
import com.m3839.sdk.common.util.AppUtils;
import com.m3839.sdk.common.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The anti checks: the server answers each check with a new anti token and the time until the
 * next one, or refuses, and then the game exits.
 */
public class AntiManager {
    private static final AntiManager instance = new AntiManager();
    public final String TAG = "AntiManager";
    /**
     * Bound to the main looper, so scheduled checks run on the main thread whatever thread first
     * called checkAnti.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    private String accessToken;
    private String antiToken;
    /**
     * Repeats checkAnti with the fields of the latest call; being one shared instance is what lets
     * removeCallbacks and stopAnti find it.
     */
    private final Runnable nextCheck = new Runnable() {
        @Override
        public void run() {
            checkAnti(activity, accessToken);
        }
    };

    public static AntiManager getInstance() {
        return instance;
    }

    public void checkAnti(final Activity activity, String accessToken) {
        this.activity = activity;
        this.accessToken = accessToken;
        // Drops any pending scheduled check, so a direct call does not leave two check loops
        // running.
        handler.removeCallbacks(nextCheck);
        Map<String, Object> args = new HashMap<>();
        args.put("access_token", accessToken);
        // On the first check, or after resetAntiToken, an empty string is sent rather than null.
        args.put("anti_token", antiToken == null ? "" : antiToken);
        HttpManagerImpl.getInstance().requestPost(URLHelper.getHelper().anti(), args, new OnHttpRequestListener() {
            @Override
            public void onResponseSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == 100) {
                        JSONObject data = json.getJSONObject("data");
                        antiToken = data.getString("anti_token");
                        // interval is in seconds, so an interval of 300 schedules the next check
                        // 300000 ms later.
                        handler.postDelayed(nextCheck, data.getLong("interval") * 1000);
                    } else {
                        // A refusal schedules nothing, so the loop ends here.
                        showRefusal(activity, json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not the expected JSON is treated like a request error with
                    // code -4000, and no next check is scheduled.
                    onResponseError(-4000, e.getMessage());
                }
            }

            @Override
            public void onResponseError(int code, String msg) {
                // Errors are only logged, so a failed request also ends the loop until checkAnti
                // is called again.
                LogUtils.i(TAG, "checkAnti code:" + code + ",msg:" + msg);
            }
        });
    }

    private void showRefusal(final Activity activity, String msg) {
        new TipDialog().setTitle("温馨提示").setContent(msg).setConfirm("退出游戏").setOnConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.killAllProcess(activity);
            }
        }).show(activity);
    }

    public void stopAnti() {
        handler.removeCallbacks(nextCheck);
    }

    public void resetAntiToken() {
        antiToken = null;
    }
}
