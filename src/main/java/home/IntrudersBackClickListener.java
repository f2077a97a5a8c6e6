/*
 * Click handler that finishes the given activity, returning to the previous screen in its task.
 */
package home;

import android.app.Activity;
import android.view.View;

public class IntrudersBackClickListener implements View.OnClickListener {
    public Activity activity;

    public IntrudersBackClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
