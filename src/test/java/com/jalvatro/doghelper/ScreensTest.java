/*
 * Opens screens from MainActivity's person tab and checks their content and closing. `setUp` gives
 * each test a consented start and selects the tab, so the row ids used by `open` exist; `open`
 * returns the activity the click started. `back` checks that the title bar's back button finishes
 * a screen.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.activity.other.ProtocolActivity;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    MainActivity main;

    @Before
    public void setUp() {
        Backend.startConsented();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rows used below belong to the person tab, so it has to be selected first.
        main.findViewById(R.id.navigation_person).performClick();
        Backend.settle();
    }

    private Activity open(int entry) {
        main.findViewById(entry).performClick();
        return Backend.next();
    }

    private static void back(Activity screen) {
        screen.findViewById(R.id.bt_back).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void feedback() {
        Activity screen = open(R.id.fp_suggess);
        View root = screen.getWindow().getDecorView();
        Backend.click(root, "提交");
        // An empty submission only shows a toast and stays open.
        assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.as_edit)).setText("课程很好");
        Backend.click(root, "提交");
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertFalse(screen.isFinishing());
        // After a successful submit, the screen closes exactly 600 ms later: not at 599 ms, but
        // after one more millisecond.
        shadowOf(screen.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void infoScreens() {
        Activity staff = open(R.id.fp_staff);
        assertEquals(Arrays.asList("联系客服", "版本号: v1.0.0", "客服微信", "xunquan_service"),
                Backend.texts(staff.findViewById(android.R.id.content)));
        back(staff);
        Activity qr = open(R.id.fp_concatus);
        assertEquals("企业微信", Backend.texts(qr.findViewById(R.id.asq_backtitle)).get(0));
        back(qr);
        // The agreement page is started through its static helper instead of a row.
        ProtocolActivity.start(main);
        Activity agreement = Backend.next();
        assertEquals("购买服务协议", Backend.texts(agreement.findViewById(R.id.ap_backtitle)).get(0));
        back(agreement);
    }
}
