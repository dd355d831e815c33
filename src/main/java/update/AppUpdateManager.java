/*
 * Asks Play for app-update info. When an update is available and an immediate update is allowed,
 * it starts Play's full-screen update flow for a result under request code 9010. Failures of the
 * info request or of starting the flow are only logged. The host activity must pass its activity
 * results to onActivityResult here, which logs the result code only for 9010.
 */
package update;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;

import tools.Logger;

/** Play's app-update check: an available update starts Play's update flow for a result. */
public class AppUpdateManager {
    private static final String TAG = "nf_google_play_core_lib";
    /**
     * Must differ from every other request code the host activity handles, or those results would
     * be logged as update results.
     */
    static final int REQUEST_CODE_UPDATE = 9010;

    public void checkUpdate(Activity activity) {
        com.google.android.play.core.appupdate.AppUpdateManager manager = AppUpdateManagerFactory.create(activity);
        manager.getAppUpdateInfo().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                Logger.error(TAG, "getAppUpdateInfo error=" + task.getException());
                return;
            }
            AppUpdateOptions options = AppUpdateOptions.defaultOptions(AppUpdateType.IMMEDIATE);
            // Both checks must pass: an update may be available but not allowed as IMMEDIATE, and
            // then nothing starts.
            if (task.getResult().updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && task.getResult().isUpdateTypeAllowed(options)) {
                try {
                    manager.startUpdateFlowForResult(task.getResult(), activity, options, REQUEST_CODE_UPDATE);
                } catch (IntentSender.SendIntentException e) {
                    Logger.error(TAG, "startUpdateFlowForResult error=" + e);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_UPDATE) {
            Logger.info(TAG, "update flow resultCode=" + resultCode);
        }
    }
}
