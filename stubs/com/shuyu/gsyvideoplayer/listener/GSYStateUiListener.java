// Stand-in for com.shuyu.gsyvideoplayer.listener.GSYStateUiListener (GSYVideoPlayer, not served
// by any registry): the player's state on each change (0 normal, 1 preparing, 2 playing,
// 5 paused, 6 complete).
package com.shuyu.gsyvideoplayer.listener;

public interface GSYStateUiListener {
    void onStateChanged(int currentState);
}
