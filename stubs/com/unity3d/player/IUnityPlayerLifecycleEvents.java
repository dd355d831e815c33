// Stand-in for Unity's player library, which is not in this repo: the host's side of the player.
package com.unity3d.player;

public interface IUnityPlayerLifecycleEvents {
    void onUnityPlayerUnloaded();

    void onUnityPlayerQuitted();
}
