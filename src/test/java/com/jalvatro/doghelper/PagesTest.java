/*
 * Drives three standalone screens in Robolectric against the fake `Backend` server: the
 * phone-number sheet, the shop WebView page and the activation-code screen. Each test checks what
 * the user sees as toasts, what reaches `server` and what is left behind in prefs, on the bus or
 * in the fragment state. The phone and code tests need `startConsented()` and then `loginAs`
 * before the screen is built, so that requests carry a user id.
 */
package com.jalvatro.doghelper;

import static com.jalvatro.doghelper.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jalvatro.doghelper.ui.activity.cdk.CdkActivity;
import com.jalvatro.doghelper.ui.fragment.phone.PhoneFragment;
import com.jalvatro.doghelper.ui.fragment.shop.ShopFragment;

import app.bus.RxBus;
import app.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * A bare host activity, created anew for each test, that the sheet and the shop fragment are
     * attached to.
     */
    private final AppCompatActivity host = Robolectric.setupActivity(AppCompatActivity.class);

    @Test
    public void phoneSheetTakesElevenCharacters() {
        startConsented();
        loginAs("ph");
        PhoneFragment sheet = PhoneFragment.newInstance();
        sheet.show(host);
        settle();
        // Ten digits, one short of eleven: submitting only shows a toast, sends nothing and leaves
        // the sheet open.
        sheet.phoneInput.setText("1380013800");
        click(sheet.getView(), "提交");
        assertEquals("请您输入完整的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(server.phones.get("ph") == null && sheet.isAdded());
        sheet.phoneInput.setText("13800138000");
        click(sheet.getView(), "提交");
        assertEquals("13800138000", server.phones.get("ph"));
        // A successful post also stores "1" under "ispostphone", and the sheet dismisses itself.
        assertEquals("1", Prefs.getString(host, "ispostphone"));
        assertFalse(sheet.isAdded());
    }

    @Test
    public void shopPageHandsOtherSchemesOnAndStepsBack() {
        ShopFragment shop = ShopFragment.newInstance();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, shop).commitNow();
        ShadowWebView web = shadowOf(shop.webView);
        // The page loads the showcase homepage for the shop alias as soon as the fragment's view
        // exists.
        assertEquals("https://shop.example/v2/showcase/homepage?alias=SHOP_ALIAS", web.getLastLoadedUrl());
        // Ordinary https links return false, so the WebView keeps loading them itself.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(shop.webView, "https://shop.example/goods/1"));
        Intent alipay = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("alipays://platformapi/startapp?x=1"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Registering a resolver makes the alipays intent launchable. The client then starts it
        // and consumes the URL, and the started intent carries the same data.
        shadowOf(host.getPackageManager()).addResolveInfoForIntent(alipay, new android.content.pm.ResolveInfo());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(shop.webView, "alipays://platformapi/startapp?x=1"));
        assertEquals(alipay.getData(), shadowOf(host).getNextStartedActivity().getData());
        // No resolver is registered for this intent URI, so the page instead opens the market
        // details page for the package the URI names.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(shop.webView, "intent://p#Intent;scheme=yz;package=com.youzan;end"));
        assertEquals("market://details?id=com.youzan", shadowOf(host).getNextStartedActivity().getDataString());

        // View offers no public getter for its key listener, so the one the fragment set is read
        // through View's private listener fields.
        View.OnKeyListener keys = ReflectionHelpers.getField(ReflectionHelpers.getField(shop.webView, "mListenerInfo"), "mOnKeyListener");
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // With no history, back is not consumed and falls through to the host.
        assertFalse(keys.onKey(shop.webView, KeyEvent.KEYCODE_BACK, back));
        web.pushEntryToHistory("https://shop.example/goods/1");
        web.pushEntryToHistory("https://shop.example/goods/2");
        // With history to return to, the listener consumes the back press.
        assertTrue(keys.onKey(shop.webView, KeyEvent.KEYCODE_BACK, back));
        keys.onKey(shop.webView, KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The down and up events together cause exactly one goBack, so only one of the two actions
        // navigates.
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void activationCodeRefused() {
        startConsented();
        loginAs("cdk");
        CdkActivity cdk = Robolectric.setupActivity(CdkActivity.class);
        // `before` makes the assertions independent of earlier requests; `posted` counts String
        // events on bus code 2, which a successful activation would send.
        int before = server.cdkChecks.size(), posted[] = {0};
        RxBus.getInstance().observeCode(2, String.class).subscribe(s -> posted[0]++);
        // With an empty field, the screen only shows a toast and no check request is sent.
        click(cdk.getWindow().getDecorView(), "立即激活");
        assertEquals("请输入激活码", ShadowToast.getTextOfLatestToast());
        cdk.codeEdit.setText(" AB12CD ");
        click(cdk.getWindow().getDecorView(), "立即激活");
        assertEquals(before + 1, server.cdkChecks.size());
        // The code is trimmed before sending, so " AB12CD " arrives as "AB12CD" with the logged-in
        // user's id.
        assertEquals("AB12CD cdk", server.cdkChecks.get(before).get("code") + " " + server.cdkChecks.get(before).get("userId"));
        assertEquals("激活码无效或已被使用", ShadowToast.getTextOfLatestToast());
        // After a refusal nothing is posted on the bus and the screen stays open for another try.
        assertTrue(posted[0] == 0 && !cdk.isFinishing());
    }
}
