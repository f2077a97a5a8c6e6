package x7;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

/**
 * Opens the usage access settings; the answer comes back as result 1.
 */
public class UsagePermissionRequest implements View.OnClickListener {
    public Activity activity;

    public UsagePermissionRequest(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // This screen takes no package uri. Code 1 marks its result.
        activity.startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1);
    }
}
