/*
 * Click handler that only dismisses the given dialog; no rating is read and nothing else is
 * started.
 */
package home;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class RatingNotNowClickListener implements View.OnClickListener {
    public Activity activity;
    public Dialog dialog;

    public RatingNotNowClickListener(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
