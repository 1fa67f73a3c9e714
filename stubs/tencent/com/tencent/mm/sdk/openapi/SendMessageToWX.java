// Stand-in for WeChat's share request and response (com.tencent.mm.sdk.openapi.SendMessageToWX).
package com.tencent.mm.sdk.openapi;

public final class SendMessageToWX {
    /** The command type of a share, as in ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX. */
    public static final int TYPE = 2;

    private SendMessageToWX() {}

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;

        @Override public int getType() { return TYPE; }

        @Override public boolean checkArgs() { return message != null && message.checkArgs(); }
    }

    public static class Resp extends BaseResp {
        @Override public int getType() { return TYPE; }
    }
}
