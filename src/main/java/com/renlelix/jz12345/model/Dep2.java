/*
 * Pair of strings, depID2 and depName2. Both are set and read exactly as given, with no
 * validation.
 */
package com.renlelix.jz12345.model;

/** 可评价的二级部门 */
public class Dep2 {
	private String depID2;
	private String depName2;

	public String getDepID2() {
		return depID2;
	}

	public void setDepID2(String depID2) {
		this.depID2 = depID2;
	}

	public String getDepName2() {
		return depName2;
	}

	public void setDepName2(String depName2) {
		this.depName2 = depName2;
	}
}
