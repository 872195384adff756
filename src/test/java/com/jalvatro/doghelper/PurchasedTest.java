/*
 * Tests the purchased-courses screen: which channel rows and header it lists for a user's
 * purchases, in what order, and when it rebuilds that list. The first test starts as a guest, so
 * the screen shows the login sheet; a QQ login is faked through `onActivityResult`, and its
 * unionid must match the key used in `server.purchases`. The second test changes purchases on the
 * server and uses RxBus codes to show which events make the screen reload.
 */
package com.jalvatro.doghelper;

import static com.jalvatro.doghelper.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.jalvatro.doghelper.ui.activity.buy.BuyActivity;
import com.jalvatro.doghelper.ui.activity.buychanneldetail.BuyChannelDetailActivity;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.bus.RxBus;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import me.jingbin.library.ByRecyclerView;

/**
 * A tall screen lets the RecyclerView lay out every row, so `texts` sees the whole list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class PurchasedTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Full list: the teacher header, the four channels each with its watch button, and the shop
     * entry last.
     */
    private static final String ALL = "[尊敬的会员，已为您分配专属宠物健康老师, 去咨询, 养宠指南, 去观看, 不良行为, 去观看, 行为管理, 去观看, 才艺训练, 去观看, 进入商城，查看更多课程]";

    @Test
    public void guestLogsInThenSeesCoursesInOrder() throws Exception {
        startConsented();
        // The cursor returned for the faked WeChat install records the last query made through it,
        // read at the shop step below.
        RoboCursor wx = Backend.installWeChat();
        server.purchases.put("qqU", Map.of("card4", "", "shopid2", ""));
        BuyActivity a = Robolectric.buildActivity(BuyActivity.class).setup().get();
        settle();
        LoginFragment login = (LoginFragment) a.getSupportFragmentManager().findFragmentByTag("LoginFragment");
        View sheet = login.getView();
        // The ll_cb row has to be tapped before the QQ button.
        sheet.findViewById(R.id.ll_cb).performClick();
        sheet.findViewById(R.id.login_btn_of_qq).performClick();
        // Delivers the QQ login answer as the activity result the sheet waits for; unionid qqU is
        // the key of the purchases put above.
        login.onActivityResult(11101, Activity.RESULT_OK, new Intent().putExtra("key_response",
                "{access_token:t,expires_in:99,openid:o,nickname:n,figureurl_qq_2:'',unionid:qqU}"));
        settle();
        assertEquals(ALL, texts(a.recyclerView).toString());

        ((View) find(a.recyclerView, "进入商城，查看更多课程").getParent()).performClick();
        // The shop entry passes the mini program id as the second selection argument of its query
        // to WeChat.
        assertEquals("YOUR_SHOP_MINI_PROGRAM_ID", wx.selectionArgs[1]);

        a.recyclerView.getChildAt(2).performClick();
        ByRecyclerView list = ((BuyChannelDetailActivity) next()).recyclerView;
        // Opening a channel lists its four lessons, and the second row starts the video screen for
        // work v102.
        assertEquals("[乱叫不止怎么办, 护食咬人的纠正, 随地大小便入门, 拆家破坏的应对]", texts(list).toString());
        list.getChildAt(1).performClick();
        assertEquals("v102", shadowOf(app).getNextStartedActivity().getStringExtra("workid"));
    }

    @Test
    public void headerOnlyForShopid2AndReloadsOnBus() {
        startConsented();
        loginAs("buyer");
        // card1 alone gives one channel and no header.
        server.purchases.put("buyer", Map.of("card1", ""));
        BuyActivity a = Robolectric.buildActivity(BuyActivity.class).setup().get();
        settle();
        assertEquals("[不良行为, 去观看, 进入商城，查看更多课程]", texts(a.recyclerView).toString());
        server.purchases.put("buyer", Map.of("card3", "", "h5_vip2", "", "shopid2", ""));
        RxBus.getInstance().postCode(2, "vip");
        settle();
        // Code 2 with "vip" does not rebuild the list, which still holds three entries.
        assertEquals(3, texts(a.recyclerView).size());
        RxBus.getInstance().postCode(2, "card");
        settle();
        // Code 2 with "card" reloads, and the header appears because shopid2 is now bought.
        assertEquals(ALL, texts(a.recyclerView).toString());
        RxBus.getInstance().postCode(0, false);
        settle();
        // Code 0 with false leaves only the header and the shop entry.
        assertEquals("[尊敬的会员，已为您分配专属宠物健康老师, 去咨询, 进入商城，查看更多课程]", texts(a.recyclerView).toString());
    }
}
