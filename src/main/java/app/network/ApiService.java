/*
 * Declares the app's HTTP calls for Retrofit; RetrofitManager builds the implementation with a
 * Gson converter and an RxJava2 adapter, and ApiRepository wraps each call with its threading.
 * Each POST sends its arguments as a form body keyed by the @Field names. The answer is parsed
 * into a bean, or into a raw JsonElement where the caller reads single fields. Both GET calls take
 * a full address through @Url, which replaces the base address, and pass their arguments as query
 * parameters.
 */
package app.network;

import com.google.gson.JsonElement;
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

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The backend's endpoints (relative to the backend address) and WeChat's OAuth API (full
 * addresses under the WeChat API address).
 */
public interface ApiService {

    /**
     * oaid and imei are the device ids held by MyApplication, "none" until they are known.
     */
    @FormUrlEncoded
    @POST("login")
    Observable<JsonElement> login(@Field("userId") String userId, @Field("oaid") String oaid,
                                  @Field("imei") String imei);

    @FormUrlEncoded
    @POST("reportLogin")
    Observable<JsonElement> reportLogin(@Field("appFlag") String appFlag, @Field("oaid") String oaid,
                                        @Field("imei") String imei);

    @FormUrlEncoded
    @POST("register")
    Observable<JsonElement> register(@Field("userId") String userId, @Field("iconUrl") String iconUrl,
                                     @Field("openId") String openId, @Field("nike") String nike);

    @FormUrlEncoded
    @POST("logout")
    Observable<JsonElement> logout(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("updatePhone")
    Observable<JsonElement> updatePhone(@Field("userId") String userId, @Field("phone") String phone);

    @FormUrlEncoded
    @POST("logStat")
    Observable<JsonElement> logStat(@Field("userId") String userId, @Field("name") String name,
                                    @Field("value") String value);

    @FormUrlEncoded
    @POST("getHomeRecommend")
    Observable<HomeRecommendBean> getHomeRecommend(@Field("userId") String userId);

    /**
     * page is an int here but a String in getTaskVideos; both go out as the same form text, e.g.
     * page 2 sends "2".
     */
    @FormUrlEncoded
    @POST("getHomeList")
    Observable<HomeListBean> getHomeList(@Field("type") String type, @Field("page") int page);

    @FormUrlEncoded
    @POST("fetchVideoDetail")
    Observable<VideoDetailBean> fetchVideoDetail(@Field("userId") String userId, @Field("workId") String workId);

    @FormUrlEncoded
    @POST("fetchVideoComments")
    Observable<VideoCommentBean> fetchVideoComments(@Field("userId") String userId, @Field("workId") String workId);

    @FormUrlEncoded
    @POST("fetchTopicList")
    Observable<QaBean> fetchTopicList(@Field("userId") String userId, @Field("cateId") String cateId);

    @FormUrlEncoded
    @POST("getInterest")
    Observable<FilterListBean> getInterest(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("getTaskVideos")
    Observable<FilterListBean> getTaskVideos(@Field("type") String type, @Field("page") String page);

    @FormUrlEncoded
    @POST("getPayInfo")
    Observable<BuyCardInfoBean> getPayInfo(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("getBuyList")
    Observable<BuyChannelListBean> getBuyList(@Field("userId") String userId);

    /**
     * prepareWxPay and prepareAliPay send the same six form fields and differ only in path and
     * answer type.
     */
    @FormUrlEncoded
    @POST("prepareWxPay")
    Observable<WxBean.PrepareBean> prepareWxPay(@Field("userId") String userId, @Field("buyId") String buyId,
                                                @Field("workId") String workId, @Field("addBuyId") String addBuyId,
                                                @Field("discount") String discount, @Field("redpackNum") String redpackNum);

    @FormUrlEncoded
    @POST("prepareAliPay")
    Observable<AliBean.PrepareBean> prepareAliPay(@Field("userId") String userId, @Field("buyId") String buyId,
                                                  @Field("workId") String workId, @Field("addBuyId") String addBuyId,
                                                  @Field("discount") String discount, @Field("redpackNum") String redpackNum);

    /**
     * Form keys must match the server's names exactly: orderId here, while the Alipay prepare
     * answer spells it orderid.
     */
    @FormUrlEncoded
    @POST("checkPayOrder")
    Observable<JsonElement> checkPayOrder(@Field("userId") String userId, @Field("buyId") String buyId,
                                          @Field("workId") String workId, @Field("orderId") String orderId);

    @FormUrlEncoded
    @POST("checkCdk")
    Observable<JsonElement> checkCdk(@Field("userId") String userId, @Field("code") String code);

    /**
     * The caller passes RetrofitManager.wxBaseUrl plus "sns/oauth2/access_token" as url, so this
     * call ignores the backend base address; the four query values are appended to that address.
     */
    @GET
    Observable<WxBean.TokenBean> getWxToken(@Url String url, @Query("appid") String appId,
                                            @Query("secret") String secret, @Query("code") String code,
                                            @Query("grant_type") String grantType);

    @GET
    Observable<WxBean.UserInfoBean> getWxUserInfo(@Url String url, @Query("access_token") String accessToken,
                                                  @Query("openid") String openId);
}
