/*
 * Tests redpack cards, earned by daily consumption and a one-time mission and spent on the buy
 * screen. One test carries a card choice from RedpackActivity back to BuyCardActivity by hand and
 * tries the use-now dialog. The other checks per-user quotas and deduction through RedpackHelper's
 * static methods; cards survive a LitePal re-initialization and belong to the user who was logged
 * in when they were earned.
 */
package com.jalvatro.doghelper;

import static app.helper.RedpackHelper.*;
import static com.jalvatro.doghelper.Backend.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.jalvatro.doghelper.ui.activity.buycard.BuyCardActivity;
import com.jalvatro.doghelper.ui.activity.redpack.RedpackActivity;

import app.dialog.RedpackDialog;
import app.util.Prefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RedpackTest {

    @Test
    public void chosenCardGoesBackToBuyCard() {
        startConsented();
        loginAs("u1");
        consumeDaily();
        consumeDaily();
        // Three daily consumptions give three cards, listed as one row of type "1元券" with a count
        // of three.
        consumeDaily();
        BuyCardActivity buy = Robolectric.buildActivity(BuyCardActivity.class).setup().get();
        settle();
        assertEquals("使用减额卡，价格更优惠", buy.redpackText.getText().toString());
        buy.redpackLayout.performClick();
        // The same intent builds the picker and later carries its result back, as the framework
        // would do.
        Intent intent = shadowOf(buy).getNextStartedActivityForResult().intent;
        RedpackActivity pick = Robolectric.buildActivity(RedpackActivity.class, intent).setup().get();
        settle();
        assertEquals("[1元券, x3]", texts(pick.recyclerView).toString());
        click(pick.getWindow().getDecorView(), "使用规则");
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("减额卡规则"));
        pick.recyclerView.getChildAt(0).performClick();
        assertTrue(pick.isFinishing());
        shadowOf(buy).receiveResult(intent, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        settle();
        // The picked row finishes the picker, and the buy screen applies its three cards as ¥3
        // off.
        assertEquals("减￥3", buy.redpackText.getText().toString());

        boolean[] used = {false};
        AlertDialog d = RedpackDialog.showRedpackDialog(buy, new RedpackDialog.RedpackListener() {
            public void onPositive() {
                used[0] = true;
            }

            public void onNegative() {
            }

            public void onClose() {
            }
        });
        click(d.getWindow().getDecorView(), "立即使用");
        // "立即使用" calls onPositive and closes the dialog.
        assertTrue(used[0] && !d.isShowing());
    }

    @Test
    public void quotasPerUserAndDeduction() {
        startConsented();
        // A guest cannot consume, yet the total remaining still reads 6.
        assertFalse(consumeDaily());
        assertEquals(6, getTotalRemaining());
        loginAs("u1");
        // The mission counts only once per user.
        assertTrue(completeMission1());
        assertFalse(completeMission1());
        for (int i = 0; i < 5; i++) {
            assertTrue(consumeDaily());
        }
        assertFalse(consumeDaily());
        // One mission and five daily consumptions use the whole quota of 6.
        assertEquals(0, getTotalRemaining());
        LitePal.initialize(RuntimeEnvironment.getApplication());
        // After LitePal is initialized again, the six cards are read back from storage.
        assertEquals(6, getUserCards().get(0).getNum());
        // Asking for more cards than are held fails; 4 of 6 succeeds and leaves 2.
        assertFalse(deductCards("0", 7));
        assertTrue(deductCards("0", 4));
        assertEquals(2, getUserCards().get(0).getNum());
        loginAs("u2");
        // Cards belong to the user who earned them, so u2 has none to deduct.
        assertTrue(getUserCards().isEmpty());
        assertFalse(deductCards("0", 1));
        // A stored day other than today resets the daily count, so one more consumption succeeds
        // and 4 remain.
        Prefs.putString(RuntimeEnvironment.getApplication(), "date_left", "20000101-0");
        assertTrue(consumeDaily());
        assertEquals(4, getDateLeft());
    }
}
