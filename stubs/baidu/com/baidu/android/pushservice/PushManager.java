// Stand-in for Baidu Cloud Push (com.baidu.android.pushservice.PushManager): startWork answers as the bound push
// service does, with a method_bind broadcast to the app's own package; ids are derived from the api key.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private PushManager() {}

    /**
     * loginType is ignored here, while the Baidu SDK uses it to choose how apiKey is read; no
     * network bind takes place.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        final String key = apiKey == null ? "" : apiKey;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                String content = "{\"response_params\":{\"appid\":\"" + id(key, "appid", 7) + "\",\"channel_id\":\""
                        + id(key, "channel_id", 19) + "\",\"user_id\":\"" + id(key, "user_id", 18) + "\"}}";
                Intent i = new Intent("com.baidu.android.pushservice.action.RECEIVE");
                i.setPackage(app.getPackageName());
                i.putExtra("method", "method_bind");
                i.putExtra("error_msg", 0);
                i.putExtra("content", content.getBytes(StandardCharsets.UTF_8));
                app.sendBroadcast(i);
            }
        });
    }

    /**
     * Empty here; the Baidu SDK resumes push delivery stopped by stopWork.
     */
    public static void resumeWork(Context context) {}

    /** A numeric id of the given length, fixed for a given api key. */
    private static String id(String apiKey, String salt, int digits) {
        UUID u = UUID.nameUUIDFromBytes((salt + ":" + apiKey).getBytes(StandardCharsets.UTF_8));
        String s = String.format(java.util.Locale.US, "%019d%019d", u.getMostSignificantBits() & Long.MAX_VALUE, u.getLeastSignificantBits() & Long.MAX_VALUE);
        return "1" + s.substring(0, digits - 1);
    }
}
