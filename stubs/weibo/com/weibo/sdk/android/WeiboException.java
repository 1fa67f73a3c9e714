// Stand-in for a Sina Weibo service error (com.weibo.sdk.android.WeiboException).
package com.weibo.sdk.android;

public class WeiboException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * statusCode is dropped; the SDK keeps it.
     */
    public WeiboException(String message, int statusCode) {
        super(message);
    }
}
