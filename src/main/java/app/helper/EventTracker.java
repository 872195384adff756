/*
 * Sends analytics events through MobclickAgent.onEventObject, building a fresh HashMap of
 * attributes for each call and passing a fixed event id. Most methods attach the current user's id
 * under "userId". Several ad methods also call trackSelfAdClick with a placement label, so one tap
 * produces two events: their own and a shared "self_ad_clicked". The wanna_buy_* methods chain
 * into trackWannaBuy in the same way. Every call uses MyApplication.appContext.
 */
package app.helper;

import com.jalvatro.doghelper.MyApplication;
import com.umeng.analytics.MobclickAgent;

import app.data.UserCache;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件埋点统一管理
 *
 */
public class EventTracker {

    /**
     * 首页banner广告点击
     */
    public static void trackBannerClick(String videoName) {
        // Sends only the banner name under "type", with no userId. The chained self-ad event that
        // follows carries the userId.
        Map<String, Object> map = new HashMap<>();
        map.put("type", videoName);
        MobclickAgent.onEventObject(MyApplication.appContext, "banner_clicked", map);
        trackSelfAdClick("首页banner广告点击");
    }

    /**
     * 减免卡事件
     */
    public static void trackBoughtCard(String type) {
        // Sends the caller's card description under "des". Unlike the ad methods, no
        // self_ad_clicked event follows.
        Map<String, Object> map = new HashMap<>();
        map.put("des", type);
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "bought_card", map);
    }

    /**
     * 自有广告点击
     * @param ad 广告位置描述
     */
    public static void trackSelfAdClick(String ad) {
        // Serves as the shared sink for ad clicks. Callers pass a placement label as "des", so
        // self_ad_clicked can be broken down by placement.
        Map<String, Object> map = new HashMap<>();
        map.put("des", ad);
        // With no current user, the value is the four-character string "null", not a Java null, so
        // the key is always present.
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "self_ad_clicked", map);
    }

    /**
     * 已购买frag底部广告
     */
    public static void trackConcatBuyFooter() {
        // Produces two events per call: concat_buy_footer with userId, then self_ad_clicked whose
        // des names the footer placement.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "concat_buy_footer", map);
        trackSelfAdClick("已购买frag底部广告");
    }

    /**
     * 已购买frag头部广告
     */
    public static void trackConcatBuyHeader() {
        // Mirrors the footer method: concat_buy_header, then a self-ad event labelled with the
        // header placement.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "concat_buy_header", map);
        trackSelfAdClick("已购买frag头部广告");
    }

    /**
     * 建议反馈提交
     */
    public static void trackSubmitSuggest(String suggest) {
        // Sends the feedback text under "content" and attaches no userId.
        Map<String, Object> map = new HashMap<>();
        map.put("content", suggest);
        MobclickAgent.onEventObject(MyApplication.appContext, "submit_suggest", map);
    }

    /**
     * 购买成功联系老师
     */
    public static void trackConcatPaySuccess() {
        // Produces concat_pay_success plus a self-ad event labelled with the pay-success contact
        // placement.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "concat_pay_success", map);
        trackSelfAdClick("购买成功联系老师");
    }

    /**
     * 悬浮客服
     */
    public static void trackConcatFab() {
        // Produces concat_fab plus a self-ad event labelled with the floating customer-service
        // placement.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "concat_fab", map);
        trackSelfAdClick("悬浮客服");
    }

    /**
     * 训犬工具获取
     */
    public static void trackConcatGetTool() {
        // Produces concat_gettool plus a self-ad event labelled with the training-tool placement.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "concat_gettool", map);
        trackSelfAdClick("训犬工具获取");
    }

    /**
     * 养宠礼包点击
     */
    public static void trackConcatGift() {
        // Produces concat_gift plus a self-ad event labelled with the gift-pack placement.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "concat_gift", map);
        trackSelfAdClick("养宠礼包点击");
    }

    /**
     * 搜索下方广告点击
     */
    public static void trackConcatSearch() {
        // Produces concat_search plus a self-ad event labelled with the below-search placement.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "concat_search", map);
        trackSelfAdClick("搜索下方广告点击");
    }

    /**
     * 视频详情页联系导师弹出
     */
    public static void trackConcatShow() {
        // Produces concat_show plus a self-ad event labelled with the video-detail contact popup
        // placement.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "concat_show", map);
        trackSelfAdClick("视频详情页联系导师弹出");
    }

    /**
     * 筛选界面退出
     */
    public static void trackFilterBack() {
        // Sends only filter_back with userId; leaving the filter screen is not counted as an ad
        // click.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "filter_back", map);
    }

    /**
     * 点击筛选按钮
     */
    public static void trackFilterClick() {
        // Sends filter_click with userId only, with no chained event.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "filter_click", map);
    }

    /**
     * 第一次看完视频弹窗
     */
    public static void trackConcatFirstSee() {
        // Produces concat_first_see plus a self-ad event for the popup shown after the first
        // finished video.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "concat_first_see", map);
        trackSelfAdClick("第一次看完视频弹窗");
    }

    /**
     * Sends a single userId-only event, before_ad_load_ad, with nothing chained.
     */
    public static void trackBeforeAdLoad() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "before_ad_load_ad", map);
    }

    /**
     * Sends a single userId-only event, mission_ad.
     */
    public static void trackMissionAd() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "mission_ad", map);
    }

    /**
     * Sends a single userId-only event, mission_concat.
     */
    public static void trackMissionConcat() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "mission_concat", map);
    }

    /**
     * Sends a single userId-only event, before_ad_share.
     */
    public static void trackBeforeAdShare() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "before_ad_share", map);
    }

    /**
     * Also emits wanna_buy with "from" set to the home banner label, so wanna_buy totals purchase
     * intent across every entry point.
     */
    public static void trackWannaBuyAd() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "wanna_buy_ad", map);
        trackWannaBuy("首页横幅广告");
    }

    /**
     * Produces wanna_buy_alert, then wanna_buy with the pre-ad popup label.
     */
    public static void trackWannaBuyAlert() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "wanna_buy_alert", map);
        trackWannaBuy("广告前弹窗");
    }

    /**
     * Produces wanna_buy_auto, then wanna_buy with the automatic-redirect label.
     */
    public static void trackWannaBuyAuto() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "wanna_buy_auto", map);
        trackWannaBuy("自动跳转");
    }

    /**
     * Produces wanna_buy_detail_btn, then wanna_buy with the video-detail button label.
     */
    public static void trackWannaBuyDetailBtn() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "wanna_buy_detail_btn", map);
        trackWannaBuy("视频详情页按钮");
    }

    /**
     * Produces wanna_buy_person_btn, then wanna_buy with the personal-center label.
     */
    public static void trackWannaBuyPersonBtn() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "wanna_buy_person_btn", map);
        trackWannaBuy("个人中心界面");
    }

    /**
     * Sends a single userId-only event, before_ad_close.
     */
    public static void trackBeforeAdClose() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "before_ad_close", map);
    }

    public static void trackSurveySubmit(int score) {
        Map<String, Object> map = new HashMap<>();
        // String concatenation turns the score into text; for example, 4 becomes "4", matching the
        // other string-valued attributes.
        map.put("index", "" + score);
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "survey_submit", map);
    }

    /**
     * Sends a single userId-only event, action_try.
     */
    public static void trackActionTry() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "action_try", map);
    }

    /**
     * Produces concat_after_buy plus a self-ad event labelled with the post-purchase popup
     * placement.
     */
    public static void trackConcatAfterBuy() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "concat_after_buy", map);
        trackSelfAdClick("购买完成弹窗广告");
    }

    /**
     * Sends the caller's video description under "track" alongside userId, as event track_pay_suc.
     */
    public static void trackPaySuccess(String videoInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        map.put("track", videoInfo);
        MobclickAgent.onEventObject(MyApplication.appContext, "track_pay_suc", map);
    }

    /**
     * Sends the search keyword under "word" with no userId.
     */
    public static void trackSearchWord(String key) {
        Map<String, Object> map = new HashMap<>();
        map.put("word", key);
        MobclickAgent.onEventObject(MyApplication.appContext, "search_word", map);
    }

    /**
     * Sends the clicked video's title under "name" together with userId.
     */
    public static void trackVideoClick(String title) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", title);
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "video_clicked", map);
    }

    /**
     * Called by the five wanna_buy_* methods with their entry label. It sends only "from" and no
     * userId.
     */
    public static void trackWannaBuy(String from) {
        Map<String, Object> map = new HashMap<>();
        map.put("from", from);
        MobclickAgent.onEventObject(MyApplication.appContext, "wanna_buy", map);
    }

    /**
     * Has the same shape as trackPaySuccess but uses event id track_wanna_buy.
     */
    public static void trackWannaBuyTrack(String videoInfo) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        map.put("track", videoInfo);
        MobclickAgent.onEventObject(MyApplication.appContext, "track_wanna_buy", map);
    }

    /**
     * Sends a single userId-only event, action_free.
     */
    public static void trackActionFree() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getCurrentUser() == null ? "null" : UserCache.getCurrentUser().getUserId());
        MobclickAgent.onEventObject(MyApplication.appContext, "action_free", map);
    }
}
