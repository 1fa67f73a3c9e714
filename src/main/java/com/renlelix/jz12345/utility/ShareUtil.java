/*
 * Constants for sharing content: integer codes for each share target, tag names for stored OAuth
 * tokens and expiry, app keys and callback addresses for the sharing SDKs, and the thumbnail size.
 */
package com.renlelix.jz12345.utility;

/**
 * 分享属性配置类
 *
 */
public class ShareUtil {
	/**
	 * Codes 0 to 5 name the share targets; they are plain ints, so callers compare against these
	 * constants.
	 */
	public static final int SHARE_SINA = 0;
	public static final int SHARE_TECENT = 1;
	public static final int SHARE_Weixin_FRIEND = 2;
	public static final int SHARE_Weixin_FRIENDS = 3;
	public static final int SHARE_QQ_SPACE = 4;
	public static final int SHARE_QQ_PHONE = 5;
	/**
	 * Tag names under which Sina and Tencent access tokens and Sina expiry are kept.
	 */
	public static final String SINA_ACCESS_TOKEN_TAG = "sinaAccessToken";
	public static final String SINA_EXPIRES_IN_TAG = "sinaExpiresIn";
	public static final String TENCENT_ACCESS_TOKEN_TAG = "tencentAccessToken";
	/**
	 * Non-final static, so it can hold a Sina token at runtime that every caller in the process
	 * shares.
	 */
	public static String sina_Access_Token;
	/**
	 * Not final, so callers may change the OAuth callback at runtime.
	 */
	public static String oauthCallback = "http://www..com.cn";
	public static final String KEY_OPENID = "open_id";
	public static final String KEY_OPENKEY = "open_key";
	public static final String KEY_EXPIRES = "expires_in";
	public static final String SAVE_TAG = "shareAccess";
	public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
	public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
	public static final String SINA_CALLBACK_URL = "http://www.sina.com";
	public static final String TECENT_KEY = "YOUR_TENCENT_APP_KEY";
	public static final String TECENT_SECRET = "YOUR_TENCENT_APP_SECRET";
	public static final String WEIXI_APP_ID = "YOUR_WEIXIN_APP_ID";
	// 微信信息缩略图大小
	public final static int THUMB_SIZE = 150;

	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
}
