/*
 * Exposure item used both as a list entry and as a category entry. One object therefore carries
 * letter-style text fields, an image url with its int width and height, and per-category counts.
 * Everything is stored as set, with no checks.
 */
package com.renlelix.jz12345.model;

/** 曝光台信息（列表项及分类） */
public class Exposure {
	private String xinID;
	private String xinCode;
	private String xinTitle;
	private String xinContent;
	private String xinData;
	private String status;
	/**
	 * Width and height are ints while every other value is a string. They read 0 if a size was
	 * never supplied, so code that uses them for layout should treat 0 as unknown.
	 */
	private int width;
	private int height;
	private String imageUrl;
	private String cateID;
	private String category;
	/**
	 * count and countFinish are strings, so comparing or subtracting them needs parsing first, for
	 * example "12" and "9" leave 3 open.
	 */
	private String count;
	private String countFinish;

	public String getXinID() {
		return xinID;
	}

	public void setXinID(String xinID) {
		this.xinID = xinID;
	}

	public String getXinCode() {
		return xinCode;
	}

	public void setXinCode(String xinCode) {
		this.xinCode = xinCode;
	}

	public String getXinTitle() {
		return xinTitle;
	}

	public void setXinTitle(String xinTitle) {
		this.xinTitle = xinTitle;
	}

	public void setXinContent(String xinContent) {
		this.xinContent = xinContent;
	}

	public String getXinData() {
		return xinData;
	}

	public void setXinData(String xinData) {
		this.xinData = xinData;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setCateID(String cateID) {
		this.cateID = cateID;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public void setCountFinish(String countFinish) {
		this.countFinish = countFinish;
	}
}
