/*
 * Reads and writes strings and booleans in one private SharedPreferences file, so every caller
 * sees the same settings.
 */
package feezu.wcz_lib.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class Preferences {
    private static final String PREFS_NAME = "feezu_preferences";

    private static SharedPreferences prefs(Context context) {
        // Goes through the application context, so any context passed in, an activity included,
        // reaches the same file.
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply() changes the in-memory values at once and writes the file in the background.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }
}
