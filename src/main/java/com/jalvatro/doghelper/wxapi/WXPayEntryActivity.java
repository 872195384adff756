/*
 * Receives WeChat pay results. onCreate creates the API with the app id and hands it the launch
 * intent. onNewIntent does the same for a reused instance after setIntent, so getIntent returns
 * the latest intent. Each response goes to PayHelper, and then the activity closes.
 */
package com.jalvatro.doghelper.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.helper.PayHelper;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final String TAG = "WXPayEntryActivity";
    public IWXAPI api;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {

	}

	@Override
	public void onResp(BaseResp baseResp) {
		PayHelper.getInstance().onWxResponse(baseResp);

		finish();
	}

}
