/*
 * Wraps a GSY video player in an activity lifecycle and leaves the page-specific parts to
 * subclasses. initData gets the player from createVideoPlayer. startVideo selects the Exo2 engine,
 * creates an OrientationUtils and applies an option builder with a thumbnail and callbacks. The
 * fullscreen callbacks route to the abstract onEnterFullscreen and onExitFullscreen hooks. The
 * paused and videoStarted flags, set by onPause, onResume and the prepared callback, gate
 * onConfigurationChanged, while back presses pass through OrientationUtils, then
 * GSYVideoManager.backFromWindowFull, then the subclass's interceptBack.
 */
package com.jalvatro.doghelper.ui.activity.videodetail;

import android.content.res.Configuration;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.base.BaseActivity;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.util.ScreenUtils2;
import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * 视频播放基类[Activity]
 */
public abstract class VideoBaseActivity extends BaseActivity {

    /**
     * Set only by initData from createVideoPlayer; initListener, onPause and startVideo use it
     * without a null check, so initData must run before them.
     */
    public StandardGSYVideoPlayer videoPlayer;
    /**
     * Null until startVideo runs; the listeners and onDestroy check it, while onPrepared and
     * onConfigurationChanged rely on startVideo having created it first.
     */
    public OrientationUtils orientationUtils;
    /**
     * Built on first show by addConcatButton and reused afterwards; the "float_btn" tag lets
     * setConcatButtonVisible find it among the player's children.
     */
    public View concatButton;

    /**
     * Set by onPause and cleared by onResume; read only in onConfigurationChanged.
     */
    public Boolean paused = false;
    /**
     * Becomes true in the first onPrepared callback and is not reset in this class, so rotation
     * handling stays on for later loads of the same activity.
     */
    public Boolean videoStarted = false;

    /**
     * 展示全屏按钮事件
     */
    public abstract void onEnterFullscreen();

    /**
     * 退出全屏事件
     */
    public abstract void onExitFullscreen();

    /**
     * 创建videoplayer
     */
    public abstract StandardGSYVideoPlayer createVideoPlayer();

    /**
     * 是否拦截退出导致的返回键事件
     */
    public abstract boolean interceptBack();

    /**
     * 在全屏展示一个联系按钮
     */
    public abstract View createConcatView();

    /**
     * Static accessor for the activity's OrientationUtils, which is null before startVideo has
     * run.
     */
    public static OrientationUtils getOrientationUtils(VideoBaseActivity ac) {
        return ac.orientationUtils;
    }

    @Override
    public void initData() {
        // Whatever createVideoPlayer returns is stored as is, so the subclass must have its player
        // view ready when this runs.
        videoPlayer = createVideoPlayer();
    }

    /**
     * 开始播放视频
     */
    public void startVideo(String videoUrl, String videoTitle, String videoImg) {
        //EXOPlayer内核，支持格式更多
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);

        // A new instance is made on each call and starts disabled; onPrepared enables it once the
        // video is ready, and the lock listener toggles it afterwards.
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //设置旋转
        orientationUtils.setEnable(false);

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        ImageView imageView = new ImageView(this);

        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // Glide rejects a destroyed activity as its context, so the thumbnail load is skipped in
        // that state and the ImageView stays empty.
        if (!isDestroyed()) {
            Glide.with(this).load(videoImg).into(imageView);
        }
        Log.e(TAG, " getVideoUrl:" + videoUrl);

