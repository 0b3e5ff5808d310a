/*
 * Stand-in for the Unity engine's UnityPlayer, which the game's Android player provides at run
 * time. It holds the activity the host sets and writes every message sent to Unity as one log line
 * "object.method(message)" under the tag "Unity", so the host's part can read what Unity was sent.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static Activity currentActivity;

    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        // Only logs; Unity delivers the message to the named game object's method.
        Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
    }
}
