/*
 * Reads and writes longs and strings in the default SharedPreferences of the context that
 * AppInitializer.install stored, fetching the preferences on every call. Writes use apply(), so
 * memory is updated at once and disk is written asynchronously.
 */
package tools;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import startup.AppInitializer;

/** The app's default SharedPreferences. */
public class SharedPrefs {
    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppInitializer.getContext());
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
