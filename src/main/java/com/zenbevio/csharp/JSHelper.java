package com.zenbevio.csharp;

import com.unity3d.player.UnityPlayer;

/**
 * Hands results to the game's scripts through Unity's message to one game object.
 */
public class JSHelper {
    public static final String GAME_OBJECT = "SDKManager";

    public static void callSDKMethod(String method, String arg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, arg);
    }

    public static void callSDKMethodWithObject(String method, String arg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, method, arg);
    }
}
