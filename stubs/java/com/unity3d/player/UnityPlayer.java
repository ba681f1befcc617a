// Stand-in for Unity's com.unity3d.player.UnityPlayer (the engine is not rebuilt here):
// a plain View in the game's place; UnitySendMessage records each message the Java side
// sends to the game's scripts ("object|method|message") and prints it as the engine would receive it.
package com.unity3d.player;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends View {
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    public UnityPlayer(Context context) {
        super(context);
    }

    public static void UnitySendMessage(String object, String method, String message) {
        messages.add(object + "|" + method + "|" + message);
        System.out.println("UnitySendMessage " + object + "." + method + " " + message);
    }
}
