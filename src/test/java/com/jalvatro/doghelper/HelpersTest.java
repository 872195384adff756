/*
 * Tests the WeChat and QQ helpers by reading what they hand to the system. Share requests and app
 * launches show up as started intents, and mini-program launches show up as the selection
 * arguments of a content query. Clipboard contents and toasts are read from system state. The
 * before-ad dialog is driven through a listener built as a dynamic proxy, which records each
 * callback name with its first argument, and the test checks the whole callback sequence at the
 * end.
 */
package com.jalvatro.doghelper;

import static app.helper.WxMiniProgramHelper.*;
import static com.jalvatro.doghelper.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.dialog.BeforeAdDialog;
import app.helper.WxShareHelper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // The share requests WeChat was handed, as "scene object title url".
    private List<String> shares() {
        List<String> out = new ArrayList<>();
        // Pops started intents until none is left, so each call returns only the requests made
        // since the previous call.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            out.add(i.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1) + " " + i.getStringExtra("_wxobject_identifier_").substring(27)
                    + " " + i.getStringExtra("_wxobject_title") + " " + i.getStringExtra("_wxwebpageobject_webpageUrl"));
        }
        return out;
    }

    @Test
    public void shareRequestsAndBeforeAdDialog() throws Exception {
        startConsented();
        Backend.installWeChat();
        WxShareHelper.shareImageFromUrl(app, "wxapp", "http://127.0.0.1:" + server.port() + "/media/category_1.png", 0);
        assertEquals(List.of("0 WXImageObject null null"), shares());
        List<String> calls = new ArrayList<>();
        BeforeAdDialog.BeforeAdListener l = (BeforeAdDialog.BeforeAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{BeforeAdDialog.BeforeAdListener.class}, (p, m, a) -> calls.add(m.getName() + (a == null ? "" : a[0])) ? null : null);
        Activity act = Robolectric.setupActivity(Activity.class);
        AlertDialog d = BeforeAdDialog.showBeforeAdDialog(act, l);
        View v = d.getWindow().getDecorView();
        assertTrue(texts(v).contains("剩余次数:3"));
        // Three shares count the remaining uses down from 3 to 0. The fourth click only reports
        // onSharefalse, which is why the share list holds exactly three identical requests.
        for (int i = 0; i < 3; i++) {
            click(v, "分享");
        }
        assertTrue(texts(v).contains("剩余次数:0"));
        click(v, "分享");
        String web = "1 WXWebpageObject 拿上这张卡，大牌宠物用品6元可抵128元起 https://shop.example/v2/feature/demo";
        assertEquals(List.of(web, web, web), shares());
        click(v, "不再提示");
        click(v, "暂不");
        click(v, "购买");
        assertFalse(d.isShowing());
        click(BeforeAdDialog.showBeforeAdDialog(act, l).getWindow().getDecorView(), "关闭");
        assertEquals("[onShown, onSharetrue, onSharetrue, onSharetrue, onSharefalse, onCheckedChangetrue, onNegative, onPositive,"
                + " onShown, onClose]", calls.toString());
    }

    @Test
    public void miniProgramsWeChatAndQq() throws Exception {
        startConsented();
        RoboCursor wx = Backend.installWeChat();
        Activity act = Robolectric.setupActivity(Activity.class);
        launchMiniProgram("gh_a", " ");
        // The blank path " " reaches the query as an empty third argument. The topic page check
        // next reads that same third argument as the path.
        assertEquals("[YOUR_WECHAT_APP_ID, gh_a, , 0, ]", List.of(wx.selectionArgs).toString());
        launchTopicPage("t1", "u1");
        assertEquals("/pages/index/index?fromshare=true&topicid=t1&toId=u1", wx.selectionArgs[2]);

        copyTextAndOpenWeChat(act, "wx_teacher");
        assertEquals("wx_teacher", ((ClipboardManager) app.getSystemService("clipboard")).getPrimaryClip().getItemAt(0).getText());
        assertEquals("已将微信复制到剪切板", ShadowToast.getTextOfLatestToast());
        assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        openQqChat(act);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", shadowOf(app).getNextStartedActivity().getDataString());

        // From here a started intent must resolve to an activity, so both apps count as missing
        // and each helper falls back to its toast.
        shadowOf(app).checkActivities(true);
        copyTextAndOpenWeChat(act, "wx_teacher");
        assertEquals("您的手机没有安装微信", ShadowToast.getTextOfLatestToast());
        openQqChat(act);
        assertEquals("请检查是否安装QQ", ShadowToast.getTextOfLatestToast());
    }
}
