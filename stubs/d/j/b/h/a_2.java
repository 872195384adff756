// Stand-in for GSYVideoPlayer's GSYVideoOptionBuilder (com.shuyu.gsyvideoplayer.builder, here
// under its obfuscated name d.j.b.h.a_2; not served by any registry): collects a player's options
// and applies them to a player with build.
package d.j.b.h;

import android.widget.ImageView;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import d.j.b.j.b_2;

public class a_2 {

    private ImageView thumbImageView;
    private String url;
    private String videoTitle;
    private boolean needLockFull;
    private b_2 callBack;
    private LockClickListener lockClickListener;

    public a_2 setThumbImageView(ImageView thumbImageView) {
        this.thumbImageView = thumbImageView;
        return this;
    }

    public a_2 setUrl(String url) {
        this.url = url;
        return this;
    }

    public a_2 setVideoTitle(String videoTitle) {
        this.videoTitle = videoTitle;
        return this;
    }

    /**
     * Shows a lock button in fullscreen.
     */
    public a_2 setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
        return this;
    }

    public a_2 setVideoAllCallBack(b_2 callBack) {
        this.callBack = callBack;
        return this;
    }

    public a_2 setLockClickListener(LockClickListener lockClickListener) {
        this.lockClickListener = lockClickListener;
        return this;
    }

    // The real player's touch gestures, sensor rotation inside the player, fullscreen animation
    // and play cache have no counterpart in the stand-in player, so these options find nothing
    // to act on there.

    public a_2 setIsTouchWiget(boolean isTouchWiget) {
        return this;
    }

    public a_2 setRotateViewAuto(boolean rotateViewAuto) {
        return this;
    }

    public a_2 setLockLand(boolean lockLand) {
        return this;
    }

    public a_2 setAutoFullWithSize(boolean autoFullWithSize) {
        return this;
    }

    public a_2 setShowFullAnimation(boolean showFullAnimation) {
        return this;
    }

    public a_2 setCacheWithPlay(boolean cacheWithPlay) {
        return this;
    }

    /**
     * Sets the player up with these options; anything it was playing stops.
     */
    public void build(StandardGSYVideoPlayer player) {
        player.setUp(url, videoTitle);
        player.setThumbImageView(thumbImageView);
        player.setNeedLockFull(needLockFull);
        player.setVideoAllCallBack(callBack);
        player.setLockClickListener(lockClickListener);
    }
}
