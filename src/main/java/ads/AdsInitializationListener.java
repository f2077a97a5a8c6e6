package ads;

import android.app.Activity;

import x3.l_2;

/**
 * The ads SDK's start for the interstitials. The stand-in SDK has no interstitial to load, so
 * AdManager.currentAd stays empty.
 */
public class AdsInitializationListener implements l_2.OnInitializationCompleteListener {
    public AdManager adManager;
    public Activity activity;

    public AdsInitializationListener(AdManager adManager, Activity activity) {
        this.adManager = adManager;
        this.activity = activity;
    }

    /**
     * Nothing is loaded when the SDK reports it is ready, so no caller should wait for an
     * interstitial after initialization.
     */
    @Override
    public void onInitializationComplete() {
    }
}
