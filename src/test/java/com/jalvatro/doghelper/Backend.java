package com.jalvatro.doghelper;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ClickUtils;
import com.jalvatro.doghelper.data.bean.User;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bus.RxBus;
import app.data.UserCache;
import app.network.RetrofitManager;
import backend.StubServer;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

/**
 * Test support: the stub backend on loopback with the app pointed at it, the SDKs started as the
 * consent screen starts them, io work run in place so that a settled main looper has every answer.
 */
public final class Backend {

    public static StubServer server;

    private Backend() {
    }

    /** Starts the stub backend once (port 0: a free one, else the given port) and resets app state. */
    public static StubServer start(int port) {
        try {
            if (server == null) {
                server = StubServer.start(port);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        RetrofitManager.usePort(server.port());
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        RxBus.instance = null;
        // utilcodex's debounced clicks keep a static switch that a tap of an earlier test may
        // have left off
        try {
            Field debounce = ClickUtils.OnDebouncingClickListener.class.getDeclaredField("mEnabled");
            debounce.setAccessible(true);
            debounce.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // A device resolves the app's icon from its resources; Robolectric's package manager
        // needs to be told.
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(),
                app.getDrawable(R.mipmap.ic_launcher));
        return server;
    }

    /** As start, then the SDKs started as the consent screen starts them. */
    public static StubServer startConsented() {
        start(0);
        MyApplication.init(false);
        return server;
    }


    /** Puts WeChat (its package, signed as the SDK checks) on the device; returns what it is asked. */
    public static RoboCursor installWeChat() throws Exception {
        String s = new String(IWXAPI.class.getResourceAsStream("WXApiImplComm.class").readAllBytes(), "ISO-8859-1");
        int i = s.indexOf("308202eb");
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.signatures = new Signature[]{new Signature(s.substring(i, i + (s.charAt(i - 2) << 8 | s.charAt(i - 1))))};
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        p.applicationInfo.metaData = new Bundle(); // the screen that takes pay requests
        p.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(p);
        RoboCursor c = new RoboCursor();
        shadowOf(app.getContentResolver()).setCursor(c);
        return c;
    }

    /** A loopback port that nothing listens on, for calls that fail to connect. */
    public static int closedPort() {
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs what is due on the main looper, backend answers included. */
    public static void settle() {
        shadowOf(getMainLooper()).idle();
    }

    /** Registers a user on the backend and caches it as the signed-in user. */
    public static User loginAs(String userId) {
        Map<String, String> fields = new HashMap<>();
        fields.put("userId", userId);
        fields.put("nike", "用户" + userId);
        server.users.put(userId, fields);
        User user = new User(userId, "用户" + userId, "", "0");
        UserCache.setCurrentUser(user);
        return user;
    }

    /** Builds and shows the activity that the app started last, or null when none was started. */
    public static Activity next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts of the shown TextViews (buttons included) under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the first shown view under root whose text is the given one. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text + " in " + texts(root));
        }
        view.performClick();
        settle();
    }

    public static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
