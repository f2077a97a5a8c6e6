package home;

import com.renmelix.app.locker.hider.activities.main.MainActivity;

import x3.l_2;

/**
 * The ads SDK's start for the home screen's banner; the banner loads on its own, so nothing is
 * left to do.
 */
public class MainAdsInitListener implements l_2.OnInitializationCompleteListener {
    public MainActivity activity;

    public MainAdsInitListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Empty: nothing in this class waits for the SDK to finish starting.
     */
    @Override
    public void onInitializationComplete() {
    }
}
