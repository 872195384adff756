/*
 * Exercises the card purchase flow in Robolectric: price sums on the buy screen, the redpack
 * picker, the WeChat pay round trip, the pay-result screen and PayHelper's status callbacks.
 * Helpers build the buy screen for a fresh user holding a given number of cards, feed picker
 * results back by hand and fake WeChat's reply to the pay entry activity. `afterQuery` then waits
 * for the check screen's delayed query. Every test relies on `setUp` resetting the PayHelper
 * singleton so that no earlier order leaks in.
 */
package com.jalvatro.doghelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import com.jalvatro.doghelper.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.doghelper.ui.activity.paycheck.PayCheckActivity;
import com.jalvatro.doghelper.ui.fragment.pay.PayFragment;
import com.jalvatro.doghelper.wxapi.WXPayEntryActivity;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mm.opensdk.modelpay.PayResp;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import app.data.UserCache;
import app.helper.PayHelper;
import app.helper.RedpackHelper;
import app.network.RetrofitManager;
import app.util.TrackState;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Before
    public void setUp() {
        Backend.startConsented();
        // Clearing the singleton makes `getInstance()` build a new helper, so `wxPrepare` and the
        // pending state from other tests are gone.
        PayHelper.instance = null;
    }

    /**
     * Logs in, gives the user `cards` redpack cards of type "0", and runs the pending work so
     * prices and cards have loaded before the screen is returned.
     */
    private static ActivityController<BuyCardActivity> buyCard(String user, int cards) {
        Backend.loginAs(user);
        for (int i = 0; i < cards; i++) {
            RedpackHelper.addCard("0");
        }
        ActivityController<BuyCardActivity> c = Robolectric.buildActivity(BuyCardActivity.class).setup();
        Backend.settle();
        return c;
    }

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /**
     * Clicks the parent of the text, since the clickable element is the row that holds the label.
     */
    private static void tap(Activity a, String row) {
        ((View) Backend.find(root(a), row).getParent()).performClick();
    }

    /**
     * Opens the picker, chooses its first row and hands the picker's result back to the buy screen
     * the way the framework would deliver it.
     */
    private static void pickRedpack(BuyCardActivity a) {
        a.redpackLayout.performClick();
        Activity r = Backend.next();
        ((ViewGroup) r.findViewById(R.id.ar_rv)).getChildAt(0).performClick();
        shadowOf(a).receiveResult(r.getIntent(), Activity.RESULT_OK, shadowOf(r).getResultIntent());
        Backend.settle();
    }

    private static PayFragment paySheet(BuyCardActivity a) {
        Backend.click(root(a), "立即支付");
        return (PayFragment) a.getSupportFragmentManager().findFragmentByTag("PayFragment");
    }

    /** WeChat's reply to WXPayEntryActivity, as WeChat sends it. */
    private static Activity wxReply(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        String wx = "com.tencent.mm";
        // Carries the extras the SDK reads from a WeChat message; the checksum is built with the
        // SDK's own helper rather than a fixed value.
        Intent i = new Intent().putExtras(b).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_appPackage", wx)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(null, 0, wx));
        Activity a = Robolectric.buildActivity(WXPayEntryActivity.class, i).setup().get();
        Backend.settle();
        return a;
    }

    private static List<String> afterQuery(Activity check) {
        // One second of main-looper time lets the check screen's delayed order query run and
        // redraw before its texts are collected.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return Backend.texts(root(check));
    }

    @Test
    public void buyCardOffersPackagesAndOpensPaySheet() {
        BuyCardActivity a = buyCard("t5b1", 0).get();
        // Default package: 49.9 and a saving of 49.1 against a list price of 99.
        assertTrue(Backend.texts(root(a)).containsAll(List.of("全部课程", "49.9", "元购买，立省49.1元")));
        tap(a, "超级会员");
        // Super member: 68 and a saving of 60, so its list price is 128; the pay sheet then pays
        // "h5_vip".
        assertTrue(Backend.texts(root(a)).containsAll(List.of("68", "元购买，立省60元")));
        assertEquals("h5_vip", paySheet(a).buyId);
    }

    @Test
    public void buyCardSums() {
        BuyCardActivity a = buyCard("t5b2", 3).get();
        pickRedpack(a);
        // Three cards take ¥3 off: 49.9 - 3 = 46.9, and the saving becomes 49.1 + 3 = 52.1.
        assertTrue(Backend.texts(root(a)).containsAll(List.of("减￥3", "46.9", "元购买，立省52.1元")));
        a.buyCardView.addCheck.performClick();
        // The extra check adds 9.9: 46.9 + 9.9 = 56.8.
        assertEquals("56.8", a.costText.getText().toString());
        tap(a, "超级会员");
        // Switching packages keeps both the card and the check: 68 + 9.9 - 3 = 74.9, saving 60 + 3
        // = 63.
        assertTrue(Backend.texts(root(a)).containsAll(List.of("74.9", "元购买，立省63元")));
        a.buyCardView.addCheck.performClick();
        // Unticking the check gives 74.9 - 9.9 = 65.
        assertEquals("65", a.costText.getText().toString());
        for (int i = 0; i < 9; i++) {
            RedpackHelper.addCard("0");
        }
        pickRedpack(a);
        // With twelve cards held, the deduction shown is ¥10: 68 - 10 = 58, saving 60 + 10 = 70.
        assertTrue(Backend.texts(root(a)).containsAll(List.of("减￥10", "58", "元购买，立省70元")));
    }

    /** Pays the selected package by WeChat (this screen stops while WeChat is in front), the order paid or not. */
    private static List<String> payByWeChat(ActivityController<BuyCardActivity> c, boolean paid) {
        // The buy screen goes through pause, state save and stop while WeChat is in front. When
        // `paid` is set, the order the helper just created is marked paid on the fake server.
        // WeChat then reports success (errCode 0); the entry activity must close at once, and the
        // texts of the check screen it opened are returned.
        Backend.click(paySheet(c.get()).getView(), "微信支付");
        c.pause().saveInstanceState(new Bundle()).stop();
        if (paid) {
            Backend.server.markPaid(PayHelper.instance.wxPrepare.getContent().getOrderid());
        }
        assertTrue(wxReply(0).isFinishing());
        return afterQuery(Backend.next());
    }

    @Test
    public void payByWeChatUnpaidThenPaid() throws Exception {
        // WeChat must look installed, or payWx stops before any order is sent to WeChat.
        Backend.installWeChat();
        ActivityController<BuyCardActivity> c = buyCard("t5p1", 12);
        BuyCardActivity a = c.get();
        pickRedpack(a);
        // A success reply from WeChat alone is not enough: the server still holds the order as
        // unpaid, so the user is told so and the buy screen stays open.
        assertTrue(payByWeChat(c, false).contains("订单未支付，如已付款请联系老师"));
        assertFalse(a.isFinishing());
        // Brings the buy screen back to the front before the second attempt, as returning from
        // WeChat would.
        c.restart().resume();
        assertTrue(payByWeChat(c, true).contains("支付成功，请添加老师微信开通课程"));
        assertTrue(a.isFinishing());
        assertEquals("card4", UserCache.getCurrentUser().getCardBean().getBuyid());
        // A paid order closes the buy screen, records card4 on the cached user and uses ten of the
        // twelve cards, leaving 2.
        assertEquals(2, RedpackHelper.getUserCards().get(0).getNum());
    }

    @Test
    public void payCheckScreen() {
        Backend.loginAs("t5c1");
        // Set before launch; the check screen reports them as the buy_videoid and buy_entrance
        // stats for the current user.
        TrackState.buySource = "wanna_buy_detail_btn";
        TrackState.videoTitle = "w101";
        PayCheckActivity p = Robolectric.buildActivity(PayCheckActivity.class).setup().get();
        Backend.settle();
        assertTrue(Backend.server.stats.containsAll(List.of(Map.of("userId", "t5c1", "name", "buy_videoid", "value", "w101"),
                Map.of("userId", "t5c1", "name", "buy_entrance", "value", "wanna_buy_detail_btn"))));
        Backend.click(root(p), "添加老师微信");
        ClipboardManager cm = p.getSystemService(ClipboardManager.class);
        // Tapping the button both copies the teacher's WeChat id to the clipboard and starts an
        // activity in WeChat's package.
        assertEquals("xunquan_vip01", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("com.tencent.mm", shadowOf(p).getNextStartedActivity().getComponent().getPackageName());
        p.recyclerView.getChildAt(1).performClick(); // 0: the header
        assertEquals("v102", shadowOf(p).getNextStartedActivity().getStringExtra("workid"));
        UserCache.setCurrentUser(null); // a guest
        p.recyclerView.getChildAt(1).performClick();
        Backend.settle();
        // For a guest, the same course row shows the login sheet instead of starting the video
        // screen.
        assertNotNull(p.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
    }

    @Test
    public void payHelperStatusCodes() throws Exception {
        Backend.loginAs("t5s1");
        List<Integer> got = new ArrayList<>();
        PayHelper.PayCallback cb = new PayHelper.PayCallback() {
            public void onSuccess() {
                got.add(-1);
            }

            public void onFailure(int status) {
                got.add(status);
            }
        };
        PayHelper h = PayHelper.getInstance();
        int orders = Backend.server.orders.size();
        h.payWx("t5s1", "card4", "none", "none", "0", 0, cb); // no WeChat on the phone
        h.payWx("t5s1", "card4", "none", "none", "0", 0, cb); // a second tap before the order is made
        Backend.settle();
        // The two quick taps produce a single order on the server.
        assertEquals(orders + 1, Backend.server.orders.size());
        Backend.installWeChat();
        h.payWx("t5s1", "nothing", "none", "none", "0", 0, cb);
        Backend.settle();
        h.payWx("t5s1", "card4", "none", "none", "0", 0, cb);
        Backend.settle();
        wxReply(-2);
        h.payWx("t5s1", "card4", "none", "none", "0", 0, cb);
        Backend.settle();
        wxReply(0);
        h.queryPayResult(cb);
        Backend.settle();
        // Marks paid the order id the helper received from its last prepare call, so the second
        // query finds it paid.
        Backend.server.markPaid(h.wxPrepare.getContent().getOrderid());
        h.queryPayResult(cb);
        Backend.settle();
        // A local server answers every path with the body "{}", and Retrofit is pointed at its
        // port, so the last query gets a reply with no fields at all.
        HttpServer bad = HttpServer.create(new InetSocketAddress(0), 0);
        bad.createContext("/", x -> {
            x.sendResponseHeaders(200, 2);
            x.getResponseBody().write("{}".getBytes());
            x.close();
        });
        bad.start();
        RetrofitManager.usePort(bad.getAddress().getPort());
        h.queryPayResult(cb);
        Backend.settle();
        bad.stop(0);
        // Each entry is the status passed to onFailure, or -1 for onSuccess, in the order the
        // callbacks arrived.
        assertEquals(Arrays.asList(1, 0, 3, -1, 4, -1, 5), got);
    }
}
