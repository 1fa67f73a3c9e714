// Stand-in for the Sina Weibo statuses API (com.weibo.sdk.android.api.StatusesAPI): update() answers on the main
// looper as the service does - the new status as JSON for a valid token (text kept in StatusesAPI.posted), else
// error 21332 "invalid_access_token".
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusesAPI {
    /** Stand-in only: every status text posted, oldest first. */
    public static final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

    private final Oauth2AccessToken token;

    public StatusesAPI(Oauth2AccessToken token) { this.token = token; }

    /**
     * Sends nothing to Sina Weibo, unlike the SDK; lat and lon are ignored and the result is built
     * locally.
     */
    public void update(final String content, final String lat, final String lon, final RequestListener listener) {
        final boolean valid = token != null && token.isSessionValid();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                if (!valid) {
                    listener.onError(new WeiboException("invalid_access_token", 21332));
                    return;
                }
                posted.add(content);
                try {
                    JSONObject status = new JSONObject().put("id", System.currentTimeMillis()).put("text", content);
                    listener.onComplete(status.toString());
                } catch (JSONException e) {
                    listener.onError(new WeiboException(e.getMessage(), 0));
                }
            }
        });
    }
}