        // Touch gestures on, automatic rotation and landscape lock off, fullscreen orientation
        // chosen from the video's size, no fullscreen animation, a lock button in fullscreen and
        // no cache while playing; build applies all of it to videoPlayer.
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setUrl(videoUrl)
                .setCacheWithPlay(false)
                .setVideoTitle(videoTitle)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    // 退出全屏
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        // objects[0] and objects[1] are read without a length check, so this
                        // callback relies on the library passing at least two extra arguments.
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        // The subclass hook runs before orientation is restored to portrait.
                        VideoBaseActivity.this.onExitFullscreen();
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    // 准备完成
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // Prepared: rotation may now follow the device, and videoStarted lets
                        // onConfigurationChanged act on the player.
                        orientationUtils.setEnable(true);
                        videoStarted = true;
                    }

                    // 进入全屏
                    @Override
                    public void onEnterFullscreen(String url, Object... objects) {
                        super.onEnterFullscreen(url, objects);
                        VideoBaseActivity.this.onEnterFullscreen();
                    }
                })
                .setLockClickListener((view, lock) -> {
                    // Locking the screen in fullscreen stops orientation from following the
                    // device; unlocking lets it follow again.
                    if (orientationUtils != null) {
                        orientationUtils.setEnable(!lock);
                    }
                })
                .build(videoPlayer);
    }

    /**
     * 设置联系按钮是否可见
     */
    public void setConcatButtonVisible(boolean isVisible) {
        // Hiding detaches the view from its parent instead of changing its visibility, so a later
        // show can add it to a new player.
        if (!isVisible) {
            if (concatButton != null) {
                ViewGroup parent = (ViewGroup) concatButton.getParent();
                if (parent != null) {
                    parent.removeView(concatButton);
                }
            }
            return;
        }

        // The view is added to whichever player getCurrentPlayer returns at the time of the call.
        FrameLayout player = videoPlayer.getCurrentPlayer();

        // Returns early if a child tagged "float_btn" is already present, so repeated fullscreen
        // callbacks do not try to add it twice, since addView on a view that already has a parent
        // throws.
        for (int i = 0; i < player.getChildCount(); i++) {
            View v = player.getChildAt(i);
            if (v.getTag() != null && v.getTag().equals("float_btn")) {
                return;
            }
        }

        // An 80 by 24 dp box anchored bottom-right, with a 50 dp bottom margin and a 12 dp right
        // margin.
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(ScreenUtils2.dpToPx(MyApplication.appContext, 80),
                ScreenUtils2.dpToPx(MyApplication.appContext, 24));
        fp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        fp.bottomMargin = ScreenUtils2.dpToPx(MyApplication.appContext, 50);
        fp.rightMargin = ScreenUtils2.dpToPx(MyApplication.appContext, 12);


        // Built once and reused for every later fullscreen entry, shown again if it was closed.
        if (concatButton == null) {
            addConcatButton();
        }
        concatButton.setVisibility(View.VISIBLE);

        player.addView(concatButton, fp);
    }

    /**
     * The layout from createConcatView must contain a vcb_close view, or findViewById returns null
     * and setting its listener throws.
     */
    private void addConcatButton() {
        concatButton = createConcatView();

        View button = concatButton.findViewById(R.id.vcb_close);
        // Closing only makes the view INVISIBLE, so it stays attached until
        // setConcatButtonVisible(false) removes it.
        button.setOnClickListener(v -> concatButton.setVisibility(View.INVISIBLE));

        concatButton.setTag("float_btn");
    }

    @Override
    public void initListener() {
        // resolveByClick switches orientation before startWindowFullscreen opens the fullscreen
        // player with both bar flags set to true.
        videoPlayer.getFullscreenButton().setOnClickListener(v -> {
            // orientationUtils exists once a video has started; before its details load, none.
            if (orientationUtils != null) {
                orientationUtils.resolveByClick();
            }
            videoPlayer.startWindowFullscreen(this, true, true);
        });

        // The back button finishes the activity unless the subclass intercepts it.
        videoPlayer.getBackButton().setOnClickListener(v -> {
            if (!interceptBack()) {
                finish();
            }
        });
    }

    //如果旋转了就全屏
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rotation is ignored before the player reports prepared and while the activity is paused,
        // so turning the device does not switch an idle or backgrounded player to fullscreen.
        if (!videoStarted || paused) {
            return;
        }

        // Lets the player decide whether the new configuration enters or leaves fullscreen, with
        // the action bar and status bar flags both true.
        videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
    }

    /**
     * Orientation is reset first. An open fullscreen window is then closed, and only when none was
     * open can interceptBack block the default finish.
     */
    @Override
    public void onBackPressed() {
        if (orientationUtils != null) {
            orientationUtils.backToProtVideo();
        }

        // When backFromWindowFull closes a fullscreen player, the press ends here without
        // interceptBack or finish.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        if (!interceptBack()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        // The player is paused before super.onPause, and the flag is set last.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released whether or not it was prepared, so one still loading is freed too.
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();
        }

        if (orientationUtils != null) {
            // Frees the orientation listener held since startVideo.
            orientationUtils.releaseListener();
        }
    }
}
