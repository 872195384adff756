// Stand-in for tv.danmaku.ijk.media.exo2.Exo2PlayerManager (GSYVideoPlayer's ExoPlayer kernel,
// not served by any registry): a renderer clock without a decoder. While started, it advances
// the play position by one second each second on the main looper and tells its listener.
package tv.danmaku.ijk.media.exo2;

import android.os.Handler;
import android.os.Looper;

public class Exo2PlayerManager {

    // Nothing is decoded here, so no clip reports its own length: each counts as five minutes.
    public static final long DURATION = 5 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long position;
    private Runnable onTick;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            position = Math.min(position + 1000, DURATION);
            if (position < DURATION) {
                handler.postDelayed(this, 1000);
            }
            onTick.run();
        }
    };

    /**
     * The listener runs after each second of play, on the main thread.
     */
    public void setOnTickListener(Runnable onTick) {
        this.onTick = onTick;
    }

    public void start() {
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void pause() {
        handler.removeCallbacks(tick);
    }

    public void release() {
        handler.removeCallbacks(tick);
        position = 0;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return DURATION;
    }
}
