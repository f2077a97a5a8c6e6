/*
 * Success callback for an app update info request. When an update is available and may run as
 * immediate, it asks MainActivity's appUpdateManager to start it, and results return to that
 * activity under its requestCode.
 */
package home;

import android.content.IntentSender;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.renmelix.app.locker.hider.activities.main.MainActivity;

/**
 * Starts the immediate update flow when the store offers an update that allows it.
 */
public class UpdateInfoListener implements OnSuccessListener<AppUpdateInfo> {
    public MainActivity activity;

    public UpdateInfoListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AppUpdateInfo info) {
        if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                && info.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
            try {
                activity.appUpdateManager.startUpdateFlowForResult(info, AppUpdateType.IMMEDIATE, activity, activity.requestCode);
            } catch (IntentSender.SendIntentException e) {
                // If the update screen cannot be launched, the trace is printed and the app
                // carries on at its current version.
                e.printStackTrace();
            }
        }
    }
}
