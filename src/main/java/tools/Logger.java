package tools;

import android.util.Log;

/** The SDK's log. Errors always reach android.util.Log; the rest only while logging is enabled. */
public class Logger {
    private static final String TAG = "nf_common_lib";

    /** Enabled where the device lets the SDK's tag log at DEBUG (setprop log.tag.nf_common_lib DEBUG). */
    public static boolean isEnabled() {
        return Log.isLoggable(TAG, Log.DEBUG);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, msg);
        }
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (isEnabled()) {
            Log.i(tag, msg);
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void event(String tag, String name, String data) {
        info(tag, name + "=" + data);
    }

    public static void logValue(String tag, String key, String value) {
        info(tag, key + value);
    }

    public static void logValues(String tag, String key, String... values) {
        info(tag, key + String.join(",", values));
    }

    public static String valueOf(long value) {
        return String.valueOf(value);
    }
}
