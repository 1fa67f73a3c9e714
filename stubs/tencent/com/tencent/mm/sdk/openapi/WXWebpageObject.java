// Stand-in for a WeChat web page share (com.tencent.mm.sdk.openapi.WXWebpageObject).
package com.tencent.mm.sdk.openapi;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;

    public WXWebpageObject() {}

    public WXWebpageObject(String url) { webpageUrl = url; }

    /**
     * Fails silently here; the SDK logs the reason.
     */
    @Override
    public boolean checkArgs() { return webpageUrl != null && webpageUrl.length() > 0 && webpageUrl.length() <= 10240; }
}
