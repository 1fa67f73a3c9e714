/*
 * Department reply record that holds names at two levels, the reply content, a reply date and a
 * star value, all as strings. Dates and stars are never parsed here, so any date formatting or
 * number conversion is up to the code that reads them.
 */
package com.renlelix.jz12345.model;

/** 部门回复 */
public class Dept {
	private String depName2;
	private String depName3;
	private String depContent;
	private String replyDate;
	private String star;

	public String getDepName2() {
		return depName2;
	}

	public void setDepName2(String depName2) {
		this.depName2 = depName2;
	}

	public String getDepName3() {
		return depName3;
	}

	public void setDepName3(String depName3) {
		this.depName3 = depName3;
	}

	public String getDepContent() {
		return depContent;
	}

	public void setDepContent(String depContent) {
		this.depContent = depContent;
	}

	public void setReplyDate(String replyDate) {
		this.replyDate = replyDate;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}
}
