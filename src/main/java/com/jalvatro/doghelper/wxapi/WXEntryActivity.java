/*
 * Receives WeChat SDK callbacks for login and share results: onCreate hands the launch intent to
 * MyApplication.wxApi, which calls onResp. A successful login yields an auth code, and
 * loginWithCode turns it into a token, a profile and a server registration, then caches the user
 * and posts code 0 on RxBus. Share outcomes are posted as code 3 with true or false. Each path
 * ends in finish, except a successful response whose type is neither login nor share.
 */
package com.jalvatro.doghelper.wxapi;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.data.bean.User;
import com.jalvatro.doghelper.data.bean.WxBean;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import app.data.ApiRepository;
import app.data.UserCache;
import app.bus.RxBus;

import io.reactivex.ObservableSource;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Function;

 /**
  * Title: 微信Activity
  **/
 public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler{
	 //分享
	 public static final int SHARE_TYPE = 2;
	 //登录
	 public static final int AUTH_TYPE = 1;
	 public static final String TAG = "WXEntryActivity";
	 public WxBean.UserInfoBean userInfo = null;
	 /**
	  * Holds the login chain so onDestroy can dispose it; after that neither the result callback
	  * nor the error callback runs.
	  */
	 public CompositeDisposable disposables = new CompositeDisposable();

	 @Override
	 public void onCreate(@Nullable Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 MyApplication.wxApi.handleIntent(getIntent(), this);
	 }

	 @Override
	 public void onDestroy() {
		 super.onDestroy();
		 disposables.dispose();
	 }

	 @Override
	 public void onReq(BaseReq baseReq) {

	 }

	 @Override
	 public void onResp(BaseResp resp) {
		 Log.e(TAG, " resp:" + resp.errCode);
		 // Success is handled by type; user cancel, auth denied and any other error code end
		 // with a failure message.
		 switch (resp.errCode) {
			 // Only ERR_OK reaches the type dispatch, where AUTH_TYPE and SHARE_TYPE are compared
			 // against resp.getType().
			 case BaseResp.ErrCode.ERR_OK:
				 switch (resp.getType()) {
					 case AUTH_TYPE:
						 String code = ((SendAuth.Resp) resp).code;
						 Log.e(TAG, " 拿到的code:" + code);
						 //请求得到用户信息
						 loginWithCode(code);
						 break;
					 case SHARE_TYPE:
						 //分享成功
						 finish();
						 RxBus.getInstance().postCode(3, true);
					 // The share case falls into default, which only breaks, so it behaves as if
					 // it ended in an explicit break.
					 default:
						 break;
				 }
				 break;
			 case BaseResp.ErrCode.ERR_USER_CANCEL:
			 case BaseResp.ErrCode.ERR_AUTH_DENIED:
			 default:
					 // Every non-OK code, including user cancel and auth denied, lands here; only
					 // share failures post code 3 false, while login failures just show a toast.
					 if (SHARE_TYPE == resp.getType()) {
						 Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();

						 RxBus.getInstance().postCode(3, false);

						 finish();
					 } else {
						 Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
						 finish();
					 }
					 break;
		 }
	 }


	 /**
	  * Exchanges the auth code for a token, fetches the WeChat profile, then registers it with the
	  * app server. The activity closes once the server replies, or with a failure message on an
	  * error.
	  */
	 private void loginWithCode(String code) {
		 disposables.add(ApiRepository.getWxToken(code)
			 .flatMap(new Function<WxBean.TokenBean, ObservableSource<WxBean.UserInfoBean>>() {
				 @Override
				 public ObservableSource<WxBean.UserInfoBean> apply(WxBean.TokenBean tokenBean) throws Exception {
					 Log.e(TAG, " tokenBean:" + tokenBean.toString());
					 return ApiRepository.getWxUserInfo(tokenBean.getAccess_token(), tokenBean.getOpenid());
				 }
			 })
			 .flatMap(new Function<WxBean.UserInfoBean, ObservableSource<JsonElement>>() {
				 @Override
				 public ObservableSource<JsonElement> apply(WxBean.UserInfoBean userInfoBean) throws Exception {
					 // The profile is kept on the activity because the chain passes only the
					 // server's JSON to the final subscriber, which still needs these fields.
					 WXEntryActivity.this.userInfo = userInfoBean;
					 return ApiRepository.register(userInfoBean.getUnionid(), userInfoBean.getHeadimgurl(),
						 userInfoBean.getOpenid(), userInfoBean.getNickname());
				 }
			 }).subscribe(jsonElement -> {
				 JsonObject jsonObject = jsonElement.getAsJsonObject();
				 JsonElement result = jsonObject.get("result");
				 JsonElement isNewUser = jsonObject.get("isNewUser");
				 // The login counts only when the reply's result is "ok"; isNewUser is stored on
				 // the cached User as a string.
				 if (result.getAsString().equals("ok")) {
					 UserCache.setCurrentUser(new User(userInfo.getUnionid(), userInfo.getNickname(), userInfo.getHeadimgurl(),
						 isNewUser.getAsString()));
					 RxBus.getInstance()
						 .postCode(0, true);
				 } else {
					 Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
				 }
				 // finish runs for both outcomes of the server reply, so the activity closes once
				 // the server answers.
				 finish();
			 }, throwable -> {
				 Log.e(TAG, " throwable:" + throwable.getMessage());
				 Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
				 finish();
			 }));
	 }

 }
