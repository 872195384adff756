/*
 * Robolectric test of course sign-up on CourseActivity. Both posters must load, and the "参加了该课程"
 * line must move to another name after four seconds. A guest's tap opens the login sheet. Once a
 * user is cached, sign-up shows a dialog with the teacher's WeChat id, and its button copies that
 * id. Without WeChat installed, a toast says so; once a launcher activity for com.tencent.mm is
 * registered, the same button starts it.
 */
package com.jalvatro.doghelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.jalvatro.doghelper.ui.activity.course.CourseActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.start(0);
        shadowOf(app).checkActivities(true); // a missing app refuses the start, as on a device
    }

    /**
     * Taps sign-up, expects the newest AlertDialog to show the id, taps its copy button, and
     * checks that the clipboard holds exactly that id. It runs twice, so each tap must open a
     * fresh dialog.
     */
    private void signUp(View root) {
        Backend.click(root, "免费领取课程");
        View dialog = ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
        assertTrue(Backend.texts(dialog).contains("已成功报名，请在24小时内添加老师微信：xunquan_teacher01"));
        Backend.click(dialog, "复制微信号并打开微信");
        assertEquals("xunquan_teacher01", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void signUpCopiesWeChatId() throws InterruptedException {
        CourseActivity a = Robolectric.buildActivity(CourseActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // Polls up to 50 times at 100 ms, about five seconds in all, settling the looper each
        // round so finished decodes are delivered.
        for (int i = 0; i < 50 && (a.poster1.getDrawable() == null || a.poster2.getDrawable() == null); i++) {
            Thread.sleep(100); // Glide decodes on its own threads
            Backend.settle();
        }
        assertNotNull(a.poster1.getDrawable());
        assertNotNull(a.poster2.getDrawable());
        assertTrue(Backend.texts(root).contains("许诺**参加了该课程"));
        // Advancing the fake clock four seconds runs the delayed posts that switch to the next
        // name.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(Backend.texts(root).contains("黑帮**参加了该课程"));

        Backend.click(root, "免费领取课程");
        // With no user cached, the same tap opens the login sheet instead of the dialog.
        assertNotNull(a.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
        Backend.loginAs("co1");
        signUp(root);
        // No com.tencent.mm package is known yet, so the app reports WeChat as missing.
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());

        ComponentName wx = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // Because checkActivities is on, the start succeeds only once this launcher activity and
        // its filter are registered.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(wx);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(wx, launcher);
        signUp(root);
        assertEquals(wx, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
