// Stand-in for a WeChat message (com.tencent.mm.sdk.openapi.WXMediaMessage), with the SDK's size limits.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
    public interface IMediaObject {
        boolean checkArgs();
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage() {}

    public WXMediaMessage(IMediaObject mediaObject) { this.mediaObject = mediaObject; }

    /**
     * Returns false without logging the reason, whereas the SDK logs each failed check.
     */
    boolean checkArgs() {
        return (thumbData == null || thumbData.length <= 32768) && (title == null || title.length() <= 512)
                && (description == null || description.length() <= 1024) && mediaObject != null && mediaObject.checkArgs();
    }
}
