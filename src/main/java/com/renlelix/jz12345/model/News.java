/*
 * News item that also serves as a news comment, so it mixes article fields with comment fields
 * such as userCode and content. Fields are plain assignments with no checks.
 */
package com.renlelix.jz12345.model;

import java.util.HashMap;

/** 新闻及新闻评论 */
public class News {
	private String newsUrl;
	private String tag;
	private String title;
	private String newsId;
	private String time;
	private String comment;
	/**
	 * The map is stored by reference, not copied, so later changes to it show through this object.
	 * Keys are strings and values are untyped, so readers must cast each value.
	 */
	private HashMap<String, Object> data;
	private String userCode;
	private String content;

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setData(HashMap<String, Object> data) {
		this.data = data;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
