/*
 * Detail page for one video work, identified by the "workid" extra: it fetches the details, plays
 * the video and fills in the text fields, related list and comments. loadVideoDetail observes the
 * view model's LiveData, stores the video info and the buy, type, add and vip lists, picks one pop
 * entry at random, then plays and binds. For an unbought video, bindViews installs a progress
 * listener that pauses at a trial point, shows the buy mask and opens the buy card or the CDK
 * page. RxBus codes 2, 3 and 0 reload or replay the page, and buyPending, the fullscreen field and
 * a stored preference decide whether a back action shows a promo dialog first.
 */
package com.jalvatro.doghelper.ui.activity.videodetail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.BuyCardInfoBean;
import com.jalvatro.doghelper.data.bean.VideoDetailBean;
import com.jalvatro.doghelper.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.doghelper.ui.activity.cdk.CdkActivity;
import com.jalvatro.doghelper.ui.fragment.concat.ConcatQrCodeFragment;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import app.data.UserCache;
import app.bus.RxBus;
import app.dialog.QuitConfirmDialog;
import app.helper.EventTracker;
import app.ui.adapter.video.VideoCommentAdapter;
import app.util.ScreenUtils2;
import app.util.TrackState;
import app.util.statusbar.StatusBarUtil;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.jingbin.library.ByRecyclerView;
import me.jingbin.library.adapter.BaseByViewHolder;
import me.jingbin.library.adapter.BaseRecyclerAdapter;
import me.jingbin.library.decoration.SpacesItemDecoration;

public class VideoDetailActivity extends VideoBaseActivity {
    /**
     * Created in initData; the click listeners and RxBus handlers that call it rely on initData
     * having run.
     */
    public VideoDetailViewModel viewModel;

    // 主视频
    public StandardGSYVideoPlayer player;
    // 购买提示界面
    public RelativeLayout buyMaskLayout;
    public ImageView buyMaskImage;
    public ImageView maskBackButton;

    // 视频信息
    public TextView titleText;
    public TextView teacherText;
    public TextView pubTimeText;
    public TextView introText;

    // 购买按钮
    public ViewGroup buyContainer;
    public TextView buyButton;

    // 联系
    public TextView concatText;

    public TextView tryTipText;

    // 底部 推荐列表1
    public RelativeLayout relatedContainer;
    public ImageView relatedBackButton;
    public TextView relatedReplayButton;
    public ByRecyclerView relatedRecycler1;
    public ByRecyclerView relatedRecycler2;

    // 评论
    public ByRecyclerView commentRecycler;
    public TextView commentTitle;

    public String workId;
    public String lastWorkId;
    /**
     * Null until the first successful detail response; the buy button, state listeners and
     * bindViews dereference it, so those paths assume a load has succeeded.
     */
    public VideoDetailBean.VideoinfoBean videoInfo;
    /**
     * These lists are cast to raw ArrayList when passed to BuyCardActivity, so the response must
     * supply ArrayList instances or the cast throws.
     */
    public List<BuyCardInfoBean.BuyinfoBean> buyInfoList;
    public List<VideoDetailBean.TypeinfoBean> typeInfoList;
    public List<BuyCardInfoBean.AddinfoBean> addInfoList;
    public List<BuyCardInfoBean.VipinfoBean> vipInfoList;
    /**
     * Chosen at random on each load that returns entries; a load with no entries keeps the
     * previous choice.
     */
    public VideoDetailBean.PopinfoBean popInfo;

    /**
     * Not the player's fullscreen state: it holds the promo dialog's checkbox, set in
     * onCheckedChange, and is passed as the check flag to checkNoMoreOfs, where true in setter
     * mode stores the preference.
     */
    public boolean fullscreen;

    /**
     * Holds the three RxBus subscriptions so onDestroy can drop them together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Public flag consumed by the code-3 handler, which replays only while it is true and clears
     * it first, so one event acts at most once.
     */
    public boolean pendingRefresh = false; // 等待刷新
    /**
     * Set when the buy button is tapped for a non-free video; from then on the back paths may show
     * the promo dialog instead of finishing.
     */
    public boolean buyPending = false; // 等待购买

