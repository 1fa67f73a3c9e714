/*
 * Comment record holding a code, the comment text and its creation time as plain strings. Values
 * are filled and read through setters and getters with no checks or conversion.
 */
package com.renlelix.jz12345.model;

/** 评论 */
public class CommnetInfo {
	private String code;
	private String content;
	private String createTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
