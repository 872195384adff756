/*
 * Tests WeChat and QQ sign-in from the login sheet of the person tab. setUp wraps the app's WeChat
 * API in a proxy that forwards every call and records each sendReq request in sent. WeChat's
 * answer is fed back by building WXEntryActivity with a response intent. QQ's answer is fed back
 * by returning a result to the main screen, which launched QQ. The tests check toasts, the cached
 * user, the users on Backend.server and the screens started after a login.
 */
package com.jalvatro.doghelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.activity.filter.FilterActivity;
import com.jalvatro.doghelper.ui.activity.userinfo.InfoActivity;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;
import com.jalvatro.doghelper.ui.fragment.person.PersonFragment;
import com.jalvatro.doghelper.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.a.b;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.UserCache;
import app.network.RetrofitManager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    MainActivity main;
    List<Object> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Backend.startConsented();
        IWXAPI real = MyApplication.wxApi;
        // Every call still reaches the original API; only the sendReq arguments are captured, so
        // the test can read the auth request's scope.
        MyApplication.wxApi = (IWXAPI) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{IWXAPI.class},
                (p, m, a) -> {
                    if (m.getName().equals("sendReq")) sent.add(a[0]);
                    return m.invoke(real, a);
                });
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.bottomNavigation.setSelectedItemId(R.id.navigation_person);
        Backend.settle();
    }

    private LoginFragment sheet() {
        ((PersonFragment) main.fragments.get(3)).userTitleView.unloginLayout.performClick();
        Backend.settle();
        return (LoginFragment) main.getSupportFragmentManager().findFragmentByTag("LoginFragment");
    }

    private Activity wx(int err, String code) {
        SendAuth.Resp r = new SendAuth.Resp();
        r.errCode = err;
        r.code = code;
        Bundle bundle = new Bundle();
        r.toBundle(bundle);
        // b.a is given the same content string, SDK version 1 and package as the extras set beside
        // it, so the values must change together.
        String c = "weixin://sendresp?appid=" + main.getString(R.string.wx_app_id);
        Intent i = new Intent(main, WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", c)
                .putExtra("_mmessage_sdkVersion", 1).putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", b.a(c, 1, "com.tencent.mm"));
        // The extras are in place before setup, so the activity handles the response while it is
        // built. A finished activity shows that the response was consumed.
        Activity a = Robolectric.buildActivity(WXEntryActivity.class, i).setup().get();
        Backend.settle();
        return a;
    }

    @Test
    public void wechatLogin() {
        LoginFragment f = sheet();
        f.wxLoginButton.performClick();
        assertEquals("请先阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        assertTrue(sent.isEmpty());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        f.protocolCheckBox.performClick();
        f.wxLoginButton.performClick();
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent.get(0)).scope);
        // Code c1 signs in a new user: the server gains u_c1, and the cached name becomes 微信用户c1.
        // The new user is then sent to the info screen, and from there to the filter screen with a
        // non-empty list.
        assertTrue(wx(0, "c1").isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("微信用户c1", UserCache.getCurrentUser().getNike());
        assertTrue(Backend.server.users.containsKey("u_c1"));
        assertTrue(Backend.texts(main.getWindow().getDecorView()).contains("微信用户c1"));
        assertTrue(Backend.next() instanceof InfoActivity);
        Intent filter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        assertFalse(filter.getParcelableArrayListExtra("data").isEmpty());
    }

    @Test
    public void qqLogin() {
        LoginFragment f = sheet();
        f.protocolCheckBox.performClick();
        f.qqLoginButton.performClick();
        Intent qq = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getComponent().getPackageName());
        // QQ's reply is a JSON string under key_response. Its unionid q2 becomes the server key,
        // and the openid o2 is stored under that key.
        shadowOf(main).receiveResult(qq, Activity.RESULT_OK, new Intent().putExtra("key_response", 
                "{access_token:t,expires_in:60,openid:o2,nickname:小Q,figureurl_qq_2:'http://q/a.png',unionid:q2}"));
        Backend.settle();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("小Q", UserCache.getCurrentUser().getNike());
        assertEquals("o2", Backend.server.users.get("q2").get("openId"));
        assertTrue(Backend.next() instanceof InfoActivity);
    }

    @Test
    public void resultHandling() throws Exception {
        LoginFragment f = sheet();
        f.qqLoginButton.performClick();
        assertEquals("请先阅读并同意相关协议", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // A cancel, a denial and a success with an empty code all end in the same failure toast.
        // Each loop resets the toasts first, so it checks only its own.
        for (int err : new int[]{BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED, 0}) {
            ShadowToast.reset();
            assertTrue(wx(err, "").isFinishing());
            assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        f.protocolCheckBox.performClick();
        f.qqLoginButton.performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{access_token:t,expires_in:60,openid:o,unionid:''}"));
        Backend.settle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertNull(UserCache.getCurrentUser());
        ShadowToast.reset();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        f.qqLoginButton.performClick(); // QQ's sign-in still stands: the retry goes on from there
        Backend.settle();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // With requests sent to a closed port, WeChat code c4 cannot reach the server, so this
        // login fails as well.
        RetrofitManager.usePort(Backend.closedPort());
        ShadowToast.reset();
        assertTrue(wx(0, "c4").isFinishing());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        RetrofitManager.usePort(Backend.server.port());
        // A user already on the server with a card purchase signs in with the card set on the
        // cached user. No follow-up screen is started, and the sheet is gone.
        Backend.server.users.put("u_c3", new HashMap<>());
        Backend.server.purchases.put("u_c3", new HashMap<>(Map.of("card1", "2027-01-01 00:00:00")));
        wx(0, "c3");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals("card1", UserCache.getCurrentUser().getCardBean().getBuyid());
        assertNull(Backend.next());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("LoginFragment"));
    }
}
