/*
 * Checks the interest-course filter screen that opening the user info screen leads to. The test
 * covers its listed courses and what a tap on a course opens, with and without a logged-in user.
 * It also covers three ways out, each of which starts the main screen and finishes. started pops
 * the next started intent as its class name directly followed by the workid extra.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.activity.filter.FilterActivity;
import com.jalvatro.doghelper.ui.activity.userinfo.InfoActivity;
import com.jalvatro.doghelper.ui.activity.videodetail.VideoDetailActivity;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;

import java.util.Arrays;

import app.data.UserCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    static String started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // There is no separator, so an intent without a workid compares equal to the class name
        // followed by the string "null", as the exit checks expect.
        return i == null ? null : i.getComponent().getClassName() + i.getStringExtra("workid");
    }

    @Test
    public void interestCoursesTapsAndExits() {
        Backend.startConsented();
        Backend.loginAs("u1");
        Robolectric.buildActivity(InfoActivity.class).setup();
        Backend.settle();
        FilterActivity f = (FilterActivity) Backend.next();
        View root = f.getWindow().getDecorView();
        assertEquals(Arrays.asList("兴趣课程", "为您筛选以下内容~", "护食咬人的纠正", "召回训练", "转圈与装死",
                "正确洗澡与梳毛"), Backend.texts(root));

        ((View) Backend.find(root, "召回训练").getParent()).performClick();
        assertEquals(VideoDetailActivity.class.getName() + "v202", started(f));

        // Once logged out, the same tap shows the login sheet by its tag and starts nothing.
        UserCache.setCurrentUser(null);
        ((View) Backend.find(root, "召回训练").getParent()).performClick();
        Backend.settle();
        assertTrue(f.getSupportFragmentManager().findFragmentByTag("LoginFragment") instanceof LoginFragment);
        assertNull(started(f));

        // Reuses the first screen's intent, so each new instance gets the same course list. Each
        // exit is tried after scrolling the list 5000 pixels down.
        Intent again = f.getIntent();
        for (int exit = 0; exit < 3; exit++) {
            FilterActivity g = Robolectric.buildActivity(FilterActivity.class, again).setup().get();
            g.recyclerView.scrollBy(0, 5000);
            if (exit == 0) Backend.click(g.getWindow().getDecorView(), "跳过推荐，并进入首页");
            if (exit == 1) g.closeButton.performClick();
            if (exit == 2) g.onBackPressed();
            assertEquals(MainActivity.class.getName() + null, started(g));
            assertTrue(g.isFinishing());
        }

        // Built with no intent data at all, the screen goes straight to the main screen and
        // finishes.
        FilterActivity empty = Robolectric.buildActivity(FilterActivity.class).setup().get();
        assertEquals(MainActivity.class.getName() + null, started(empty));
        assertTrue(empty.isFinishing());
    }
}
