/*
 * Each call looks up the preferences file named after the app's package, private to the app. Each
 * save changes one key with apply, which updates memory at once and writes to disk in the
 * background, so a read right after a save already sees the new value.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to the app's one preferences file. Unset keys read as "", 0, 0L or false.
 */
public class PrefsHelper {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void saveString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(String key, Context context) {
        return prefs(context).getString(key, "");
    }

    public static void saveInteger(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    /**
     * A key saved with another type, such as a long, makes SharedPreferences throw
     * ClassCastException here; each key must be read with the getter that matches how it was
     * saved.
     */
    public static int getInteger(String key, Context context) {
        return prefs(context).getInt(key, 0);
    }

    public static void saveLong(String key, long value, Context context) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(String key, Context context) {
        return prefs(context).getLong(key, 0L);
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    // Ads are on until the key is saved false.
    public static boolean getBooleanAds(String key, Context context) {
        return prefs(context).getBoolean(key, true);
    }
}
