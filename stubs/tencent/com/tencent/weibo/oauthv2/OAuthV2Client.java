// Stand-in for Tencent Weibo's OAuth 2 client (com.tencent.weibo.oauthv2.OAuthV2Client).
package com.tencent.weibo.oauthv2;

import com.tencent.weibo.utils.QHttpClient;

public class OAuthV2Client {
    private static final QHttpClient client = new QHttpClient();

    public static QHttpClient getQHttpClient() { return client; }
}