    /**
     * Main-looper handler used to delay the code-3 replay by 500 ms.
     */
    public Handler mainHandler = new Handler(MyApplication.appContext.getMainLooper());

    @Override
    public View initView() {
        // player must be assigned here before super.initData runs, because createVideoPlayer
        // returns this field.
        View view = inflateLayout(R.layout.activity_video_detail);

        player = (StandardGSYVideoPlayer) view.findViewById(R.id.avd_player);
        buyMaskLayout = (RelativeLayout) view.findViewById(R.id.avd_buy_mask);
        buyMaskImage = (ImageView) view.findViewById(R.id.avd_buy_mask_img);
        maskBackButton = (ImageView) view.findViewById(R.id.avd_mask_back);

        titleText = (TextView) view.findViewById(R.id.avd_title);
        teacherText = (TextView) view.findViewById(R.id.avd_teacher);
        pubTimeText = (TextView) view.findViewById(R.id.avd_pubtime);
        introText = (TextView) view.findViewById(R.id.avd_intro);

        buyContainer = (ViewGroup) view.findViewById(R.id.avd_buy_con);
        buyButton = (TextView) view.findViewById(R.id.avd_buy_tv);
        concatText = (TextView) view.findViewById(R.id.avd_concat);

        relatedContainer = (RelativeLayout) view.findViewById(R.id.avd_related_rv1_con);
        relatedBackButton = (ImageView) view.findViewById(R.id.avd_related_rv1_back);
        relatedReplayButton = (TextView) view.findViewById(R.id.avd_related_rv1_replay);
        relatedRecycler1 = (ByRecyclerView) view.findViewById(R.id.avd_related_rv1);
        relatedRecycler2 = (ByRecyclerView) view.findViewById(R.id.avd_related_rv2);

        commentRecycler = (ByRecyclerView) view.findViewById(R.id.avd_comment_rv);
        commentTitle = (TextView) view.findViewById(R.id.avd_comment_title);

        tryTipText = (TextView) view.findViewById(R.id.avd_try_tip);

        return view;
    }

    @Override
    public void onDestroy() {
        // super releases the player and the orientation listener first; the RxBus subscriptions
        // are then disposed so no later event reaches this finished page.
        super.onDestroy();

        disposables.dispose();
    }

