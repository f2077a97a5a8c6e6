/*
 * Reads the stars from the RatingBar when submit is clicked and picks one of three outcomes,
 * dismissing the dialog in the last two.
 */
package home;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.RatingBar;
import android.widget.Toast;

import com.renmelix.app.locker.hider.R;

/**
 * Rate us: four or five stars open the store page, fewer are thanked; with no stars the dialog
 * stays and asks for them.
 */
public class RatingSubmitClickListener implements View.OnClickListener {
    public Activity activity;
    public RatingBar ratingBar;
    public Dialog dialog;

    public RatingSubmitClickListener(Activity activity, RatingBar ratingBar, Dialog dialog) {
        this.activity = activity;
        this.ratingBar = ratingBar;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        float rating = ratingBar.getRating();
        // A rating of 0 means no star was chosen; returning before dismiss keeps the dialog up.
        if (rating == 0) {
            Toast.makeText(activity, R.string.rating_select_stars, Toast.LENGTH_SHORT).show();
            return;
        }
        // The threshold is checked on the float value, so for example 4.0 goes to the store and
        // 3.5 gets the thanks toast.
        if (rating >= 4) {
            String packageName = activity.getPackageName();
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else {
            Toast.makeText(activity, R.string.rating_thanks, Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
