package com.renlelix.jz12345.common;

/**
 * 常量: SOAP头的账号、密码和加密公钥, 分享地址
 */
public class Constant {

	/** SOAP头账号, 服务端用私钥解密后核对 */
	public static final String UserNameForHeader = "jz12345app";
	/** SOAP头密码 */
	public static final String PasswordForHeader = "jz12345pwd";
	/** RSA公钥 (X.509, Base64) */
	public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDChllic9b2WqG8oFPS8GqQfAoblXUwQP9BK4uZR/pj4iit2Ua4Ci1P9LDjkKvlb1k2iOzvVlOw11RJQ6RCMYDXKUwhcuYqsD4N9SJaf2jvwIedmr3WVMZoMO2u20N6XyML4PaoM6Pg+GrwoEMazpdXwbZPzK/S+swsfP/gdHQhmwIDAQAB";
	/** 分享跳转地址 */
	public static final String webXinUrl = Global.url + "/jinzhou12345PhoneWeb/htmlnew/home.html";
}
