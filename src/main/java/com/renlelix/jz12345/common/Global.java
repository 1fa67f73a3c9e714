package com.renlelix.jz12345.common;

/**
 * 全局设置
 */
public class Global {

	/** 服务器地址 (不以/结尾); 默认指向本机的服务 (stubs/server) */
	public static String url = "http://127.0.0.1:12345";
}
