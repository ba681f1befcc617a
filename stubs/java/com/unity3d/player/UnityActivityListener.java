// Stand-in for Unity's com.unity3d.player.UnityActivityListener (the engine is not rebuilt here):
// what the host activity hands its activity results to.
package com.unity3d.player;

import android.content.Intent;

public interface UnityActivityListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
