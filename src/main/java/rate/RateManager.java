package rate;

import android.app.Activity;

import com.nf.notification.NFNotification;

/** Rating goes to Play's in-app review, which GooglePlayCoreManager launches. */
public class RateManager {
    private static final RateManager instance = new RateManager();

    public static RateManager getInstance() {
        return instance;
    }

    public void showRate(Activity activity) {
        NFNotification.PushData("GooglePlayCore_customMethod", "GotoReview");
    }
}
