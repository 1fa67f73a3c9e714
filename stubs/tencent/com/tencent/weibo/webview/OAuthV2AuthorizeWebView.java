// Stand-in for Tencent Weibo's sign-in screen (com.tencent.weibo.webview.OAuthV2AuthorizeWebView): it completes as
// the user's sign-in does, returning the "oauth" extra with a token, status 0 and result code RESULT_CODE (2).
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

public class OAuthV2AuthorizeWebView extends Activity {
    public static final int RESULT_CODE = 2;

    /**
     * Shows no sign-in page, unlike the SDK; it derives the token, openid and openkey from client
     * ID and redirect URI.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
        if (oAuth == null) {
            setResult(RESULT_CANCELED);
        } else {
            String seed = oAuth.getClientId() + ":" + oAuth.getRedirectUri();
            oAuth.setAccessToken(hex("token:" + seed));
            oAuth.setExpiresIn("8035200");
            oAuth.setOpenid(hex("openid:" + seed).toUpperCase(Locale.US));
            oAuth.setOpenkey(hex("openkey:" + seed).toUpperCase(Locale.US));
            oAuth.setStatus(0);
            setResult(RESULT_CODE, new Intent().putExtra("oauth", oAuth));
        }
        finish();
    }

    private static String hex(String s) {
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
