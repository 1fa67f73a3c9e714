/*
 * Letter record that one class uses for several shapes of data. It can be a category entry with
 * its counts, a list or detail entry with title, content, counts and department replies, or a
 * submission result carrying respStatus. Fields a given use does not set stay null or 0, so a
 * reader should rely only on the fields its own request fills. Counts are strings here, while
 * ResultInfo keeps similar counts as ints, so values moved between the two need parsing or
 * formatting.
 */
package com.renlelix.jz12345.model;

import java.util.ArrayList;

/** 诉求信件（列表项、分类、详情及发布结果） */
public class Sq {
	/**
	 * Defaults to 0 until set, as statusFlag does.
	 */
	private int respStatus;
	private String cateID;
	private String category;
	/**
	 * count and countFinish are strings, so working out how many are unfinished means parsing
	 * both, for example "10" and "7" give 3.
	 */
	private String count;
	private String countFinish;
	private String userCode;
	private String xinID;
	private String xinCode;
	private String xinDate;
	private String xinCategory;
	private String xinTitle;
	private String xinContent;
	private String visitCount;
	private String commentCount;
	private String attractionCount;
	/**
	 * Stored as the same list that was passed in, so changes made to that list after setmDept show
	 * up here.
	 */
	private ArrayList<Dept> mDept;
	private String imageHttp;
	/**
	 * status is text while statusFlag is an int. The two are set independently, and nothing here
	 * keeps them consistent.
	 */
	private String status;
	/**
	 * The accessors keep the underscore: getXinlx_ID and setXinlx_ID.
	 */
	private String xinlx_ID;
	private int statusFlag;
	private String webUrl;
	/**
	 * statusDetail and statusTime are set separately from status, so one being filled does not
	 * mean the others are.
	 */
	private String statusDetail;
	private String statusTime;

	public int getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(int respStatus) {
		this.respStatus = respStatus;
	}

	public String getCateID() {
		return cateID;
	}

	public void setCateID(String cateID) {
		this.cateID = cateID;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCountFinish() {
		return countFinish;
	}

	public void setCountFinish(String countFinish) {
		this.countFinish = countFinish;
	}

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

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

	public String getXinDate() {
		return xinDate;
	}

	public void setXinDate(String xinDate) {
		this.xinDate = xinDate;
	}

	public String getXinCategory() {
		return xinCategory;
	}

	public void setXinCategory(String xinCategory) {
		this.xinCategory = xinCategory;
	}

	public String getXinTitle() {
		return xinTitle;
	}

	public void setXinTitle(String xinTitle) {
		this.xinTitle = xinTitle;
	}

	public String getXinContent() {
		return xinContent;
	}

	public void setXinContent(String xinContent) {
		this.xinContent = xinContent;
	}

	public String getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(String visitCount) {
		this.visitCount = visitCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getAttractionCount() {
		return attractionCount;
	}

	public void setAttractionCount(String attractionCount) {
		this.attractionCount = attractionCount;
	}

	public ArrayList<Dept> getmDept() {
		return mDept;
	}

	public void setmDept(ArrayList<Dept> mDept) {
		this.mDept = mDept;
	}

	public String getImageHttp() {
		return imageHttp;
	}

	public void setImageHttp(String imageHttp) {
		this.imageHttp = imageHttp;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getXinlx_ID() {
		return xinlx_ID;
	}

	public void setXinlx_ID(String xinlx_ID) {
		this.xinlx_ID = xinlx_ID;
	}

	public int getStatusFlag() {
		return statusFlag;
	}

	public void setStatusFlag(int statusFlag) {
		this.statusFlag = statusFlag;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}

	public String getStatusDetail() {
		return statusDetail;
	}

	public void setStatusDetail(String statusDetail) {
		this.statusDetail = statusDetail;
	}

	public String getStatusTime() {
		return statusTime;
	}

	public void setStatusTime(String statusTime) {
		this.statusTime = statusTime;
	}
}
