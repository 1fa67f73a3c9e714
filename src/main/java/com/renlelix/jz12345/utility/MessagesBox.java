/*
 * Static string checks and conversions used for input validation and display: Chinese detection,
 * blank checks, phone and password length tests, timestamp cleanup and version comparison. The
 * methods share no state and do not call one another.
 */
package com.renlelix.jz12345.utility;

import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 定制信息提示类
 */
public class MessagesBox {
	private final static String TAG_LOG = "sysout";

	/**
	 * 方法说明:验证字符串是否含有汉字
	 * 
	 * @param strName
	 * @return boolean
	 */
	public static boolean isChinese(String strName) {
		// The range is the common CJK Unified Ideographs block, and find() succeeds if any one
		// character lies in it, so "abc中" returns true.
		String regEx = "[\\u4e00-\\u9fa5]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(strName);
		return m.find();
	}

	/**
	 * 功能说明:输入的字符是否不为空
	 * 
	 * @param p_Object
	 */
	public static Boolean isNotBlank(String p_Object) {
		boolean flag = true;
		// The null test comes first, so trim never runs on null; a whitespace-only string such as
		// "  " counts as blank.
		if (p_Object == null || p_Object.trim().equals("")
				|| p_Object.length() == 0) {
			flag = false;
		}
		return Boolean.valueOf(flag);
	}

	/**
	 * 功能说明:两个输入的字符是否不同时为空
	 * 
	 * @param q_Object
	 * @param l_Object
	 */
	public static Boolean qLNull(String q_Object, String l_Object) {
		boolean flag = true;
		// Returns false only when both are exactly empty, with no trimming; a null argument throws
		// NullPointerException.
		if (q_Object.equals("") && l_Object.equals("")) {
			flag = false;
		}
		return Boolean.valueOf(flag);
	}

	/**
	 * 功能说明:判断手机号的长度
	 * 
	 * @param str
	 */
	public static Boolean legh(String str) {
		boolean falg = true;
		// Only the length is tested, so any 11-character string passes, digits or not.
		if (str.length() == 11) {
			falg = true;
		} else {
			falg = false;
		}
		return Boolean.valueOf(falg);
	}

	/**
	 * 功能说明:判断密码的长度
	 * 
	 * @param str
	 */
	public static Boolean passlegh(String str) {
		boolean falg = true;
		// Six or more characters pass; no character classes are checked.
		if (str.length() >= 6) {
			falg = true;
		} else {
			falg = false;
		}
		return Boolean.valueOf(falg);
	}

	/**
	 * 功能说明：返回字符串的长度
	 * 
	 * @param str
	 */
	public static int count(String str) {
		return str.length();
	}

	/**
	 * 功能说明：用" "替换 T 用""替换"+08:00"
	 * 
	 * @param str
	 * @return 返回字符串
	 */
	public static String strReplace(String str) {
		// Turns "yyyy-MM-ddTHH:mm:ss+08:00" into "yyyy-MM-dd HH:mm:ss"; every T in the string is
		// replaced, not only the separator.
		return str.replace("T", " ").replace("+08:00", "");
	}

	/**
	 * 
	 * @param newVer
	 * @param oldVer
	 * @return 2：主版本更新，1：末位版本更新，0：无更新
	 */
	public static int compareVerString(String newVer, String oldVer) {
		int ver = 0;

		// 版本号截取字符串，方便版本号的比较
		String oldS = oldVer.substring(0, 3);
		Double old = new Double(oldS);
		String newS = newVer.substring(0, 3);
		Double xin = new Double(newS);

		String oldV = oldVer.substring(4);
		Double oldUpdate = new Double(oldV);
		String newV = newVer.substring(4);
		Double xinUpdate = new Double(newV);
		
		Log.v("==========版本号的比较============", "databaseVersion:"+newVer+",currentVersion:"+oldVer);
		Log.v("==========版本号码位比较============", "databaseVersion:"+xin+",currentVersion:"+old+",databaseLastNum:"+xinUpdate+",currentLastNum:"+oldUpdate);
		
		//先判断主版本，如果主版本（2.3和2.2的2.0是一样，那么判断最后一位的版本）
		if (xin > old) {
			ver = 2;
		} else {
			if(xinUpdate>oldUpdate){
				ver = 1;				
			}
		}
		return ver;
	}

}
