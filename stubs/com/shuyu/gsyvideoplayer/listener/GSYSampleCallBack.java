// Stand-in for GSYVideoPlayer's GSYSampleCallBack (not served by any registry): the player's
// event callback with empty defaults, for callers to override the events they want. Each gets the url and then the
// title and the player the event happened on.
package com.shuyu.gsyvideoplayer.listener;

public class GSYSampleCallBack {

    /**
     * The player is the inline one, shown again.
     */
    public void onQuitFullscreen(String url, Object... objects) {
    }

    /**
     * Playback is about to start.
     */
    public void onPrepared(String url, Object... objects) {
    }

    /**
     * The player is the fullscreen copy.
     */
    public void onEnterFullscreen(String url, Object... objects) {
    }
}
