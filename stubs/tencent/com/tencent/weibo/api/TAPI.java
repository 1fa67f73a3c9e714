// Stand-in for Tencent Weibo's status API (com.tencent.weibo.api.TAPI): add() answers as the service does
// ({"ret":0,"msg":"ok",...}) for a token-bearing OAuthV2 and keeps the text in TAPI.posted.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TAPI {
    /** Stand-in only: every text posted, oldest first. */
    public static final List<String> posted = Collections.synchronizedList(new ArrayList<String>());

    public TAPI(String oauthVersion) {}

    /**
     * Answers locally instead of posting to Tencent Weibo; format and clientip are ignored and the
     * reply is always JSON.
     */
    public String add(OAuthV2 oAuth, String format, String content, String clientip) throws Exception {
        if (oAuth == null || oAuth.getAccessToken() == null || oAuth.getAccessToken().length() == 0) {
            return "{\"ret\":3,\"errcode\":36,\"msg\":\"check sign error\",\"data\":null}";
        }
        posted.add(content);
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("ret", 0).put("errcode", 0).put("msg", "ok")
                .put("data", new JSONObject().put("id", String.valueOf(now * 1000 + posted.size())).put("time", now)).toString();
    }

    public void shutdownConnection() {}
}
