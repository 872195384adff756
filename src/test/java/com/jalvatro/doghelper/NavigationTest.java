/*
 * Checks the main screen's bottom tabs. For each tab it verifies the fragment shown and the status
 * bar colour set. It also checks that hidden fragments and their views are kept across switches,
 * and that the buy item launches a mini program and then returns to home. The last part checks the
 * state after the activity is recreated. tab clicks an item, asserts that the current fragment has
 * the expected type and is visible with the matching colour, and returns that fragment.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.fragment.home.HomeFragment;
import com.jalvatro.doghelper.ui.fragment.person.PersonFragment;
import com.jalvatro.doghelper.ui.fragment.vip.VipFragment;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    MainActivity main;

    private Fragment tab(int id, Class<?> type, int colour) {
        main.findViewById(id).performClick();
        Backend.settle();
        assertTrue(type.isInstance(main.currentFragment) && main.currentFragment.isVisible());
        assertEquals(main.getColor(colour), main.getWindow().getStatusBarColor());
        return main.currentFragment;
    }

    @Test
    public void tabs() throws Exception {
        Backend.startConsented();
        Backend.installWeChat();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        String[] launch = new String[1];
        // Registers a cursor for the WeChat mini-program provider that stores the second selection
        // argument, so the test can read which program the buy item launched.
        shadowOf(main.getContentResolver()).setCursor(Uri.parse("content://com.tencent.mm.sdk.comm.provider/launchWXMiniprogram"),
                new BaseCursor() {
                    @Override
                    public void setQuery(Uri uri, String[] p, String s, String[] args, String o) {
                        launch[0] = args[1];
                    }

                    @Override
                    public void close() {
                    }
                });

        Fragment home = tab(R.id.navigation_home, HomeFragment.class, R.color.bg_color);
        View homeView = home.getView();
        tab(R.id.navigation_vip, VipFragment.class, R.color.title_color);
        // Switching away only hides the home fragment. Coming back therefore returns the same
        // instance with the same view.
        assertTrue(home.isHidden());
        tab(R.id.navigation_person, PersonFragment.class, R.color.bg_color);
        assertSame(home, tab(R.id.navigation_home, HomeFragment.class, R.color.bg_color));
        assertSame(homeView, home.getView());

        tab(R.id.navigation_vip, VipFragment.class, R.color.title_color);
        main.findViewById(R.id.navigation_buy).performClick();
        assertEquals(main.getColor(R.color.title_color), main.getWindow().getStatusBarColor());
        // The launch is delayed: nothing reaches the provider until 100 ms of looper time have
        // passed.
        assertNull(launch[0]);
        shadowOf(main.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("YOUR_SHOP_MINI_PROGRAM_ID", launch[0]);
        // After the launch, the selection and the shown fragment go back to the home tab, while
        // the status bar keeps the colour of the vip tab.
        assertEquals(R.id.navigation_home, main.bottomNavigation.getSelectedItemId());
        assertSame(home, main.currentFragment);
        assertTrue(home.isVisible());

        // recreated (a rotation) on the person tab: one tab shown, home as at launch
        tab(R.id.navigation_person, PersonFragment.class, R.color.bg_color);
        main = controller.recreate().get();
        Backend.settle();
        // Counts the visible fragments across the whole manager, so a second visible tab after
        // recreation would fail this check.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
        assertTrue(main.currentFragment instanceof HomeFragment && main.currentFragment.isVisible());
        assertEquals(R.id.navigation_home, main.bottomNavigation.getSelectedItemId());
    }
}
