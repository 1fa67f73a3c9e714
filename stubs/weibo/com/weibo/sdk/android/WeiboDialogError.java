// Stand-in for a Sina Weibo sign-in page error (com.weibo.sdk.android.WeiboDialogError).
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
    private static final long serialVersionUID = 1L;
    private final int errorCode;
    private final String failingUrl;

    public WeiboDialogError(String message, int errorCode, String failingUrl) {
        super(message);
        this.errorCode = errorCode;
        this.failingUrl = failingUrl;
    }

    public int getErrorCode() { return errorCode; }

    public String getFailingUrl() { return failingUrl; }
}
