// Stand-in for the Sina Weibo access token (com.weibo.sdk.android.Oauth2AccessToken): token plus expiry time.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {
    private String token;
    private long expiresTime;

    /** expiresIn is in seconds from now; null, "0" or unparsable text leaves the expiry unset (never expires). */
    public Oauth2AccessToken(String token, String expiresIn) {
        this.token = token;
        try {
            if (expiresIn != null && !expiresIn.equals("0")) expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
        } catch (NumberFormatException e) {
            expiresTime = 0;
        }
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(token) && (expiresTime == 0 || System.currentTimeMillis() < expiresTime);
    }
}
