/*
 * Static launchers that open a WeChat mini program, or another chat app, from anywhere in the app.
 * The mini program methods each fill a WXLaunchMiniProgram.Req with a mini program id, the release
 * type and sometimes a page path. They send it through the shared MyApplication.wxApi, so that API
 * must be set up before any of them is called. Any exception is swallowed and the call then does
 * nothing. The two Context methods start Android activities instead, and show a Toast when the
 * target app is missing.
 */
package app.helper;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.jalvatro.doghelper.MyApplication;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import app.feature.main.util.ClipboardHelper;

public class WxMiniProgramHelper {

    /**
     * Builds the path by plain concatenation with no URL encoding: topicId "42" and toId "7" give
     * /pages/index/index?fromshare=true&topicid=42&toId=7, and a null argument becomes the text
     * null.
     */
    public static void launchTopicPage(String topicId, String toId) {
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";  //小程序原始id
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            req.path = "/pages/index/index?fromshare=true&topicid=" + topicId+"&toId="+toId;
            MyApplication.wxApi.sendReq(req);
        } catch (Exception ignored) {
        }
    }


    public static void launchMiniProgram(String userName, String path) {
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;  //小程序原始id
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            // A null or blank path is left unset, so the request carries only the mini program
            // id.
            if (path != null && !path.trim().equals("")) {
                req.path = path;
            }
            MyApplication.wxApi.sendReq(req);
        } catch (Exception ignored) {
        }
    }

    /**
     * Sends only the shop mini program id with no path, so the mini program picks its own landing
     * page.
     */
    public static void openMiniProgramHome() {
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_SHOP_MINI_PROGRAM_ID";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            MyApplication.wxApi.sendReq(req);
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the same shop id as openMiniProgramHome, but adds a fixed path whose query value is
     * already percent-encoded, so it is passed as is.
     */
    public static void openShopPage() {
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_SHOP_MINI_PROGRAM_ID";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            req.path = "pages/common/blank-page/index?weappSharePath=pages%2Fhome%2Ffeature%2Findex%3Falias%3DYOUR_ALIAS%26kdt_id%3DYOUR_SHOP_ID";
            MyApplication.wxApi.sendReq(req);
        } catch (Exception ignored) {
        }
    }


    public static void openHomePage() {
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            req.path = "pages/index/index";
            MyApplication.wxApi.sendReq(req);
        } catch (Exception ignored) {
        }
    }

    public static void openConcatPage() {
        try {
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = "YOUR_MINI_PROGRAM_ID";
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            req.path = "pages/concat/concat";
            MyApplication.wxApi.sendReq(req);
        } catch (Exception ignored) {
        }
    }


    /**
     * Opens the mqqwpa URI through ACTION_VIEW. When no installed app handles that scheme,
     * startActivity throws and the catch shows a Toast instead; any other exception gets the same
     * Toast.
     */
    public static void openQqChat(Context context) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=123456789")));
        } catch (Exception ignored) {
            Toast.makeText(context, "请检查是否安装QQ", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Copies the text and announces the copy before trying the launch, so the text stays on the
     * clipboard even when WeChat is missing.
     */
    public static void copyTextAndOpenWeChat(Context context, String text) {
        ClipboardHelper.copyToClipboard(text);
        Toast.makeText(context, "已将微信复制到剪切板", Toast.LENGTH_LONG).show();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            // An explicit component on the WeChat package's launcher activity. If that package is
            // absent, startActivity throws ActivityNotFoundException, the only exception caught
            // here.
            ComponentName cmp = new ComponentName(
                    "com.tencent.mm",
                    "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK lets a non-Activity context, such as the application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "您的手机没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

}
