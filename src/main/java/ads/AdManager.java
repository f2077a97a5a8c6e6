package ads;

import android.app.Activity;

import util.PurchasePreferences;

/**
 * The interstitial ads. The ads SDK here is a stand-in that serves none, so no interstitial is
 * ever loaded and callers go on at once.
 */
public class AdManager {
    private static AdManager instance;

    public static Object currentAd;

    public AdEventListener adEventListener;
    public PurchasePreferences purchasePreferences;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * Always reports false at once, so the callback runs before this returns and callers never
     * wait for an ad.
     */
    public void showInterstitial(Activity activity, AdShownCallback callback) {
        callback.onComplete(false);
    }
}
