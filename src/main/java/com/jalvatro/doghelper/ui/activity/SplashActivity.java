/*
 * Splash screen that gates entry to MainActivity. onCreate runs checkPermission, which on the
 * first launch goes through the PCM flow and otherwise proceeds at once. Proceeding starts an OAID
 * lookup and posts navigation to MainActivity one second later. The OAID arrives through
 * OnIdsAvalid, which stores the device ids on MyApplication, reports installed apps once, and
 * re-sends login for a cached user. handler and disposables carry the delayed navigation and the
 * login request, and onDestroy releases both.
 */
package com.jalvatro.doghelper.ui.activity;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.PhoneUtils;
import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.utils.oaid.helpers.DevicesIDsHelper;
import com.fm.gq.permissioncheck.PCM;
import com.google.gson.JsonObject;

import app.data.ApiRepository;
import app.data.UserCache;
import app.support.core.util.AppInstallChecker;
import app.util.Prefs;

import io.reactivex.disposables.CompositeDisposable;

public class SplashActivity extends AppCompatActivity implements DevicesIDsHelper.AppIdsUpdater {

    public static final String TAG = "SplashActivity";

    /**
     * Bound to the main looper, so the delayed navigation runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public DevicesIDsHelper oaidHelper;
    public CompositeDisposable disposables = new CompositeDisposable();


    private void checkPermission() {
        String first_pcm = Prefs.getString(MyApplication.appContext, "first_pcm");
        Log.e(TAG, " first_pcm:" + first_pcm);
        // An empty or missing first_pcm means the PCM flow has not passed yet. onPass writes ok,
        // so later launches take the else branch.
        if (first_pcm == null || first_pcm.equals("")) {
            PCM.lunchPC((Application) MyApplication.appContext, new PCM.Result() {
                @Override
                public void onPass() {
                    //权限测试通过 直接跳转主界面
                    startOaidAndNavigate();
                    Prefs.putString(SplashActivity.this, "first_pcm", "ok");

                }

                @Override
                public void onClose() {
                    // Closing the flow ends the splash without opening MainActivity.
                    finish();
                }
            });

        } else {
            //权限测试通过 打开主界面
            startOaidAndNavigate();
        }
    }

    private void toMainActivity() {
        MainActivity.start(this);
        finish();
    }

    private void startOaidAndNavigate() {

        // Failures in the id lookup are only logged, so navigation below is still scheduled.
        try {
            //获取OAID
            MyApplication.init(false);
            oaidHelper = new DevicesIDsHelper(this);
            oaidHelper.getOAID(this);

        } catch (Exception e) {
            Log.e(TAG, " oaid get:" + e);
        }

        // Navigation does not wait for OnIdsAvalid; it fires after one second whether or not the
        // OAID has arrived.
        handler.postDelayed(this::toMainActivity, 1000L);

    }

    @Override
    public void OnIdsAvalid(@NonNull String oaid) {

        Log.e(TAG, " oaid:" + oaid);
        // Each id falls back to none when empty. For example, an oaid of "" with a real IMEI
        // stores none as MyApplication.oaid and the IMEI as MyApplication.imei.
        String uId = "none", oId = "none";
        if (oaid != null && !oaid.equals("")) {
            oId = oaid;
        }
        String imei = PhoneUtils.getIMEI();
        if (imei != null && !imei.equals("")) {
            uId = imei;
        }
        MyApplication.oaid = oId;
        MyApplication.imei = uId;
        uploadInstalledApps();

        if (UserCache.getCurrentUser() != null) {
            disposables.add(ApiRepository.login(UserCache.getCurrentUser().getUserId()).subscribe(
                    jsonElement -> Log.e(TAG, " 已上传deviceInfo:" + jsonElement.toString()),
                    throwable -> Log.e(TAG, " 上传deviceInfo异常:" + throwable)));
        }

    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        checkPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending toMainActivity so a destroyed splash does not start MainActivity.
        handler.removeCallbacksAndMessages(null);
        if (disposables != null && !disposables.isDisposed()) {
            // clear disposes the login request but, unlike dispose, leaves the container reusable.
            disposables.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }


    public void uploadInstalledApps() {
        // Any non-empty isPostQQWx means an earlier report got an ok result. A failed or non-ok
        // report leaves the flag unset, so the next call reports again.
        String isPostQQWx = Prefs.getString(MyApplication.appContext, "isPostQQWx");

        if (isPostQQWx != null && !isPostQQWx.equals("")) {
            return;
        }

        boolean check_qq = AppInstallChecker.isQQInstalled(MyApplication.appContext);
        boolean check_wx = AppInstallChecker.isWxInstalled(MyApplication.appContext);

        String app_flag = "0";

        // Flags: both installed gives 3, QQ only 2, WeChat only 1, neither 0.
        if (check_qq && check_wx) {
            app_flag = "3";
        } else if (check_qq) {
            app_flag = "2";
        } else if (check_wx) {
            app_flag = "1";
        } else {
            app_flag = "0";

        }

        ApiRepository.reportLogin(app_flag).subscribe(jsonElement -> {

            JsonObject asJsonObject = jsonElement.getAsJsonObject();
            String result = asJsonObject.get("result").getAsString();
            if (result.equals("ok")) {
                Log.e(TAG, " " + ":已上传qq和wx安装情况");
                Prefs.putString(MyApplication.appContext, "isPostQQWx", "yes");
            }


        }, throwable -> {

        });

    }
}
