// Stand-in for the Sina Weibo SDK entry point (com.weibo.sdk.android.Weibo): authorize() completes as the user's
// sign-in does, handing "access_token", "expires_in", "remind_in" and "uid" to the listener on the main looper.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Weibo {
    private static Weibo instance;
    private String appKey;

    private Weibo() {}

    /**
     * redirectUrl is ignored, while the SDK keeps it for sign-in.
     */
    public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
        if (instance == null) instance = new Weibo();
        instance.appKey = appKey;
        return instance;
    }

    /**
     * Opens no sign-in dialog, unlike the SDK, and ignores context.
     */
    public void authorize(Context context, final WeiboAuthListener listener) {
        UUID u = UUID.nameUUIDFromBytes(("sina:" + appKey).getBytes(StandardCharsets.UTF_8));
        final Bundle values = new Bundle();
        values.putString("access_token", "2.00" + u.toString().replace("-", ""));
        values.putString("expires_in", "604800");
        values.putString("remind_in", "604800");
        values.putString("uid", String.valueOf(u.getMostSignificantBits() & 0xFFFFFFFFFL));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() { listener.onComplete(values); }
        });
    }
}
