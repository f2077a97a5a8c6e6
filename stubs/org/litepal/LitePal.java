// Stand-in for the LitePal database library, which the registry does not serve. The app only
// initialises it: it keeps the context that LitePal would open its database with.
package org.litepal;

import android.content.Context;

public class LitePal {
    public static Context context;

    public static void initialize(Context context) {
        LitePal.context = context;
    }
}
