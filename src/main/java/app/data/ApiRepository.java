package app.data;

import com.google.gson.JsonElement;
import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.data.bean.AliBean;
import com.jalvatro.doghelper.data.bean.BuyCardInfoBean;
import com.jalvatro.doghelper.data.bean.BuyChannelListBean;
import com.jalvatro.doghelper.data.bean.FilterListBean;
import com.jalvatro.doghelper.data.bean.HomeListBean;
import com.jalvatro.doghelper.data.bean.HomeRecommendBean;
import com.jalvatro.doghelper.data.bean.QaBean;
import com.jalvatro.doghelper.data.bean.VideoCommentBean;
import com.jalvatro.doghelper.data.bean.VideoDetailBean;
import com.jalvatro.doghelper.data.bean.WxBean;

import app.network.ApiService;
import app.network.RetrofitManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Every server call of the app. Each request runs on an io thread and delivers on the main thread.
 */
public class ApiRepository {

    private static ApiService api() {
        return RetrofitManager.getService();
    }

    private static <T> Observable<T> onMain(Observable<T> request) {
        return request.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Sends the device ids of a signed-in user. */
    public static Observable<JsonElement> login(String userId) {
        return onMain(api().login(userId, MyApplication.oaid, MyApplication.imei));
    }

    /** Reports which of QQ and WeChat are installed ("0".."3"). */
    public static Observable<JsonElement> reportLogin(String appFlag) {
        return onMain(api().reportLogin(appFlag, MyApplication.oaid, MyApplication.imei));
    }

    /** Answers result "ok" and isNewUser "1" for a new account, "0" for a known one. */
    public static Observable<JsonElement> register(String userId, String iconUrl, String openId, String nike) {
        return onMain(api().register(userId, iconUrl, openId, nike));
    }

    /** Deletes the account. */
    public static Observable<JsonElement> logout(String userId) {
        return onMain(api().logout(userId));
    }

    public static Observable<JsonElement> updatePhone(String userId, String phone) {
        return onMain(api().updatePhone(userId, phone));
    }

    /** Records a named statistic (action, play event, consult) with an optional value. */
    public static Observable<JsonElement> logStat(String userId, String name, String value) {
        return onMain(api().logStat(userId, name, value));
    }

    public static Observable<HomeRecommendBean> getHomeRecommend(String userId) {
        return onMain(api().getHomeRecommend(userId));
    }

    /** Page (from 1) of one category's videos. */
    public static Observable<HomeListBean> getHomeList(String type, int page) {
        return onMain(api().getHomeList(type, page));
    }

    /** userId "none" for a guest. */
    public static Observable<VideoDetailBean> fetchVideoDetail(String userId, String workId) {
        return onMain(api().fetchVideoDetail(userId, workId));
    }

    public static Observable<VideoCommentBean> fetchVideoComments(String userId, String workId) {
        return onMain(api().fetchVideoComments(userId, workId));
    }

    public static Observable<QaBean> fetchTopicList(String userId, String cateId) {
        return onMain(api().fetchTopicList(userId, cateId));
    }

    /** The interest courses recommended to a user. */
    public static Observable<FilterListBean> getInterest(String userId) {
        return onMain(api().getInterest(userId));
    }

    public static Observable<FilterListBean> getTaskVideos(String type, String page) {
        return onMain(api().getTaskVideos(type, page));
    }

    /** The offers (cards, VIP, add-ons) with what the user bought; "none" for a guest. */
    public static Observable<BuyCardInfoBean> getPayInfo(String userId) {
        return onMain(api().getPayInfo(userId));
    }

    /** The user's purchased course categories and add-ons. */
    public static Observable<BuyChannelListBean> getBuyList(String userId) {
        return onMain(api().getBuyList(userId));
    }

    public static Observable<WxBean.PrepareBean> prepareWxPay(String userId, String buyId, String workId,
                                                            String addBuyId, String discount, String redpackNum) {
        return onMain(api().prepareWxPay(userId, buyId, workId, addBuyId, discount, redpackNum));
    }

    public static Observable<AliBean.PrepareBean> prepareAliPay(String userId, String buyId, String workId,
                                                              String addBuyId, String discount, String redpackNum) {
        return onMain(api().prepareAliPay(userId, buyId, workId, addBuyId, discount, redpackNum));
    }

    /** Answers isPaySuccess "1" for a paid order, else "0". */
    public static Observable<JsonElement> checkPayOrder(String userId, String buyId, String workId, String orderId) {
        return onMain(api().checkPayOrder(userId, buyId, workId, orderId));
    }

    /** Checks an activation code: result "ok" when accepted, otherwise "fail" with msg. */
    public static Observable<JsonElement> checkCdk(String userId, String code) {
        return onMain(api().checkCdk(userId, code));
    }

    /** WeChat OAuth: the auth code for a token and openid. */
    public static Observable<WxBean.TokenBean> getWxToken(String code) {
        return onMain(api().getWxToken(RetrofitManager.wxBaseUrl + "sns/oauth2/access_token",
                MyApplication.appContext.getString(R.string.wx_app_id),
                MyApplication.appContext.getString(R.string.wx_app_secret), code, "authorization_code"));
    }

    /** WeChat OAuth: the user's profile. */
    public static Observable<WxBean.UserInfoBean> getWxUserInfo(String accessToken, String openId) {
        return onMain(api().getWxUserInfo(RetrofitManager.wxBaseUrl + "sns/userinfo", accessToken, openId));
    }
}
