/*
 * Robolectric tests of the video detail screen, run against what Backend.start(0) sets up before
 * each test. They cover details and comments, playback with the main looper's clock moved by hand,
 * fullscreen, buying as a guest and as a signed-in user, the end of the free trial, the leave
 * dialog, and two VideoDetailViewModel checks. Each step that starts work is followed by
 * Backend.settle. Screens are read as the texts of their whole view tree, and events from other
 * screens are posted on RxBus by code.
 */
package com.jalvatro.doghelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.jalvatro.doghelper.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.doghelper.ui.activity.cdk.CdkActivity;
import com.jalvatro.doghelper.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.doghelper.ui.activity.videodetail.VideoDetailViewModel;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bus.RxBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {
    private static final String TIP = "免费试看40秒，购买课程观看完整版";

    @Before
    public void setUp() {
        Backend.start(0);
    }

    private static VideoDetailActivity open(String workId) {
        VideoDetailActivity a = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("workid", workId)).setup().get();
        Backend.settle();
        return a;
    }

    private static View root(android.app.Activity a) {
        return a.getWindow().getDecorView();
    }

    private static List<String> texts(android.app.Activity a) {
        return Backend.texts(root(a));
    }

    /**
     * Presses the player's start view, then advances the main looper's clock so that tasks due
     * within that time run. For example, play(a, 5) leaves "00:05" on screen in the first test.
     */
    private static VideoDetailActivity play(VideoDetailActivity a, int seconds) {
        a.player.findViewById(R.id.start).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        return a;
    }

    /**
     * getNextStartedActivity removes the intent it returns, so each call reports the next start.
     * Null means nothing new has started since the last call.
     */
    private static String started() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    private static void bus(int code, Object event) {
        RxBus.getInstance().postCode(code, event);
        Backend.settle();
    }

    @Test
    public void watchTryBuyAndLeave() {
        VideoDetailActivity a = open("v101");
        assertTrue(texts(a).containsAll(Arrays.asList("乱叫不止怎么办", "王磊", "2023-03-01",
                "     减少狗狗对门铃、路人吠叫的三步训练。", TIP, "立即购买", "精选评论", "跟着练了一周，效果很明显！")));
        play(a, 5);
        assertTrue(texts(a).contains("00:05"));
        assertFalse(texts(a).contains(TIP));
        a.player.getFullscreenButton().performClick();
        assertTrue(texts(a).contains("联系老师"));
        a.onBackPressed();
        assertFalse(texts(a).contains("联系老师"));

        Backend.click(root(a), "立即购买");
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
        Backend.loginAs("vdw");
        bus(0, true); // LoginFragment's post after a login
        assertTrue(texts(a).contains(TIP));

        ((View) Backend.find(root(a), "拆家破坏的应对").getParent()).performClick();
        assertTrue(a.isFinishing());
        VideoDetailActivity b = (VideoDetailActivity) Backend.next();
        assertTrue(texts(b).contains("拆家破坏的应对"));
        assertFalse(texts(b).contains("精选评论"));
        Backend.click(root(b), "立即购买");
        assertEquals(BuyCardActivity.class.getName(), started());
        // Back asks first: a dialog shows and b stays open. "不再提示" is clicked, then "残忍离开" closes
        // b.
        b.onBackPressed();
        Dialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing() && !b.isFinishing());
        Backend.click(d.getWindow().getDecorView(), "不再提示");
        Backend.click(d.getWindow().getDecorView(), "残忍离开");
        assertTrue(b.isFinishing());

        VideoDetailActivity c = open("v102");
        Backend.click(root(c), "立即购买");
        // The purchase is put on Backend.server before the paid-order post. After that post, c no
        // longer shows the buy button.
        Backend.server.purchases.put("vdw", new HashMap<>());
        Backend.server.purchases.get("vdw").put("card1", "2099-12-31 00:00:00");
        bus(2, "card"); // PayCheckCallback's post for a paid order
        assertFalse(texts(c).contains("立即购买"));
        c.onBackPressed();
        assertTrue(c.isFinishing());
        assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void trialCutOffBranches() {
        // At 40 s of play a guest sees no end notice yet. Five seconds later it shows with the
        // time held at 00:41, the login sheet is open, and no activity has been started.
        VideoDetailActivity guest = play(open("v101"), 40);
        assertFalse(texts(guest).contains("试看结束，购买后观看完整课程"));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(texts(guest).containsAll(Arrays.asList("试看结束，购买后观看完整课程", "00:41")));
        assertNotNull(guest.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
        assertNull(started());

        // Once signed in, the same cut-off at 41 s starts BuyCardActivity instead, while v104
        // shows "立即激活" and starts CdkActivity.
        Backend.loginAs("vdc");
        play(open("v101"), 41);
        assertEquals(BuyCardActivity.class.getName(), started());
        VideoDetailActivity free = play(open("v104"), 41);
        assertTrue(texts(free).contains("立即激活"));
        assertEquals(CdkActivity.class.getName(), started());
        VideoDetailActivity bought = open("v101");
        // With a purchase stored and the login post sent again, playing past 41 s neither starts
        // an activity nor shows the end notice.
        Backend.server.purchases.put("vdc", new HashMap<>(Map.of("card1", "2099-12-31 00:00:00")));
        bus(0, true);
        play(bought, 41);
        assertNull(started());
        assertFalse(texts(bought).contains("试看结束，购买后观看完整课程"));
    }

    @Test
    public void fullscreenBeforeDetailsAndRotationAfterComingBack() {
        open("nope").player.getFullscreenButton().performClick();
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent().putExtra("workid", "v101")).setup();
        Backend.settle();
        play(c.get(), 5);
        c.pause().resume();
        Configuration land = new Configuration(c.get().getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        c.configurationChange(land);
        assertTrue(texts(c.get()).contains("联系老师"));
    }

    @Test
    public void noMoreFlagAndFreeAdChances() {
        VideoDetailViewModel vm = new VideoDetailViewModel(RuntimeEnvironment.getApplication());
        // After checkNoMoreOfs(true, false), a (false, false) call returns true, and after (true,
        // true) it returns false. checkNoMore calls in between leave that result as it was.
        vm.checkNoMoreOfs(true, false);
        assertTrue(vm.checkNoMoreOfs(false, false));
        vm.checkNoMore(true, true);
        assertFalse(vm.checkNoMore(false, false));
        assertTrue(vm.checkNoMoreOfs(false, false));
        vm.checkNoMoreOfs(true, true);
        assertFalse(vm.checkNoMoreOfs(false, false));

        // With false first, checkFreeAdChances returns false, false, then true, true. A call with
        // true first brings back one false before true again.
        assertFalse(vm.checkFreeAdChances(false, 2));
        assertFalse(vm.checkFreeAdChances(false, 9));
        assertTrue(vm.checkFreeAdChances(false, 9));
        assertTrue(vm.checkFreeAdChances(false, 9));
        vm.checkFreeAdChances(true, 1);
        assertFalse(vm.checkFreeAdChances(false, 9));
        assertTrue(vm.checkFreeAdChances(false, 9));
    }
}
