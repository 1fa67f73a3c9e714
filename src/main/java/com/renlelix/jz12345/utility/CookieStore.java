/*
 * Cookie helpers for HTTP and WebView. One scans a connection's response headers for Set-Cookie;
 * the other clears session cookies from the WebView CookieManager, turns cookie acceptance on and
 * syncs through CookieSyncManager.
 */
package com.renlelix.jz12345.utility;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.HttpURLConnection;

public class CookieStore {
    public static boolean hasCookie(HttpURLConnection urlConnection) {
        String key = null;
        boolean hasCookie = false;
        // Starts at index 1 and stops at the first null key; index 0 is the status line, whose key
        // is null, so starting there would end the scan at once.
        for (int i = 1; ; i++) {
            key = urlConnection.getHeaderFieldKey(i);
            if (key == null) {
                break;
            }

            // The match ignores case, and the loop keeps scanning after a hit; a response with no
            // headers returns false.
            if (key.equalsIgnoreCase("set-cookie")) {
                hasCookie = true;
            }
        }

        return hasCookie;
    }

    /**
     * 对cookieManager处理，删除session中cookie，并且同步。
     * @param context
     * @param urlConnection
     */

    public static void setCookie(Context context,HttpURLConnection urlConnection){

        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeSessionCookie();// 移除
        // createInstance must run before CookieSyncManager.getInstance two lines down, which fails
        // if no instance exists.
        CookieSyncManager.createInstance(context);
        cookieManager.setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();

    }
}
