/*
 * Response holder that one class uses for many requests. respStatus, paging counts, an untyped
 * data list and the detail fields of one letter sit side by side, and any field a response does
 * not set stays null or 0. Lists are stored by reference, not copied, so changes made to them
 * after setting are visible here.
 */
package com.renlelix.jz12345.model;

import java.util.ArrayList;

/** 接口返回结果：状态、分页信息、数据列表及信件详情 */
public class ResultInfo {
	/**
	 * Int fields default to 0 when not set, so 0 here also covers a response that never set a
	 * status.
	 */
	private int respStatus;
	/**
	 * pageCount and recordCount are kept separately. Nothing here derives one from the other.
	 */
	private int pageCount;
	private int recordCount;
	/**
	 * Raw ArrayList: its element type depends on the request, and the reader must cast each
	 * element to the type that request filled in.
	 */
	private ArrayList mDataList;
	private String data;
	private int tag;
	private String topTitle;
	private String createTime;
	private int commentCount;
	private int setupComment;
	/**
	 * Holds one Sq next to the flat counts in this class. Sq keeps its visitCount and commentCount
	 * as strings, while the ones here are ints, so moving a value between them needs conversion.
	 */
	private Sq mSq;
	private int visitCount;
	private int attractionCount;
	private String arrdess;
	/**
	 * detp holds Dept replies and detp2Star holds Dep2 entries. Both getters return the same list
	 * objects that were set.
	 */
	private ArrayList<Dept> detp;
	private ArrayList<Dep2> detp2Star;
	/**
	 * Raw list with no element type. What it holds is decided only by the code that calls
	 * setImage.
	 */
	private ArrayList image;
	private String content;

	public int getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(int respStatus) {
		this.respStatus = respStatus;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public int getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(int recordCount) {
		this.recordCount = recordCount;
	}

	public ArrayList getmDataList() {
		return mDataList;
	}

	public void setmDataList(ArrayList mDataList) {
		this.mDataList = mDataList;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getTag() {
		return tag;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public String getTopTitle() {
		return topTitle;
	}

	public void setTopTitle(String topTitle) {
		this.topTitle = topTitle;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getSetupComment() {
		return setupComment;
	}

	public void setSetupComment(int setupComment) {
		this.setupComment = setupComment;
	}

	public Sq getmSq() {
		return mSq;
	}

	public void setmSq(Sq mSq) {
		this.mSq = mSq;
	}

	public int getVisitCount() {
		return visitCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public int getAttractionCount() {
		return attractionCount;
	}

	public void setAttractionCount(int attractionCount) {
		this.attractionCount = attractionCount;
	}

	public String getArrdess() {
		return arrdess;
	}

	public void setArrdess(String arrdess) {
		this.arrdess = arrdess;
	}

	public ArrayList<Dept> getDetp() {
		return detp;
	}

	public void setDetp(ArrayList<Dept> detp) {
		this.detp = detp;
	}

	public ArrayList<Dep2> getDetp2Star() {
		return detp2Star;
	}

	public void setDetp2Star(ArrayList<Dep2> detp2Star) {
		this.detp2Star = detp2Star;
	}

	public ArrayList getImage() {
		return image;
	}

	public void setImage(ArrayList image) {
		this.image = image;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
