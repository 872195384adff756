// Stand-in for com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer (GSYVideoPlayer, not served
// by any registry): a player view over a renderer clock (Exo2PlayerManager) instead of a decoder.
// It shows the thumbnail, a top bar (layout_top: back button, title), a start/pause button, a
// bottom bar (position, length, fullscreen button) and, in fullscreen, a lock button. Fullscreen
// is a copy of the player laid over the activity's content, which takes over the clock and is
// the current player until it is left.
package com.shuyu.gsyvideoplayer.video;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.jalvatro.doghelper.R;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.GSYStateUiListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.Locale;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class StandardGSYVideoPlayer extends FrameLayout {

    private static final int CURRENT_STATE_NORMAL = 0;
    private static final int CURRENT_STATE_PREPAREING = 1;
    private static final int CURRENT_STATE_PLAYING = 2;
    private static final int CURRENT_STATE_PAUSE = 5;
    private static final int CURRENT_STATE_AUTO_COMPLETE = 6;

    private final FrameLayout thumbContainer;
    private final TextView titleText;
    private final ImageView backButton;
    private final ImageView startButton;
    private final TextView currentText;
    private final TextView totalText;
    private final ImageView fullscreenButton;
    private final ImageView lockButton;
    private final View topBar;
    private final View bottomBar;

    private Exo2PlayerManager manager;
    private int state = CURRENT_STATE_NORMAL;
    private String url;
    private String title;
    private GSYSampleCallBack callback;
    private GSYVideoProgressListener progressListener;
    private GSYStateUiListener stateUiListener;
    private LockClickListener lockClickListener;
    private boolean needLockFull;
    private boolean locked;

    // On the inline player: its fullscreen copy while shown. On the copy: the inline player.
    private StandardGSYVideoPlayer fullPlayer;
    private StandardGSYVideoPlayer source;
    private boolean hidActionBar;
    private boolean hidStatusBar;

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);

        thumbContainer = new FrameLayout(context);
        thumbContainer.setId(R.id.thumb);
        addView(thumbContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setId(R.id.layout_top);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x66000000);
        backButton = button(R.id.back, R.drawable.ic_back);
        top.addView(backButton, dp(48), dp(48));
        titleText = new TextView(context);
        titleText.setId(R.id.title);
        titleText.setTextColor(Color.WHITE);
        titleText.setSingleLine(true);
        top.addView(titleText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(top, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        topBar = top;

        LinearLayout bottom = new LinearLayout(context);
        bottom.setId(R.id.layout_bottom);
        bottom.setGravity(Gravity.CENTER_VERTICAL);
        bottom.setBackgroundColor(0x66000000);
        currentText = new TextView(context);
        currentText.setId(R.id.current);
        currentText.setTextColor(Color.WHITE);
        currentText.setText(time(0));
        bottom.addView(currentText, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalText = new TextView(context);
        totalText.setId(R.id.total);
        totalText.setTextColor(Color.WHITE);
        totalText.setText(time(0));
        bottom.addView(totalText);
        fullscreenButton = button(R.id.fullscreen, android.R.drawable.ic_menu_crop);
        bottom.addView(fullscreenButton, dp(40), dp(40));
        addView(bottom, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        bottomBar = bottom;

        startButton = button(R.id.start, android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));

        lockButton = button(R.id.lock_screen, android.R.drawable.ic_lock_idle_lock);
        lockButton.setVisibility(GONE);
        addView(lockButton, new LayoutParams(dp(48), dp(48), Gravity.START | Gravity.CENTER_VERTICAL));

        startButton.setOnClickListener(v -> {
            if (state == CURRENT_STATE_PLAYING) {
                onVideoPause();
            } else if (state == CURRENT_STATE_PAUSE) {
                onVideoResume();
            } else {
                startPlayLogic();
            }
        });
        fullscreenButton.setOnClickListener(v -> startWindowFullscreen(getContext(), true, true));
        lockButton.setOnClickListener(v -> {
            locked = !locked;
            int shown = locked ? GONE : VISIBLE;
            topBar.setVisibility(shown);
            bottomBar.setVisibility(shown);
            startButton.setVisibility(shown);
            if (lockClickListener != null) {
                lockClickListener.onClick(v, locked);
            }
        });
    }

    private ImageView button(int id, int image) {
        ImageView button = new ImageView(getContext());
        button.setId(id);
        button.setImageResource(image);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return button;
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Whole minutes are never folded into hours here, unlike GSYVideoPlayer's time text, which
     * adds an hour field for long clips. For example, 3725000 ms gives 62:05.
     */
    private static String time(long ms) {
        return String.format(Locale.US, "%02d:%02d", ms / 60000, ms / 1000 % 60);
    }

    /**
     * Sets the clip to play; anything playing stops.
     */
    public void setUp(String url, String title) {
        release();
        this.url = url;
        this.title = title;
        titleText.setText(title);
    }

    /**
     * The view shown over the player until playback starts, and again when it completes.
     */
    public void setThumbImageView(View thumb) {
        thumbContainer.removeAllViews();
        if (thumb != null) {
            thumbContainer.addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setVideoAllCallBack(GSYSampleCallBack callback) {
        this.callback = callback;
    }

    public void setNeedLockFull(boolean needLockFull) {
        this.needLockFull = needLockFull;
    }

    public void setLockClickListener(LockClickListener listener) {
        lockClickListener = listener;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        progressListener = listener;
    }

    public void setGSYStateUiListener(GSYStateUiListener listener) {
        stateUiListener = listener;
    }

    public View getBackButton() {
        return backButton;
    }

    public View getFullscreenButton() {
        return fullscreenButton;
    }

    /**
     * The fullscreen copy while it is shown, else this player.
     */
    public StandardGSYVideoPlayer getCurrentPlayer() {
        return fullPlayer != null ? fullPlayer : this;
    }

    public long getCurrentPositionWhenPlaying() {
        return manager == null ? 0 : manager.getCurrentPosition();
    }

    /**
     * Plays the clip from its start.
     */
    public void startPlayLogic() {
        if (manager != null) {
            manager.release();
        }
        manager = PlayerFactory.getPlayManager();
        manager.setOnTickListener(this::onTick);
        setState(CURRENT_STATE_PREPAREING);
        // Nothing to load: the clip is prepared at once.
        if (callback != null) {
            callback.onPrepared(url, title, this);
        }
        manager.start();
        setState(CURRENT_STATE_PLAYING);
    }

    public void onVideoPause() {
        if (state == CURRENT_STATE_PLAYING) {
            manager.pause();
            setState(CURRENT_STATE_PAUSE);
        }
    }

    public void onVideoResume() {
        if (state == CURRENT_STATE_PAUSE) {
            manager.start();
            setState(CURRENT_STATE_PLAYING);
        }
    }

    public void release() {
        if (manager != null) {
            manager.release();
            manager = null;
            setState(CURRENT_STATE_NORMAL);
        }
    }

    private void onTick() {
        long position = manager.getCurrentPosition();
        long duration = manager.getDuration();
        currentText.setText(time(position));
        totalText.setText(time(duration));
        if (progressListener != null) {
            // The buffered percent is passed the same value as the played percent because there is
            // nothing to buffer, unlike GSYVideoPlayer, which reports the media's real buffering.
            // For example, 30000 of 120000 ms gives 25 for both.
            progressListener.onProgress(position * 100 / duration, position * 100 / duration, position, duration);
        }
        if (position >= duration) {
            setState(CURRENT_STATE_AUTO_COMPLETE);
        }
    }

    private void setState(int state) {
        showState(state);
        if (stateUiListener != null) {
            stateUiListener.onStateChanged(state);
        }
    }

    private void showState(int state) {
        this.state = state;
        thumbContainer.setVisibility(state == CURRENT_STATE_PLAYING || state == CURRENT_STATE_PAUSE ? GONE : VISIBLE);
        startButton.setImageResource(state == CURRENT_STATE_PLAYING ? android.R.drawable.ic_media_pause
                : android.R.drawable.ic_media_play);
    }

    /**
     * Shows a fullscreen copy of this player over the activity's content; the copy goes on from
     * the same position and is the current player until it is left (its back or fullscreen
     * button, or GSYVideoManager.backFromWindowFull). actionBar and statusBar hide the activity's action bar and status bar
     * meanwhile.
     */
    public StandardGSYVideoPlayer startWindowFullscreen(Context context, boolean actionBar, boolean statusBar) {
        Activity activity = (Activity) context;
        StandardGSYVideoPlayer full = new StandardGSYVideoPlayer(context, null);
        full.setId(R.id.full_id);
        full.source = this;
        full.url = url;
        full.title = title;
        full.titleText.setText(title);
        full.callback = callback;
        full.progressListener = progressListener;
        full.needLockFull = needLockFull;
        full.lockClickListener = lockClickListener;
        full.lockButton.setVisibility(needLockFull ? VISIBLE : GONE);
        full.manager = manager;
        if (manager != null) {
            manager.setOnTickListener(full::onTick);
        }
        full.showState(state);
        full.backButton.setOnClickListener(v -> full.backFromFull());
        full.fullscreenButton.setOnClickListener(v -> full.backFromFull());

        full.hidStatusBar = statusBar;
        if (statusBar) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        ActionBar bar = activity instanceof AppCompatActivity ? ((AppCompatActivity) activity).getSupportActionBar() : null;
        full.hidActionBar = actionBar && bar != null;
        if (full.hidActionBar) {
            bar.hide();
        }

        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(full, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        fullPlayer = full;
        if (callback != null) {
            callback.onEnterFullscreen(url, title, full);
        }
        return full;
    }

    /**
     * Called on the fullscreen copy: removes it and hands the clock back to the inline player.
     */
    public void backFromFull() {
        Activity activity = (Activity) getContext();
        ((ViewGroup) getParent()).removeView(this);
        if (hidStatusBar) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (hidActionBar) {
            ((AppCompatActivity) activity).getSupportActionBar().show();
        }
        source.fullPlayer = null;
        source.manager = manager;
        if (manager != null) {
            manager.setOnTickListener(source::onTick);
        }
        source.showState(state);
        if (callback != null) {
            callback.onQuitFullscreen(url, title, source);
        }
    }

    /**
     * Turning the activity to landscape shows the fullscreen copy, back to portrait leaves it.
     */
    public void onConfigurationChanged(Activity activity, Configuration newConfig, OrientationUtils orientationUtils,
                                       boolean hideActionBar, boolean hideStatusBar) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (fullPlayer == null) {
                startWindowFullscreen(activity, hideActionBar, hideStatusBar);
            }
        } else if (fullPlayer != null) {
            fullPlayer.backFromFull();
        }
    }
}
