// Stand-in for the Baidu Map SDK initializer (com.baidu.mapapi.SDKInitializer): keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context c) { context = c.getApplicationContext() != null ? c.getApplicationContext() : c; }

    /** Stand-in only: the context given to initialize, or null. */
    public static Context getContext() { return context; }
}