    @Override
    public void initListener() {
        super.initListener();

        // true installs the inline player's state listener; onEnterFullscreen installs a separate
        // one on the fullscreen player.
        setPlayerStateListener(true);

        // Replay hides the related overlay and restarts the same video through startPlayLogic.
        relatedReplayButton.setOnClickListener(v -> {
            relatedContainer.setVisibility(View.GONE);
            player.startPlayLogic();
        });

        maskBackButton.setOnClickListener(v -> {
            // The promo dialog shows only after a buy tap and while checkNoMoreOfs(false, …) finds
            // no stored preference; otherwise the page closes. relatedBackButton and interceptBack
            // apply the same rule.
            if (buyPending && viewModel.checkNoMoreOfs(false, fullscreen)) {
                showPromoDialog();
            } else {
                finish();
            }
        });

        relatedBackButton.setOnClickListener(v -> {
            if (buyPending && viewModel.checkNoMoreOfs(false, fullscreen)) {
                showPromoDialog();
            } else {
                finish();
            }
        });

        teacherText.setOnClickListener(v -> {
            ConcatQrCodeFragment.newInstance().show(this);
            EventTracker.trackConcatShow();
        });

        concatText.setOnClickListener(v -> {
            ConcatQrCodeFragment.newInstance().show(this);
            EventTracker.trackConcatShow();
        });


        // Code 2 with a non-empty string hides the trial tip, replaces any trial-cutoff listener
        // with a no-op and refetches, so bindViews sets the listener that matches the new purchase
        // state; an error ends the subscription without effect.
        Disposable s = RxBus.getInstance().observeCode(2, String.class).subscribe(scanResult -> {
            if (scanResult != null && !scanResult.equals("")) {
                tryTipText.setVisibility(View.GONE);
                player.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
                    // do nothing
                });
                loadVideoDetail();
            }
        }, e -> {
        });
        disposables.add(s);

        Disposable s2 = RxBus.getInstance().observeCode(3, Boolean.class).subscribe(result -> {
            if (result) {
                // After 500 ms, replays and rebinds from the videoInfo already held, without a new
                // fetch, and only if pendingRefresh is still set at that moment.
                mainHandler.postDelayed(() -> {
                    if (pendingRefresh) {
                        pendingRefresh = false;

                        EventTracker.trackBeforeAdShare();

                        playVideo();
                        bindViews();
                    }
                }, 500);
            }
        }, e -> {
        });
        disposables.add(s2);


        // Code 0 with true refetches the detail for the current workId.
        Disposable s3 = RxBus.getInstance().observeCode(0, Boolean.class).subscribe(result -> {
            if (result) {
                loadVideoDetail();
            }
        }, e -> {
        });
        disposables.add(s3);

        buyButton.setOnClickListener(v -> {
            // isFree "1" goes to the CDK page. Any other value sets buyPending, opens the buy card
            // and records "wanna_buy_detail_btn" as the buy source in both the tracker and the
            // view model.
            if (videoInfo.getIsFree().equals("1")) {
                openCdkPage();
            } else {
                buyPending = true;
                openBuyCard();
                EventTracker.trackWannaBuyDetailBtn();
                TrackState.buySource = "wanna_buy_detail_btn";
                viewModel.recordPlayEvent("wanna_buy_detail_btn", videoInfo.getTitle());
            }
        });

        // Empty click handlers make these overlays consume taps, so touches do not reach the views
        // beneath them.
        buyMaskLayout.setOnClickListener(v -> {
            // 什么都不做
        });

        relatedContainer.setOnClickListener(v -> {
            // 什么都不做
        });
    }

    @Override
    public void initData() {
        super.initData();

        // Clears the player's top bar background and passes that bar to StatusBarUtil along with a
        // transparent status bar colour.
        player.getRootView().findViewById(R.id.layout_top).setBackground(null);
        StatusBarUtil.setColor(this, Color.TRANSPARENT, player.getRootView().findViewById(R.id.layout_top));

        // ViewModelProvider scopes the view model to this activity, so it survives a configuration
        // change.
        viewModel = new ViewModelProvider(this).get(VideoDetailViewModel.class);

        // Null if the activity was started without the extra; start() always sets it.
        workId = getIntent().getStringExtra("workid");
        Log.e(TAG, " 视频workid:" + workId);

        loadVideoDetail();
    }

    @Override
    public StandardGSYVideoPlayer createVideoPlayer() {
        // Returns the field set in initView; it must be non-null by the time super.initData calls
        // this.
        return player;
    }

    @Override
    public void onEnterFullscreen() {
        Log.e(TAG, " player:" + player.getCurrentPlayer().toString());
        // Moves the state listener onto the fullscreen player and adds the concat view there.
        setPlayerStateListener(false);
        setConcatButtonVisible(true);
    }

    @Override
    public void onExitFullscreen() {
        Log.e(TAG, " player:" + player.getCurrentPlayer().toString());
        setConcatButtonVisible(false);
    }

    @Override
    public boolean interceptBack() {
        if (buyPending && viewModel.checkNoMoreOfs(false, fullscreen)) {
            showPromoDialog();
            return true;
        }

        return false;
    }

    @Override
    public View createConcatView() {
        // Tapping vcb_btn first leaves fullscreen, so the QR fragment shows over the normal page;
        // the layout must also contain the vcb_close view that addConcatButton looks up.
        View view = inflateLayout(R.layout.view_concat_btn);
        View button = view.findViewById(R.id.vcb_btn);
        button.setOnClickListener(v -> {
            GSYVideoManager.backFromWindowFull(this);
            ConcatQrCodeFragment.newInstance().show(this);
        });

        return view;
    }

    private void playVideo() {
        // Each call builds fresh player options and a new OrientationUtils in startVideo.
        startVideo(videoInfo.getVideoUrl(), videoInfo.getTitle(), videoInfo.getImgUrl());
    }

    private void bindViews() {
        titleText.setText(videoInfo.getTitle());
        // Keeps the text before the first space of update_time; a value with no space is shown
        // whole.
        pubTimeText.setText(videoInfo.getUpdate_time().split(" ")[0]);
        teacherText.setText(videoInfo.getTeacherBean().getName());
        // Five leading spaces indent the first line of the intro.
        introText.setText("     " + videoInfo.getInfo());

        // isBuy "0" means not bought. The tip text and button label change only when isFree is not
        // "0"; otherwise the texts from the layout stay.
        if (videoInfo.getIsBuy().equals("0")) {
            if (!videoInfo.getIsFree().equals("0")) {
                String s = "免费试看，激活课程观看完整版";
                tryTipText.setText(s);
                buyButton.setText("立即激活");
            }

            //未购买
            buyContainer.setVisibility(View.VISIBLE);
            tryTipText.setVisibility(View.VISIBLE);
            player.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
                // Cutoff when position passes 40 s or progress passes 30. currentPosition is in ms
                // and divided by whole seconds, so 40999 gives 40 and plays on, while 41000 gives
                // 41 and triggers the cutoff.
                if ((currentPosition / 1000) > 40 || progress > 30) {
                    buyMaskLayout.setVisibility(View.VISIBLE);
                    player.getCurrentPlayer().onVideoPause();
                    com.bumptech.glide.Glide.with(this).load(videoInfo.getImgUrl()).into(buyMaskImage);

                    // A paid video opens the buy card and logs the automatic buy event; any other
                    // isFree value goes to the CDK page.
                    if (videoInfo.getIsFree().equals("0")) {
                        openBuyCard();
                        EventTracker.trackWannaBuyAuto();
                        TrackState.buySource = "wanna_buy_auto";
                        viewModel.recordPlayEvent("wanna_buy_auto", videoInfo.getTitle());
                    } else {
                        //跳转到CDKEY激活页面
                        openCdkPage();
                    }
                }
            });
        } else {
            buyContainer.setVisibility(View.GONE);
            buyMaskLayout.setVisibility(View.GONE);
            // A bought video plays on: the trial cutoff of an earlier load is taken away.
            player.setGSYVideoProgressListener((progress, secProgress, currentPosition, duration) -> {
            });
        }

        // setupRecycler and loadComments both return early once an adapter is set, so the related
        // list and the comments bind on the first successful load only.
        setupRecycler(relatedRecycler2);
        loadComments();
    }

    private void openBuyCard() {
        // Without a logged-in user, this shows the login fragment and stops.
        if (UserCache.getCurrentUser() == null) {
            // 需要登录
            LoginFragment.newInstance().show(this);
            return;
        }

        if (videoInfo.getIsFree().equals("0")) {
            // Category index from type1: the first substring in the chain that matches gives 1 to
            // 4, and no match gives 0.
            BuyCardActivity.startWithData(this, videoInfo.getType1().contains("不良") ? 1
                    : videoInfo.getType1().contains("管理") ? 2
                    : videoInfo.getType1().contains("才艺") ? 3
                    : videoInfo.getType1().contains("养宠") ? 4 : 0, (ArrayList) buyInfoList, videoInfo.getWorkId()
                    , (ArrayList) addInfoList, (ArrayList) vipInfoList);
        }
    }

    private void openCdkPage() {
        if (UserCache.getCurrentUser() == null) {
            // 需要登录
            LoginFragment.newInstance().show(this);
            return;
        }

        CdkActivity.start(this);
    }

    private void setupRecycler(ByRecyclerView rv) {
        // The guard keeps a second call from adding another header view and another decoration.
        if (rv.getAdapter() != null) {
            return;
        }

        rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));

        //头部增加header
        rv.addHeaderView(new View(this));

        //增加自定义分割线
        SpacesItemDecoration decoration = new SpacesItemDecoration(this, RecyclerView.HORIZONTAL)
                .setNoShowDivider(1, 1)
                .setParam(R.color.transparent, ScreenUtils2.dpToPx(this, 12), 0, 0);
        rv.addItemDecoration(decoration);

        // The adapter keeps the typeInfoList reference from the first load.
        BaseRecyclerAdapter<VideoDetailBean.TypeinfoBean> adapter = new BaseRecyclerAdapter<VideoDetailBean.TypeinfoBean>(
                R.layout.item_history, typeInfoList) {
            @Override
            public void bindView(BaseByViewHolder<VideoDetailBean.TypeinfoBean> holder, VideoDetailBean.TypeinfoBean items, int position) {
                com.bumptech.glide.Glide.with(VideoDetailActivity.this).load(items.getImgUrl()).into((ImageView) holder.getView(R.id.ih_img));
                holder.setText(R.id.ih_tv, items.getTitle());
            }
        };

        rv.setAdapter(adapter);
        rv.setOnItemClickListener((view, position) -> {
            // Opens a new detail page for the clicked work and finishes this one, so back does not
            // return here.
            VideoDetailActivity.start(this, typeInfoList.get(position).getWorkId());

            finish();
        });
    }

    private void loadVideoDetail() {
        // A user who is not logged in is sent as "none".
        String useID = UserCache.getCurrentUser() == null ? "none"
                : UserCache.getCurrentUser().getUserId();
        // Each call creates a new LiveData and a new observer; a null result, which the view model
        // sends on error, is ignored and the page stays as it was.
        viewModel.getVideoDetail(useID, workId)
                .observe(this, dataBean -> {
                    if (dataBean != null) {
                        videoInfo = dataBean.getVideoinfo();
                        buyInfoList = dataBean.getBuyinfo();
                        typeInfoList = dataBean.getTypeinfo();
                        addInfoList = dataBean.getAddinfo();
                        vipInfoList = dataBean.getVipinfo();
                        List<VideoDetailBean.PopinfoBean> dataBeans = dataBean.getPopinfo();

                        if (dataBeans != null && dataBeans.size() > 0) {
                            Random r = new Random();
                            // nextInt(size) returns an index in [0, size); for example, size 3
                            // gives 0, 1 or 2.
                            popInfo = dataBeans.get(r.nextInt(dataBeans.size()));
                        }

                        bindVideoInfo();

                        TrackState.videoTitle = videoInfo.getTitle();
                        EventTracker.trackVideoClick(videoInfo.getTitle());
                    }
                });
    }

    /**
     * Both buy views are hidden before playVideo and bindViews. For an unbought video, bindViews
     * shows the container again at once, while the mask waits for the trial cutoff.
     */
    private void bindVideoInfo() {
        buyContainer.setVisibility(View.GONE);
        buyMaskLayout.setVisibility(View.GONE);
        playVideo();
        bindViews();
    }

    private void loadComments() {
        // Comments load once; later detail reloads skip this once the adapter is set.
        if (commentRecycler.getAdapter() != null) {
            return;
        }

        String userId = UserCache.getCurrentUser() == null ? "none"
                : UserCache.getCurrentUser().getUserId();
        viewModel.getCommentList(userId
                , videoInfo.getWorkId())
                .observe(this,
                        listBeans -> {
                            // A null list means the fetch failed or the response had no list; in
                            // that case only the comment title is hidden.
                            if (listBeans != null) {
                                commentRecycler.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

                                //头部增加header
                                commentRecycler.addHeaderView(new View(this));


                                //增加自定义分割线
                                SpacesItemDecoration decoration = new SpacesItemDecoration(this, RecyclerView.VERTICAL)
                                        .setNoShowDivider(1, 1)
                                        .setParam(R.color.transparent, ScreenUtils2.dpToPx(this, 12), 0, 0);
                                commentRecycler.addItemDecoration(decoration);
                                // Nested scrolling off so the list scrolls along with its parent
                                // instead of on its own.
                                commentRecycler.setNestedScrollingEnabled(false);

                                VideoCommentAdapter adapter = new VideoCommentAdapter(this,
                                        R.layout.item_video_comment, listBeans);
                                commentRecycler.setAdapter(adapter);
                            } else {
                                commentTitle.setVisibility(View.GONE);
                            }
                        });
    }

    private void setPlayerStateListener(boolean big) {
        // true targets the inline player, hides the trial tip and reports start events to both
        // EventTracker and the view model. false targets getCurrentPlayer, records only view model
        // events, and also records end events.
        if (big) {
            player.setGSYStateUiListener(state -> {
                if (state == 6) {
                    //6表示播放完成
                    Log.e(TAG, " 小屏播放完毕:");
                } else if (state == 2) {
                    tryTipText.setVisibility(View.GONE);
                    // A position under 100 ms counts as a fresh start, so resuming mid-video does
                    // not record another start.
                    if (player.getCurrentPositionWhenPlaying() < 100) {
                        Log.e(TAG, " 小屏开始播放:");
                        // 开始播放记录
                        if (videoInfo.getIsFree().equals("1")) {
                            // 免费课程
                            EventTracker.trackActionFree();
                            viewModel.recordPlayEvent("free_start",
                                    videoInfo.getTitle());
                        } else {
                            EventTracker.trackActionTry();
                            viewModel.recordPlayEvent("buy_start",
                                    videoInfo.getTitle());
                        }
                    }
                }
            });
        } else {
            player.getCurrentPlayer().setGSYStateUiListener(state -> {
                if (state == 6) {
                    //6表示播放完成
                    Log.e(TAG, " 全屏播放完毕:");

                    // The end event is recorded only while the related overlay is hidden.
                    if (relatedContainer.getVisibility() != View.VISIBLE) {
                        //结束播放记录
                        if (videoInfo.getIsFree().equals("1")) {
                            // 免费课程
                            viewModel.recordPlayEvent("free_end",
                                    videoInfo.getTitle());
                        } else {
                            viewModel.recordPlayEvent("buy_end",
                                    videoInfo.getTitle());
                        }
                    }
                } else if (state == 2) {
                    if (player.getCurrentPlayer().getCurrentPositionWhenPlaying() < 100) {
                        Log.e(TAG, " 全屏开始播放:");
                        // 开始播放记录
                        if (videoInfo.getIsFree().equals("1")) {
                            // 免费课程
                            viewModel.recordPlayEvent("free_start",
                                    videoInfo.getTitle());
                        } else {
                            viewModel.recordPlayEvent("buy_start",
                                    videoInfo.getTitle());
                        }
                    }
                }

            });
        }
    }

    private void showPromoDialog() {
        // Positive, negative and close all call checkNoMoreOfs(true, fullscreen), which stores the
        // preference only if the box was checked. Positive then opens the buy card; the other two
        // finish the page.
        QuitConfirmDialog.showQuitConfirmDialog(this, new QuitConfirmDialog.QuitConfirmListener() {
            @Override
            public void onPositive() {
                viewModel.checkNoMoreOfs(true, fullscreen);
                openBuyCard();
            }

            @Override
            public void onNegative() {
                viewModel.checkNoMoreOfs(true, fullscreen);
                finish();
            }

            @Override
            public void onClose() {
                viewModel.checkNoMoreOfs(true, fullscreen);
                finish();
            }

            @Override
            public void onCheckedChange(boolean checked) {
                fullscreen = checked;
            }
        });
    }

    /**
     * Puts workId under the "workid" extra that initData reads.
     */
    public static void start(Context context, String workId) {
        Intent starter = new Intent(context, VideoDetailActivity.class);
        starter.putExtra("workid", workId);
        context.startActivity(starter);
    }
}
