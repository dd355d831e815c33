package ads;

import android.app.Activity;

import com.nf.ad.AdListener;
import com.nf.ad.AdNetwork;

import core.FirebaseManager2;

/** Holds the app's ad listener and starts the ad lib. */
public class AdRegistry {
    private static AdListener sAdListener;

    public static void setAdListener(AdListener listener) {
        sAdListener = listener;
    }

    public static AdListener getAdListener() {
        return sAdListener;
    }

    /** Starts the ad lib with the activity and registers it as "nf_ad_lib". */
    public static void registerActivity(Activity activity) {
        AdNetwork lib = new AdNetwork();
        lib.Init(activity);
        FirebaseManager2.getInstance().registerLib("nf_ad_lib", lib);
    }
}
