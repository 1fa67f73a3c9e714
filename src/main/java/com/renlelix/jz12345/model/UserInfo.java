/*
 * User record reused for login, registration and personal statistics. It holds an int respStatus,
 * identity strings and three int counters. Counters read 0 when a response does not set them.
 */
package com.renlelix.jz12345.model;

/** 用户信息（登录、注册及个人统计） */
public class UserInfo {
	private int respStatus;
	/**
	 * userID and userCode are separate strings, and neither is derived from the other here.
	 */
	private String userID;
	private String userCode;
	private String userName;
	private String name;
	private String tel;
	private int xinCount;
	private int exposureCount;
	/**
	 * The counters are ints, so they arrive already parsed, unlike the string counts kept in Sq.
	 */
	private int attentionCount;

	public int getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(int respStatus) {
		this.respStatus = respStatus;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public void setXinCount(int xinCount) {
		this.xinCount = xinCount;
	}

	public void setExposureCount(int exposureCount) {
		this.exposureCount = exposureCount;
	}

	public int getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(int attentionCount) {
		this.attentionCount = attentionCount;
	}
}
