// Stand-in for GSYVideoPlayer's GSYSampleCallBack (com.shuyu.gsyvideoplayer.listener, here under
// its obfuscated name d.j.b.j.b_2; not served by any registry): the player's event callback with
// empty defaults, for callers to override the events they want. Each gets the url and then the
// title and the player the event happened on.
package d.j.b.j;

public class b_2 {

    /**
     * onQuitFullscreen: the player is the inline one, shown again.
     */
    public void i(String url, Object... objects) {
    }

    /**
     * onPrepared: playback is about to start.
     */
    public void l(String url, Object... objects) {
    }

    /**
     * onEnterFullscreen: the player is the fullscreen copy.
     */
    public void m(String url, Object... objects) {
    }
}
