/*
 * Invoice lookup and prize result made of an int respStatus and plain strings for the invoice's
 * dates, parties, identifiers and prize level. Values are stored exactly as set: dates are not
 * parsed, and winLevel is not checked against any list of levels.
 */
package com.renlelix.jz12345.model;

/** 发票查询及中奖信息 */
public class InvoiceInfo {
	/**
	 * The only int field. It reads 0 until setRespStatus runs.
	 */
	private int respStatus;
	private String buydate;
	private String type;
	private String taxpayer;
	private String title;
	private String authorities;
	private String status;
	private String payer;
	private String opendate;
	/**
	 * invoiceCode and invoiceNo are separate strings, so leading zeros stay exactly as they were
	 * given.
	 */
	private String invoiceCode;
	private String invoiceNo;
	/**
	 * Null when it was never set, which differs from an empty string that was set on purpose.
	 */
	private String winLevel;

	public int getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(int respStatus) {
		this.respStatus = respStatus;
	}

	public String getBuydate() {
		return buydate;
	}

	public void setBuydate(String buydate) {
		this.buydate = buydate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTaxpayer() {
		return taxpayer;
	}

	public void setTaxpayer(String taxpayer) {
		this.taxpayer = taxpayer;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthorities() {
		return authorities;
	}

	public void setAuthorities(String authorities) {
		this.authorities = authorities;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPayer() {
		return payer;
	}

	public void setPayer(String payer) {
		this.payer = payer;
	}

	public String getOpendate() {
		return opendate;
	}

	public void setOpendate(String opendate) {
		this.opendate = opendate;
	}

	public String getInvoiceCode() {
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode) {
		this.invoiceCode = invoiceCode;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public String getWinLevel() {
		return winLevel;
	}

	public void setWinLevel(String winLevel) {
		this.winLevel = winLevel;
	}
}
