/*
 * Checks that the customer-service button on the VIP tab opens ChatActivity titled "在线客服". The
 * loaded chat URL must carry the cached user's id, nickname and avatar URL as the userId, nike and
 * iconUrl query parameters. The test also checks that the title bar's back button finishes the
 * chat screen.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;

import com.jalvatro.doghelper.data.bean.User;
import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.activity.chat.ChatActivity;
import com.jalvatro.doghelper.ui.fragment.vip.VipFragment;

import app.data.UserCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Test
    public void chatOpensWithUser() {
        Backend.start(0);
        UserCache.setCurrentUser(new User("c1", "阿黄", "http://x/a.png", "0"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_vip);
        Backend.settle();
        // Starts recorded while the tab loaded are dropped, so Backend.next opens the one started
        // by the button.
        shadowOf(main).clearNextStartedActivities();
        ((VipFragment) main.fragments.get(2)).serviceFab.performClick();
        ChatActivity chat = (ChatActivity) Backend.next();
        assertTrue(Backend.texts(chat.getWindow().getDecorView()).contains("在线客服"));
        Uri url = Uri.parse(shadowOf(chat.webView).getLastLoadedUrl());
        assertEquals("c1", url.getQueryParameter("userId"));
        assertEquals("阿黄", url.getQueryParameter("nike"));
        assertEquals("http://x/a.png", url.getQueryParameter("iconUrl"));
        chat.findViewById(R.id.bt_back).performClick();
        assertTrue(chat.isFinishing());
    }
}
