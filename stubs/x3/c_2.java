// Stand-in for the ads SDK's ad listener (no ad network here): the callbacks an ad view gives
// once its load ends.
package x3;

public abstract class c_2 {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(a_2 error) {
    }
}
