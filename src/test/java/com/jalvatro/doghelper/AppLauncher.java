package com.jalvatro.doghelper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.jalvatro.doghelper.ui.activity.SplashActivity;

import java.time.Duration;

import app.network.RetrofitManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): the stub backend on the settings' port, then the app launched from
 * its launcher as a device would, the consent screen passed with a tap on "同意并进入", and each
 * screen printed with what it shows, up to the home tab of MainActivity.
 * Run with: mvn -q test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void launch() {
        Backend.start(RetrofitManager.settingPort());
        System.out.println("stub backend at http://localhost:" + Backend.server.port() + "/");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        print(splash);
        Activity consent = Backend.next();
        print(consent);
        Backend.click(consent.getWindow().getDecorView(), "同意并进入");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity main = Backend.next();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        print(main);
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        for (String text : Backend.texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text.replace('\n', ' '));
        }
    }
}
