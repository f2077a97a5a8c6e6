// Stand-in for the ads SDK's initialisation (no ad network here): it completes at once.
package x3;

import android.content.Context;

public class l_2 {
    public interface OnInitializationCompleteListener {
        void onInitializationComplete();
    }

    /**
     * Calls back before returning; the SDK calls back later.
     */
    public static void a(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete();
    }
}
