package startup;

import android.app.Application;
import android.content.Context;

/** Keeps the application context for the SDK's static helpers. */
public class AppInitializer {
    private static Application sApplication;

    public static void install(Application application) {
        sApplication = application;
    }

    public static Context getContext() {
        return sApplication;
    }
}
