package com.renlelix.jz12345.common;

/**
 * 全局设置
 */
public class Global {

	/** 服务器地址 (不以/结尾); 默认指向本机的服务, 可由系统属性 jz12345.url 改写 */
	public static String url = System.getProperty("jz12345.url", "http://127.0.0.1:12345");
}
