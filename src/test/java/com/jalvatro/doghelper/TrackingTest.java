/*
 * Checks which analytics events each EventTracker method records, by reading the Umeng SDK's debug
 * log. After Backend.startConsented and a login as "u", it calls every declared EventTracker
 * method in name order with a fixed argument. For each call it parses the event JSON out of each
 * Umeng log line and builds one line from the event ids and chosen fields. The whole text must
 * then match the expected one.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.ULog;

import app.data.UserCache;
import app.helper.EventTracker;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    @Test
    public void eachCallReachesUmengWithItsNameAndValues() throws Exception {
        Backend.startConsented();
        Backend.loginAs("u");
        assertTrue(UMConfigure.getInitStatus());
        ULog.DEBUG = true; // Umeng logs each event it records
        StringBuilder seen = new StringBuilder();
        Method[] calls = EventTracker.class.getDeclaredMethods();
        // getDeclaredMethods has no fixed order. The expected lines follow method names, not event
        // ids, so search_word comes after track_pay_suc.
        Arrays.sort(calls, Comparator.comparing(Method::getName));
        for (Method m : calls) {
            ShadowLog.clear();
            // Each method, private ones too, is called with a null receiver and gets 7 for an int
            // first parameter, "v" for any other, or nothing. A method that is non-static,
            // inaccessible or takes two parameters makes invoke throw and fails the test.
            m.invoke(null, m.getParameterCount() == 0 ? new Object[0] : new Object[]{m.getParameterTypes()[0] == int.class ? 7 : "v"});
            // The first event of a call starts a new line and later ones join it with " / ". This
            // leading newline is why the text block opens with an empty line.
            String sep = "\n";
            for (ShadowLog.LogItem l : ShadowLog.getLogs()) {
                if (l.msg.startsWith("----->>>>>ekv event json is ")) {
                    // 28 is the length of the prefix checked above, which leaves just the JSON.
                    JSONObject e = new JSONObject(l.msg.substring(28));
                    seen.append(sep).append(e.get("id"));
                    sep = " / ";
                    // Only these keys are written, in this order, and other event fields go
                    // unchecked.
                    for (String k : new String[]{"type", "des", "content", "track", "word", "name", "from", "index", "userId"}) {
                        if (e.has(k)) seen.append(' ').append(k).append('=').append(e.get(k));
                    }
                }
            }
        }
        // One line per EventTracker method, by name
        assertEquals("""

                action_free userId=u
                action_try userId=u
                banner_clicked type=v / self_ad_clicked des=首页banner广告点击 userId=u
                before_ad_close userId=u
                before_ad_load_ad userId=u
                before_ad_share userId=u
                bought_card des=v userId=u
                concat_after_buy userId=u / self_ad_clicked des=购买完成弹窗广告 userId=u
                concat_buy_footer userId=u / self_ad_clicked des=已购买frag底部广告 userId=u
                concat_buy_header userId=u / self_ad_clicked des=已购买frag头部广告 userId=u
                concat_fab userId=u / self_ad_clicked des=悬浮客服 userId=u
                concat_first_see userId=u / self_ad_clicked des=第一次看完视频弹窗 userId=u
                concat_gettool userId=u / self_ad_clicked des=训犬工具获取 userId=u
                concat_gift userId=u / self_ad_clicked des=养宠礼包点击 userId=u
                concat_pay_success userId=u / self_ad_clicked des=购买成功联系老师 userId=u
                concat_search userId=u / self_ad_clicked des=搜索下方广告点击 userId=u
                concat_show userId=u / self_ad_clicked des=视频详情页联系导师弹出 userId=u
                filter_back userId=u
                filter_click userId=u
                mission_ad userId=u
                mission_concat userId=u
                track_pay_suc track=v userId=u
                search_word word=v
                self_ad_clicked des=v userId=u
                submit_suggest content=v
                survey_submit index=7 userId=u
                video_clicked name=v userId=u
                wanna_buy from=v
                wanna_buy_ad userId=u / wanna_buy from=首页横幅广告
                wanna_buy_alert userId=u / wanna_buy from=广告前弹窗
                wanna_buy_auto userId=u / wanna_buy from=自动跳转
                wanna_buy_detail_btn userId=u / wanna_buy from=视频详情页按钮
                wanna_buy_person_btn userId=u / wanna_buy from=个人中心界面
                track_wanna_buy track=v userId=u""", seen.toString());
        UserCache.setCurrentUser(null); // no one signed in: the score is still sent
        // No assertion follows, so this passes as long as the call does not throw.
        EventTracker.trackSurveySubmit(7);
    }
}
