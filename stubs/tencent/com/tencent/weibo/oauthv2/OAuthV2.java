// Stand-in for Tencent Weibo's OAuth 2 credentials (com.tencent.weibo.oauthv2.OAuthV2); status 0 means authorized.
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String redirectUri;
    private String clientId, accessToken, expiresIn, openid, openkey;
    private int status = 1;

    public OAuthV2(String redirectUri) { this.redirectUri = redirectUri; }

    public String getRedirectUri() { return redirectUri; }

    public String getClientId() { return clientId; }

    public void setClientId(String v) { clientId = v; }

    /**
     * The secret is dropped here, while the SDK's OAuthV2 keeps it.
     */
    public void setClientSecret(String v) {}

    public String getAccessToken() { return accessToken; }

    public void setAccessToken(String v) { accessToken = v; }

    public String getExpiresIn() { return expiresIn; }

    public void setExpiresIn(String v) { expiresIn = v; }

    public String getOpenid() { return openid; }

    public void setOpenid(String v) { openid = v; }

    public String getOpenkey() { return openkey; }

    public void setOpenkey(String v) { openkey = v; }

    public int getStatus() { return status; }

    public void setStatus(int v) { status = v; }
}
