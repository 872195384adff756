/*
 * Screen width and dp-to-pixel conversion, both from the display metrics.
 */
package app.util;

import android.content.Context;

public class ScreenUtils2 {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // Rounds to the nearest pixel
    public static int dpToPx(Context context, float dp) {
        // E.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
    }
}
