/*
 * Click handler; the calling activity's onActivityResult must check request code 4 to react to the
 * user's choice.
 */
package x7;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

/**
 * Opens this app's draw-over-other-apps setting; the answer comes back as result 4.
 */
public class OverlayPermissionRequest implements View.OnClickListener {
    public Activity activity;

    public OverlayPermissionRequest(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The package: URI opens this app's own entry, not the list of all apps.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, 4);
    }
}
