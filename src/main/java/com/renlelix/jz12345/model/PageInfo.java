/*
 * Description of a web page to open, fixed once through the constructor, since no setters exist.
 * It is Serializable so it can be put into an Intent or Bundle.
 */
package com.renlelix.jz12345.model;

import java.io.Serializable;

/** 登录后要打开的网页信息 */
public class PageInfo implements Serializable {
	/**
	 * Explicit version id for Java serialization. Changing it makes previously serialized objects
	 * fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String goTitle;
	private int goType;
	private String goPage;
	private String jsonStr;
	private int popPageNumber;
	private int needLogin;

	public PageInfo(String goTitle, int goType, String goPage, String jsonStr, int popPageNumber, int needLogin) {
		this.goTitle = goTitle;
		this.goType = goType;
		this.goPage = goPage;
		this.jsonStr = jsonStr;
		this.popPageNumber = popPageNumber;
		this.needLogin = needLogin;
	}

	public String getGoTitle() {
		return goTitle;
	}

	public String getGoPage() {
		return goPage;
	}

	public int getPopPageNumber() {
		return popPageNumber;
	}
}
