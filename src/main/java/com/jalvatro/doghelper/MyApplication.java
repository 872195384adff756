package com.jalvatro.doghelper;

import android.app.Application;
import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.commonsdk.UMConfigure;

import org.litepal.LitePal;

/**
 * Holds the app-wide context and SDK handles. The SDK clients are created at start; the SDKs
 * themselves start only in init, after the user has passed the consent screen.
 */
public class MyApplication extends Application {

    public static Context appContext;
    public static IWXAPI wxApi;
    public static Tencent tencent;

    // Device ids, set once the OAID request answers ("none" until then)
    public static String oaid = "none";
    public static String imei = "none";

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        wxApi = WXAPIFactory.createWXAPI(this, getString(R.string.wx_app_id), true);
        tencent = Tencent.createInstance(getString(R.string.qq_app_id), this);
        // Pre-init collects nothing; Umeng starts only in init.
        UMConfigure.preInit(this, getString(R.string.umeng_app_key), getString(R.string.umeng_channel));
    }

    /**
     * Starts the SDKs after consent: Umeng, WeChat registration, the LitePal store.
     */
    public static void init(boolean logEnabled) {
        UMConfigure.setLogEnabled(logEnabled);
        UMConfigure.init(appContext, appContext.getString(R.string.umeng_app_key),
                appContext.getString(R.string.umeng_channel), UMConfigure.DEVICE_TYPE_PHONE, null);
        wxApi.registerApp(appContext.getString(R.string.wx_app_id));
        LitePal.initialize(appContext);
    }
}
