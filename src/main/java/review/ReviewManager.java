/*
 * Asks Play for an in-app rating flow and, only when that request succeeds, launches it on the
 * given activity. Both steps are asynchronous Task callbacks, and their outcome is only logged
 * under this class's tag.
 */
package review;

import android.app.Activity;

import com.google.android.play.core.review.ReviewManagerFactory;

import tools.Logger;

/** Play's in-app review. */
public class ReviewManager {
    private static final String TAG = "nf_google_play_core_lib";

    public void launchReview(Activity activity) {
        com.google.android.play.core.review.ReviewManager manager = ReviewManagerFactory.create(activity);
        manager.requestReviewFlow().addOnCompleteListener(request -> {
            if (request.isSuccessful()) {
                manager.launchReviewFlow(activity, request.getResult())
                        .addOnCompleteListener(flow -> Logger.info(TAG, "review flow done"));
            } else {
                Logger.error(TAG, "requestReviewFlow error=" + request.getException());
            }
        });
    }
}
