/*
 * Stand-in for Unity's UnityPlayer, the host engine that loads this plug-in. It holds only the
 * members the plug-in calls; a Unity build brings the real class, so this one stays out of the jar.
 */
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {
    public static final String TAG = "UnityPlayer";

    /**
     * The activity that Unity's player runs in.
     */
    public static Activity currentActivity;

    /**
     * Unity delivers the message to the named method of the named GameObject; here the delivery
     * is logged as "gameObject.methodName: message".
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i(TAG, gameObject + "." + methodName + ": " + message);
    }
}
