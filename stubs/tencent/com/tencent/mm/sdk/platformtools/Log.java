// Stand-in for the WeChat SDK logger (com.tencent.mm.sdk.platformtools.Log): writes to android.util.Log.
package com.tencent.mm.sdk.platformtools;

public final class Log {
    private Log() {}

    public static void v(String tag, String msg) { android.util.Log.v(tag, String.valueOf(msg)); }

    public static void d(String tag, String msg) { android.util.Log.d(tag, String.valueOf(msg)); }

    public static void i(String tag, String msg) { android.util.Log.i(tag, String.valueOf(msg)); }

    public static void e(String tag, String msg) { android.util.Log.e(tag, String.valueOf(msg)); }
}
