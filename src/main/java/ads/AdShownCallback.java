package ads;

/**
 * Gets the result of AdManager.showInterstitial; shown is false whenever no ad appeared.
 */
public interface AdShownCallback {
    /**
     * Called once the interstitial is over, or at once when none was shown.
     */
    void onComplete(boolean shown);
}
