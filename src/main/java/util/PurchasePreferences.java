package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where the "getAppPurchased" flag is kept. Nothing in the app sets it.
 */
public class PurchasePreferences {
    private static PurchasePreferences instance;

    public static SharedPreferences preferences;

    public static PurchasePreferences getInstance(Context context) {
        if (instance == null) {
            instance = new PurchasePreferences();
        }
        // Reassigned on every call, so the static field follows the latest context. Read it only
        // after getInstance.
        preferences = context.getSharedPreferences("purchase", Context.MODE_PRIVATE);
        return instance;
    }
}
