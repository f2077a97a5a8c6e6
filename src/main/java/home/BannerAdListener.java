/*
 * Toggles MainActivity's adContainer: it is visible once onAdLoaded is called, and GONE on
 * onAdFailedToLoad so the empty container takes no space.
 */
package home;

import android.view.View;

import com.renmelix.app.locker.hider.activities.main.MainActivity;

import x3.a_2;
import x3.c_2;

/**
 * Shows the banner's container only when an ad came.
 */
public class BannerAdListener extends c_2 {
    public MainActivity activity;

    public BannerAdListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded() {
        activity.adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAdFailedToLoad(a_2 error) {
        activity.adContainer.setVisibility(View.GONE);
    }
}
