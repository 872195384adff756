/*
 * Drives the app's dialogs on a Robolectric device against the Backend test server. It covers the
 * recommended-video popup and the leave-without-buying prompt of a video detail screen, then the
 * teacher-contact dialogs of the course screen. Two helpers read each outcome: shown gives the
 * decor view of the latest alert dialog while it is showing, and started pops the next started
 * intent as its class name plus workid extra. Each step clicks a label and then asserts that the
 * dialog closed and which screen opened, so the steps depend on their order.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.jalvatro.doghelper.data.bean.VideoDetailBean;
import com.jalvatro.doghelper.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.doghelper.ui.activity.course.CourseActivity;
import com.jalvatro.doghelper.ui.activity.videodetail.VideoDetailActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import app.dialog.ConcatDialog;
import app.dialog.RecomVideoDialog;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Returns null once the latest alert dialog is dismissed, so assertNull(shown()) checks that
     * the click closed it.
     */
    static View shown() {
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        return d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    static String started(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Joined with a space, so an intent without a workid extra reads as the class name
        // followed by " null".
        return i == null ? null : i.getComponent().getClassName() + " " + i.getStringExtra("workid");
    }

    @Test
    public void recomQuitAndConcatDialogs() {
        Backend.startConsented();
        Backend.loginAs("u1");
        VideoDetailActivity v = Robolectric.buildActivity(VideoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoDetailActivity.class).putExtra("workid", "v102")).setup().get();
        Backend.settle();
        VideoDetailBean.PopinfoBean pop = v.popInfo;
        RecomVideoDialog.showRecomVideoDialog(v, pop, () -> VideoDetailActivity.start(v, pop.getWorkId()));
        // The expected duration depends on which workid the server put in the popup; any other id
        // looks up null, and the text check then fails.
        String dur = Map.of("v101", "02:00", "v201", "04:28", "v301", "06:56", "v401", "09:24").get(pop.getWorkId());
        assertTrue(Backend.texts(shown()).containsAll(Arrays.asList(pop.getTitle(), "时长: " + dur, "立即观看")));
        Backend.click(shown(), pop.getTitle());
        assertNull(shown());
        assertEquals(VideoDetailActivity.class.getName() + " " + pop.getWorkId(), started(v));

        v.buyButton.performClick();
        // Drains the intent started by the buy button, so the later started(v) sees only what the
        // dialog's purchase button opened.
        started(v);
        v.onBackPressed();
        Backend.click(shown(), "立即购买");
        assertNull(shown());
        assertEquals(BuyCardActivity.class.getName() + " v102", started(v));
        v.onBackPressed();
        assertTrue(Backend.texts(shown()).contains("课程还没学完，确定要离开吗？\n购买后即可观看完整课程"));
        Backend.click(shown(), "残忍离开");
        assertTrue(v.isFinishing());

        // Records how many stats the server holds at this point, so the final check sees only
        // events logged from here on: one consult entry for teacher2 with user u1.
        int n = Backend.server.stats.size();
        CourseActivity c = Robolectric.buildActivity(CourseActivity.class).setup().get();
        Backend.click(c.getWindow().getDecorView(), "免费领取课程");
        String wx = app.util.ConfigKeyHelper.getConfigValue("0");
        assertTrue(Backend.texts(shown()).contains("已成功报名，请在24小时内添加老师微信：" + wx));
        Backend.click(shown(), "复制微信号并打开微信");
        ConcatDialog.showConcatDialog(c, "teacher2");
        assertTrue(Backend.texts(shown()).contains("请点击下方按钮，添加老师微信进行咨询：teacher2"));
        Backend.click(shown(), "复制微信号并打开微信");
        assertNull(shown());
        assertEquals(List.of(Map.of("name", "consult_teacher2", "userId", "u1")),
                Backend.server.stats.subList(n, Backend.server.stats.size()));
    }
}
