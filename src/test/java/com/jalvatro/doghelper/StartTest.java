/*
 * Covers app start from SplashActivity: the consent page on first launch, what declining or
 * agreeing does, and when MainActivity appears. It also covers the device and installed-apps
 * reports sent to the fake server. `setUp` starts the server without consent and keeps its
 * `appReports` list; it sets `oaid` to "none" so that tests can tell when the app has filled it
 * in, and gives the device a fixed ANDROID_ID. `launch` starts the splash as the launcher would.
 */
package com.jalvatro.doghelper;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import com.fm.gq.permissioncheck.AarPcActivity;
import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.activity.SplashActivity;
import com.jalvatro.doghelper.ui.fragment.home.HomeFragment;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import app.network.RetrofitManager;
import app.util.Prefs;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    Application app = RuntimeEnvironment.getApplication();
    List<Map<String, String>> reports;
    SplashActivity splash;

    @Before
    public void setUp() {
        reports = Backend.start(0).appReports;
        MyApplication.oaid = "none";
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    private SplashActivity launch() {
        Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return Robolectric.buildActivity(SplashActivity.class, i).setup().get();
    }

    private static void wait(int ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void start() {
        splash = launch();
        AarPcActivity consent = (AarPcActivity) Backend.next();
        // The first launch opens the consent page as pageType 2.
        assertEquals(2, consent.pageType);
        Backend.click(consent.getWindow().getDecorView(), "不同意并退出");
        wait(1000);
        // Declining closes both screens within a second, and nothing else starts.
        assertTrue(splash.isFinishing() && consent.isFinishing());
        assertNull(Backend.next());

        splash = launch();
        consent = (AarPcActivity) Backend.next();
        Backend.click(consent.getWindow().getDecorView(), "同意并进入");
        assertTrue(app.getDatabasePath("litepal.db").exists());
        // Agreeing creates the LitePal database and fills in oaid straight away.
        assertNotEquals("none", MyApplication.oaid);
        wait(900);
        assertNull(Backend.next());
        wait(100);
        // MainActivity starts at exactly 1000 ms after agreeing, not at 900 ms, with the home tab
        // showing.
        MainActivity main = (MainActivity) Backend.next();
        assertTrue(splash.isFinishing() && main.currentFragment instanceof HomeFragment);
        assertTrue(main.currentFragment.isVisible());

        launch();
        wait(1000);
        // Once consent has been given, a launch goes to MainActivity after a second with no
        // consent page.
        assertTrue(Backend.next() instanceof MainActivity);
    }

    @Test
    public void deviceInfo() {
        Backend.loginAs("dev1");
        Prefs.putString(app, "first_pcm", "ok");
        int n = reports.size();
        launch();
        // With a logged-in user and "first_pcm" set, the launch sends the device's oaid and imei
        // for that user and one app report.
        Backend.settle();
        Map<String, String> sent = Backend.server.devices.get("dev1");
        assertNotEquals("none", MyApplication.oaid);
        assertEquals(MyApplication.oaid, sent.get("oaid"));
        assertEquals(MyApplication.imei, sent.get("imei"));
        assertEquals(MyApplication.oaid, reports.get(n).get("oaid"));
        launch();
        Backend.settle();
        // The second launch adds no report, so the app report is sent only once.
        assertEquals(n + 1, reports.size());
    }

    /**
     * Leaves installed exactly the given packages among WeChat and QQ, clears "isPostQQWx" so the
     * upload runs, and checks the appFlag it sent.
     */
    private void report(String flag, String... installed) {
        for (String name : new String[]{"com.tencent.mm", "com.tencent.mobileqq"}) {
            shadowOf(app.getPackageManager()).removePackage(name);
        }
        for (String name : installed) {
            PackageInfo p = new PackageInfo();
            p.packageName = name;
            shadowOf(app.getPackageManager()).installPackage(p);
        }
        Prefs.putString(app, "isPostQQWx", "");
        splash.uploadInstalledApps();
        Backend.settle();
        assertEquals(flag, reports.get(reports.size() - 1).get("appFlag"));
    }

    @Test
    public void installedAppsFlag() {
        splash = Robolectric.buildActivity(SplashActivity.class).get();
        // The flags are 0 for neither, 1 for WeChat only, 2 for QQ only and 3 for both.
        report("0");
        report("1", "com.tencent.mm");
        report("2", "com.tencent.mobileqq");
        report("3", "com.tencent.mm", "com.tencent.mobileqq");
        int n = reports.size();
        splash.uploadInstalledApps();
        Backend.settle();
        // After a successful upload, the stored marker stops the next call from sending anything.
        assertEquals(n, reports.size());

        Prefs.putString(app, "isPostQQWx", "");
        RetrofitManager.usePort(1);
        splash.uploadInstalledApps();
        Backend.settle();
        // With the server unreachable on port 1, the upload fails and the marker stays empty, so a
        // later call sends again.
        assertEquals("", Prefs.getString(app, "isPostQQWx"));
    }
}
