/*
 * Checks the person tab of MainActivity for a guest and then for a logged-in user with purchases
 * and watch history. `tab()` rebuilds the activity and returns the tab's fragment, and `open`
 * clicks one row and names whatever the click opened, an activity or a newly added fragment. A
 * proxy stands in for `MyApplication.wxApi`, so the shop row's WeChat request can be inspected
 * without WeChat.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.jalvatro.doghelper.data.bean.HomeBean;
import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.fragment.person.PersonFragment;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.UserCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    MainActivity main;
    /**
     * First argument of the latest call on the proxied WeChat API.
     */
    Object sent;
    /**
     * Intent started by the latest `open`, or null if the row added a fragment instead.
     */
    Intent i;

    /**
     * Clears the activities started during setup, so that `open` sees only what a row's click
     * starts; index 3 in `fragments` is the person tab.
     */
    private PersonFragment tab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_person);
        Backend.settle();
        shadowOf(main).clearNextStartedActivities();
        return (PersonFragment) main.fragments.get(3);
    }

    /**
     * Returns the simple name of the started activity if there is one, or else of the first
     * fragment added by the click, or "" when nothing opened; the regex strips the package part.
     */
    private String open(View row) {
        int n = main.getSupportFragmentManager().getFragments().size();
        row.performClick();
        Backend.settle();
        List<Fragment> f = main.getSupportFragmentManager().getFragments();
        i = shadowOf(main).getNextStartedActivity();
        return (i != null ? i.getComponent().getClassName() : f.size() > n ? f.get(n).getClass().getName() : "").replaceAll(".*\\.", "");
    }

    @Test
    public void personTab() {
        Backend.start(0);
        // Every call on the proxy stores its first argument in `sent` and answers whether that
        // argument was null.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, a) -> (sent = a[0]) == null);
        PersonFragment p = tab();
        List<String> t = Backend.texts(p.getView());
        assertTrue(t.containsAll(List.of("点击登录", "开通会员，畅学全部课程", "暂无观看记录")));
        // A guest tapping the buy-card button gets the login sheet.
        assertEquals("LoginFragment", open(p.buyCardButton));

        Backend.loginAs("p1");
        assertEquals("BuyCardActivity", open(tab().buyCardButton));
        List<Map<String, String>> stats = Backend.server.stats;
        // The logged-in tap also records the wanna_buy_person_btn stat.
        assertEquals("wanna_buy_person_btn", stats.get(stats.size() - 1).get("name"));
        // With card2 and shopid2 bought, the tab shows the course and only the day part of the
        // expiry time, and hides the join prompt.
        Backend.server.purchases.put("p1", new HashMap<>(Map.of("card2", "2027-05-01 10:00:00", "shopid2", "2027-05-01 10:00:00")));
        HomeBean video = new HomeBean("坐下");
        video.setWorkId("w1");
        UserCache.addHistory(video);
        p = tab();
        t = Backend.texts(p.getView());
        assertTrue(t.toString(), t.containsAll(List.of("用户p1", "编辑资料", "行为管理课程", "到期时间: 2027-05-01", "坐下", "赠送课程")));
        assertFalse(t.contains("开通会员，畅学全部课程"));
        assertEquals("VideoDetailActivity", open(p.historyList.getChildAt(1)));
        assertEquals("w1", i.getStringExtra("workid"));
        assertEquals("SuggestActivity", open(p.suggestLayout));
        assertEquals("ShowQrActivity", open(p.concatLayout));
        assertEquals("AarPcActivity", open(p.protocolLayout));
        // The protocol row opens the page with pageType 1, where the first-launch consent page
        // uses 2.
        assertEquals(1, i.getIntExtra("pageType", 0));
        assertEquals("StaffActivity", open(p.staffLayout));
        assertEquals("BuyActivity", open(p.alreadyBuyLayout));
        assertEquals("RedpackActivity", open(p.redpackLayout));
        assertEquals("ConcatQrCodeFragment", open(p.giftLayout));
        // Both the gift row and the tool row show the QR code sheet.
        assertEquals("ConcatQrCodeFragment", open(p.getToolLayout));
        open(p.shopLayout);
        // The shop row asks WeChat to launch a mini program instead of opening an activity.
        assertEquals("MINI_PROGRAM_ID", ((WXLaunchMiniProgram.Req) sent).userName);
    }
}
