/*
 * Stand-in for the LitePal ORM (not served by a registry): holds the context whose database the
 * DataSupport replacement writes to.
 */
package org.litepal;

import android.content.Context;

public class LitePal {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
