/*
 * Robolectric test that the privacy-policy and user-agreement links work from three places. These
 * are the consent screen that SplashActivity starts, the login sheet opened from the person tab,
 * and the agreement entry screen opened from the person tab. Each link must be a ClickableSpan
 * over its bracketed title that opens AarPdActivity with that title and URL. The test also drives
 * the page's WebViewClient. It checks that only a failed main-page load, not a failed
 * sub-resource, shows the error view and the "加载失败" toast, and that tapping the error view reloads
 * the page.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebViewClient;
import android.widget.TextView;
import com.fm.gq.permissioncheck.AarPcActivity;
import com.fm.gq.permissioncheck.AarPdActivity;
import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.activity.SplashActivity;
import com.jalvatro.doghelper.ui.fragment.login.LoginFragment;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class AgreementTest {

    /**
     * Checks the first two ClickableSpans of the text in order: privacy policy first, then user
     * agreement. It taps each span, opens the started page through Backend.next, and returns the
     * page opened by the second link.
     */
    private static AarPdActivity links(TextView text) {
        Spanned t = (Spanned) text.getText();
        ClickableSpan[] spans = t.getSpans(0, t.length(), ClickableSpan.class);
        String[] titles = {"隐私政策", "用户协议"}, docs = {"privacy_dog", "user"};
        AarPdActivity page = null;
        for (int i = 0; i < 2; i++) {
            assertEquals("《" + titles[i] + "》", t.subSequence(t.getSpanStart(spans[i]), t.getSpanEnd(spans[i])).toString());
            spans[i].onClick(text);
            // Backend.next builds and shows the activity started last, then settles the main
            // looper.
            page = (AarPdActivity) Backend.next();
            assertEquals(titles[i], page.title.getText().toString());
            assertEquals("https://h5.partner-two.example/app/" + docs[i] + ".html", shadowOf(page.webView).getLastLoadedUrl());
        }
        return page;
    }

    @Test
    public void agreements() {
        // Port 0 takes any free port; start also resets the static app state left by earlier
        // tests.
        Backend.start(0);
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen starts the consent activity, whose protocol TextView carries the
        // links.
        AarPdActivity page = links(((Activity) Backend.next()).findViewById(R.id.protocol));
        ShadowWebView web = shadowOf(page.webView);
        WebViewClient client = web.getWebViewClient();
        View error = page.findViewById(R.id.load_error);
        WebResourceError failed = new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        };
        for (boolean mainPage : new boolean[]{false, true}) { // an image, then the page itself
            // The proxy answers getUrl with the URL that was loaded and every other method with
            // mainPage. isForMainFrame therefore reads false on the first pass and true on the
            // second.
            client.onReceivedError(page.webView, (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                    new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl")
                            ? Uri.parse(web.getLastLoadedUrl()) : mainPage), failed);
            client.onPageFinished(page.webView, web.getLastLoadedUrl());
            // After the sub-resource failure, no toast has been shown yet, so the latest toast is
            // null. After the main-page failure, both the toast and the error view appear.
            assertEquals(mainPage ? "加载失败" : null, ShadowToast.getTextOfLatestToast());
            assertEquals(mainPage, error.isShown());
        }
        error.performClick();
        assertEquals(1, web.getReloadInvocations());
        // A load that finishes after the reload hides the error view again.
        client.onPageFinished(page.webView, web.getLastLoadedUrl());
        assertFalse(error.isShown());

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.navigation_person).performClick();
        Backend.settle();
        // Tapping the guest row of the user header opens the login sheet, which is then found by
        // its tag.
        main.findViewById(R.id.utv_unlogin_ll).performClick();
        Backend.settle();
        links(((LoginFragment) main.getSupportFragmentManager().findFragmentByTag("LoginFragment")).protocolText);

        // The entry screen opened here must have pageType 1 and no visible close button. Tapping
        // "我知道了" must finish it.
        main.findViewById(R.id.fp_protocol).performClick();
        AarPcActivity entry = (AarPcActivity) Backend.next();
        assertEquals(1, entry.pageType);
        assertFalse(entry.findViewById(R.id.close).isShown());
        links(entry.findViewById(R.id.protocol));
        Backend.click(entry.getWindow().getDecorView(), "我知道了");
        assertTrue(entry.isFinishing());
    }
}
