package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and lock records. LockApplication fills context and preferences at start.
 */
public class AppPreferences {
    private static AppPreferences instance;

    public Context context;
    public SharedPreferences preferences;

    /**
     * Created on first use. context and preferences stay null until they are set at start.
     */
    public static AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences();
        }
        return instance;
    }
}
