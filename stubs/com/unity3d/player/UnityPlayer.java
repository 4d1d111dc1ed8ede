// Stand-in for Unity's com.unity3d.player.UnityPlayer, which the Unity player brings at run time.
// It holds only what CallActivity uses, and logs each message so that a run shows what reached Unity.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer {

    public static Activity currentActivity;

    /**
     * Only logs here; in Unity it delivers the message.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        Log.i("Unity", "UnitySendMessage " + gameObject + " " + methodName + " " + message);
    }
}
