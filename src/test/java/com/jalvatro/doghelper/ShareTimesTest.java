package com.jalvatro.doghelper;

import static app.dialog.BeforeAdDialog.getShareTimesLeft;
import static org.junit.Assert.assertEquals;

import app.helper.RedpackHelper;
import app.util.Prefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareTimesTest {

    // pairs: refresh (1) or not (0), then the count it answers
    private static void left(int... counts) {
        for (int i = 0; i < counts.length; i += 2) {
            assertEquals(counts[i + 1], getShareTimesLeft(counts[i] == 1));
        }
    }

    @Test
    public void dailyShares() {
        left(0, 3, 0, 3, 1, 3, 1, 2, 0, 1, 1, 1, 1, 0, 0, 0);
        // used up on the same day of an earlier month
        Prefs.putString(MyApplication.appContext, "stad", "0-" + (Integer.parseInt(RedpackHelper.getToday()) - 100));
        left(0, 3, 1, 3, 0, 2);
        Prefs.putString(MyApplication.appContext, "stad", "x");
        left(1, 0);
    }
}
