package app.util;

import android.content.Context;

/**
 * String settings kept in the app's shared preferences. A missing key reads as "".
 */
public class Prefs {

    public static final String NAME = "doghelper";

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
