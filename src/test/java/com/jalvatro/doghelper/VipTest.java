/*
 * Robolectric test of MainActivity's VIP tab for a guest, a signed-in user, and a user who has
 * bought "h5_vip". It checks the tab's button text and what its buy and service buttons open.
 * Sheets are found by fragment tag and dismissed so that the next click can show one again.
 */
package com.jalvatro.doghelper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import com.jalvatro.doghelper.ui.activity.MainActivity;
import com.jalvatro.doghelper.ui.fragment.pay.PayFragment;
import com.jalvatro.doghelper.ui.fragment.vip.VipFragment;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VipTest {

    private static MainActivity main() {
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.settle();
        return m;
    }

    private static VipFragment tab(MainActivity m, int id) {
        m.findViewById(id).performClick();
        Backend.settle();
        return (VipFragment) m.fragments.get(2);
    }

    private static DialogFragment sheet(MainActivity m, String tag) {
        FragmentManager fm = m.getSupportFragmentManager();
        // DialogFragment.show only schedules its transaction, so pending ones are run before the
        // lookup. A missing tag fails the test here, when dismiss is called on null.
        fm.executePendingTransactions();
        DialogFragment f = (DialogFragment) fm.findFragmentByTag(tag);
        f.dismiss();
        // Run again so that the dismissed sheet is gone before the next click looks it up.
        fm.executePendingTransactions();
        return f;
    }

    @Test
    public void vipTab() {
        Backend.startConsented();
        MainActivity m = main();
        VipFragment v = tab(m, R.id.navigation_vip);
        assertEquals("68元购买，立省60.0元", v.buyButton.getText().toString());
        v.buyButton.performClick();
        assertNotNull(sheet(m, "LoginFragment"));
        v.serviceFab.performClick();
        assertNotNull(sheet(m, "LoginFragment"));

        Backend.loginAs("t5v1");
        v.buyButton.performClick();
        assertEquals("h5_vip", ((PayFragment) sheet(m, "PayFragment")).buyId);
        v.serviceFab.performClick();
        assertEquals("t5v1", shadowOf(m).getNextStartedActivity().getStringExtra("userId"));

        Backend.server.purchases.put("t5v1", new HashMap<>(Map.of("h5_vip", "2099-01-01 00:00:00")));
        // A new MainActivity is built once the purchase is stored. Both tabs are switched to
        // before the VIP one is read.
        m = main();
        tab(m, R.id.navigation_person);
        v = tab(m, R.id.navigation_vip);
        assertEquals("联系训犬师领取VIP专属服务", v.buyButton.getText().toString());
        v.buyButton.performClick();
        assertNotNull(sheet(m, "ConcatQrCodeFragment"));
    }
}
