// Stand-in for Tencent Weibo's HTTP client (com.tencent.weibo.utils.QHttpClient); it holds no connection.
package com.tencent.weibo.utils;

public class QHttpClient {
    public void shutdownConnection() {}
}
