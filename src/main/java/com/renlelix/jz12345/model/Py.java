/*
 * Evaluation target that covers three levels in one class: a second-level department, a service
 * window and a staff member. Each level has its own group of fields, and any field never set stays
 * null. DWListAdpter shows getDept2Name for each row.
 */
package com.renlelix.jz12345.model;

import android.graphics.Bitmap;

/** 评议对象：二级部门、窗口及工作人员 */
public class Py {
	private String dept2ID;
	private String dept2Name;
	private String dept2WinCode;
	private String dept2WinName;
	private String code;
	private String name;
	private String address;
	private String tel;
	private String func;
	private String winCode;
	private String winName;
	/**
	 * A decoded Bitmap held in memory rather than a url. Each object keeps those pixels alive for
	 * as long as it is referenced.
	 */
	private Bitmap ryphoto;
	/**
	 * rank is text, so sorting by it numerically needs parsing first.
	 */
	private String rank;
	/**
	 * The accessors are named getcSex, setcSex, getcAttribute and setcAttribute. Code that finds
	 * them by name must use that exact casing.
	 */
	private String cSex;
	private String cAttribute;

	public String getDept2ID() {
		return dept2ID;
	}

	public void setDept2ID(String dept2ID) {
		this.dept2ID = dept2ID;
	}

	public String getDept2Name() {
		return dept2Name;
	}

	public void setDept2Name(String dept2Name) {
		this.dept2Name = dept2Name;
	}

	public String getDept2WinCode() {
		return dept2WinCode;
	}

	public void setDept2WinCode(String dept2WinCode) {
		this.dept2WinCode = dept2WinCode;
	}

	public String getDept2WinName() {
		return dept2WinName;
	}

	public void setDept2WinName(String dept2WinName) {
		this.dept2WinName = dept2WinName;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getFunc() {
		return func;
	}

	public void setFunc(String func) {
		this.func = func;
	}

	public String getWinCode() {
		return winCode;
	}

	public void setWinCode(String winCode) {
		this.winCode = winCode;
	}

	public String getWinName() {
		return winName;
	}

	public void setWinName(String winName) {
		this.winName = winName;
	}

	public Bitmap getRyphoto() {
		return ryphoto;
	}

	public void setRyphoto(Bitmap ryphoto) {
		this.ryphoto = ryphoto;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getcSex() {
		return cSex;
	}

	public void setcSex(String cSex) {
		this.cSex = cSex;
	}

	public String getcAttribute() {
		return cAttribute;
	}

	public void setcAttribute(String cAttribute) {
		this.cAttribute = cAttribute;
	}
}
