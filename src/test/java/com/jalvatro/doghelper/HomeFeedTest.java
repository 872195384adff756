/*
 * Exercises the home feed tabs of the main screen against the Backend server. It covers the rows
 * of the recommend tab, taps on rows and on the buy button, paging at the end of the list,
 * pull-to-refresh, and a failed load followed by a retry. tab switches the home pager and returns
 * the child page that is resumed. rows reads the adapter's data as titles, falling back to the
 * workid for items without one. setUp starts a fresh server and main screen for each test.
 */
package com.jalvatro.doghelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalvatro.doghelper.data.bean.HomeBean;
import com.jalvatro.doghelper.data.bean.HomepubListBean;
import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.activity.course.CourseActivity;
import com.jalvatro.doghelper.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.doghelper.ui.fragment.concat.ConcatQrCodeFragment;
import com.jalvatro.doghelper.ui.fragment.home.HomeFragment;
import com.jalvatro.doghelper.ui.fragment.home.homepub.HomepubFragment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.data.UserCache;
import app.network.RetrofitManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    MainActivity main;

    @Before
    public void setUp() {
        Backend.start(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
    }

    HomepubFragment tab(int i) {
        HomeFragment home = (HomeFragment) main.fragments.get(0);
        home.viewPager.setCurrentItem(i, false); // a swipe that has settled
        Backend.settle();
        // Only the page on screen is resumed, so the first resumed child is the selected tab; the
        // method returns null if none is resumed.
        for (Fragment f : home.getChildFragmentManager().getFragments())
            if (f.isResumed()) return (HomepubFragment) f;
        return null;
    }

    static List<String> rows(HomepubFragment f) {
        List<String> out = new ArrayList<>();
        for (HomepubListBean.HomepubBean b : f.adapter.datas) {
            HomeBean h = (HomeBean) b.getObj();
            out.add(h.getTitle() == null ? h.getWorkId() : h.getTitle());
        }
        return out;
    }

    static void scrollEnd(HomepubFragment f) {
        // Scrolls far beyond the list's length, so the list reaches its end; the tests then expect
        // the next page's rows to be appended.
        f.recyclerView.scrollBy(0, 100000);
        Backend.settle();
    }

    static void tapRow(HomepubFragment f, String text) {
        ((View) Backend.find(f.getView(), text).getParent()).performClick();
        Backend.settle();
    }

    static List<String> list(String... s) {
        return new ArrayList<>(Arrays.asList(s));
    }

    @Test
    public void recommendFeedTaps() {
        assertTrue(Backend.texts(main.getWindow().getDecorView()).containsAll(list("推荐", "不良行为", "行为管理", "才艺训练", "养宠指南")));
        HomepubFragment f = tab(0);
        List<String> free = list("随地大小便入门", "笼内休息", "坐下与趴下", "读懂狗狗肢体语言", "self_ad");
        List<String> rows = list("兴趣推荐", "护食咬人的纠正", "召回训练", "转圈与装死", "正确洗澡与梳毛", "免费视频");
        rows.addAll(free);
        assertEquals(rows, rows(f));

        tapRow(f, "召回训练");
        // The tap puts the course first in the history and starts the detail screen with its
        // workid.
        assertEquals("v202", UserCache.getHistory().get(0).getWorkId());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("v202", next.getStringExtra("workid"));

        f.buyButton.performClick();
        assertEquals(CourseActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // the next page: no interest header and no "免费视频"
        scrollEnd(f);
        rows.addAll(free);
        assertEquals(rows, rows(f));
        // A row of the second page opens the teacher-contact sheet rather than a detail screen.
        tapRow(f, "添加训犬老师微信，免费咨询训犬问题");
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("ConcatQrCodeFragment") instanceof ConcatQrCodeFragment);
    }

    private static void pullDown(HomepubFragment f) {
        f.recyclerView.scrollToPosition(0);
        Backend.settle();
        long t = SystemClock.uptimeMillis();
        // Performs a drag from y 10 down to y 600 while the list is at the top, then lets 300 ms
        // of looper time pass for the refresh.
        f.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        f.recyclerView.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 600, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void categoryPagingRefreshFailureAndRetry() throws Exception {
        HomepubFragment f = tab(1);
        List<String> page1 = list("纠正不良行为", "乱叫不止怎么办", "护食咬人的纠正", "免费试看", "随地大小便入门");
        assertEquals(page1, rows(f));
        // Copies page1 so that extending the copy leaves page1 intact. The second scrollEnd shows
        // that no further rows arrive.
        List<String> more = list(page1.toArray(new String[0]));
        more.addAll(list("纠正不良行为", "拆家破坏的应对"));
        scrollEnd(f);
        assertEquals(more, rows(f));
        scrollEnd(f);
        assertEquals(more, rows(f));

        pullDown(f);
        // The refresh replaces the paged rows with page one alone.
        assertEquals(page1, rows(f));
        scrollEnd(f);

        // With requests pointed at a closed port, the first load of tab 3 fails and shows its
        // error view. After the port is restored, a pull-down loads the rows, and the later retry
        // hides the error and keeps the same rows.
        RetrofitManager.usePort(Backend.closedPort());
        HomepubFragment g = tab(3);
        assertEquals(View.VISIBLE, g.errorView.getVisibility());
        RetrofitManager.usePort(Backend.server.port());
        List<String> talents = list("趣味才艺", "握手与击掌", "转圈与装死", "免费试看", "坐下与趴下");
        pullDown(g);
        assertEquals(talents, rows(g));
        Backend.click(g.getView(), "加载失败，点击重试");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, g.errorView.getVisibility());
        assertEquals(talents, rows(g));

        // back on a page whose view was dropped: page 1 again
        assertEquals(page1, rows(tab(1)));

        // a retry whose page is dropped before it runs
        RetrofitManager.usePort(Backend.closedPort());
        Backend.click(tab(3).getView(), "加载失败，点击重试");
        tab(1);
        // Nothing is asserted here; the test only needs the delayed retry to run after its page
        // was dropped without throwing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
