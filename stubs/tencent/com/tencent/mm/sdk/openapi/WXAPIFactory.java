// Stand-in for the WeChat API factory (com.tencent.mm.sdk.openapi.WXAPIFactory): its IWXAPI takes requests as an
// installed WeChat would and keeps them in WXAPIFactory.sent; handleIntent reads a WeChat response intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WXAPIFactory {
    /** Stand-in only: every request WeChat accepted, oldest first. */
    public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());

    private WXAPIFactory() {}

    /**
     * Context and checkSignature are ignored, unlike the SDK's factory.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) { return new Api(appId); }

    private static final class Api implements IWXAPI {
        private String appId;

        Api(String appId) { this.appId = appId; }

        @Override public boolean registerApp(String id) { appId = id; return true; }

        /**
         * The SDK hands the request to WeChat; this stub only adds it to sent.
         */
        @Override public boolean sendReq(BaseReq req) {
            if (req == null || !req.checkArgs()) return false;
            sent.add(req);
            return true;
        }

        /** Handles only an intent WeChat sends back after a share ("_wxapi_command_type" 2). */
        @Override public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || intent.getIntExtra("_wxapi_command_type", 0) != SendMessageToWX.TYPE) return false;
            SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
            resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
            resp.errStr = intent.getStringExtra("_wxapi_baseresp_errstr");
            resp.transaction = intent.getStringExtra("_wxapi_baseresp_transaction");
            handler.onResp(resp);
            return true;
        }
    }
}
