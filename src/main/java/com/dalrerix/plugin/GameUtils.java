package com.dalrerix.plugin;

import android.app.Activity;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

public class GameUtils {
    /**
     * Shows a short toast on the UI thread of the activity that Unity is running in.
     */
    public static void ShowToast(final String message)
    {
        final Activity activity = UnityPlayer.currentActivity;
        // A toast has to be shown on the UI thread, so posting there lets this be called from any
        // thread. With no Unity activity running, currentActivity is null and this throws.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
