/*
 * Puts text on the system clipboard as a plain-text clip labelled "text", replacing the current
 * clip; it uses the app context, not an activity.
 */
package app.feature.main.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.jalvatro.doghelper.MyApplication;

public class ClipboardHelper {

    public static void copyToClipboard(String text) {
        ClipboardManager manager = (ClipboardManager) MyApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
