// Stand-in for the ads SDK's banner AdView (no ad network here): an empty frame whose load always
// ends, posted, in the news that no ad was served.
package x3;

import android.content.Context;
import android.widget.FrameLayout;

public class g_2 extends FrameLayout {
    public static final int ERROR_CODE_NO_FILL = 3;

    public String adUnitId;
    public e_2 adSize;
    public c_2 adListener;

    public g_2(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(e_2 adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(c_2 adListener) {
        this.adListener = adListener;
    }

    /**
     * Always fails with no fill; the real SDK fetches ads.
     */
    public void a(d_2 request) {
        post(() -> {
            if (adListener != null) {
                adListener.onAdFailedToLoad(new x3.a_2(ERROR_CODE_NO_FILL, "No ad config."));
            }
        });
    }
}
