/*
 * Reads the application's manifest meta-data Bundle afresh on each call and answers a boolean flag
 * or the channel string from it. It uses the context that AppInitializer.install stored, so
 * install must run first, because metaData() dereferences that context.
 */
package tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import startup.AppInitializer;

/** Flags and the channel, read from the application's meta-data in the manifest. */
public class FeatureFlags {
    private static Bundle metaData() {
        Context context = AppInitializer.getContext();
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean getBoolean(String key) {
        Bundle metaData = metaData();
        // A missing Bundle and a missing key both yield false.
        return metaData != null && metaData.getBoolean(key);
    }

    public static String getChannel() {
        Bundle metaData = metaData();
        return metaData == null ? "" : metaData.getString("channel", "");
    }
}
