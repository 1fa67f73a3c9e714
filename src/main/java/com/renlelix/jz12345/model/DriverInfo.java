/*
 * Driver licence query result made of an int respStatus and otherwise plain strings, including a
 * validity start and end. Nothing is parsed or checked, so dates and counts stay in whatever text
 * form they were set with, and callers must convert them.
 */
package com.renlelix.jz12345.model;

/** 驾驶证信息 */
public class DriverInfo {
	/**
	 * The only int field. It reads 0 until setRespStatus is called, so 0 also covers a status that
	 * was never set.
	 */
	private int respStatus;
	private String name;
	private String accumulate;
	private String time;
	private String validity_start;
	private String validity_end;
	private String state;

	public int getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(int respStatus) {
		this.respStatus = respStatus;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAccumulate() {
		return accumulate;
	}

	public void setAccumulate(String accumulate) {
		this.accumulate = accumulate;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getValidity_start() {
		return validity_start;
	}

	public void setValidity_start(String validity_start) {
		this.validity_start = validity_start;
	}

	public String getValidity_end() {
		return validity_end;
	}

	public void setValidity_end(String validity_end) {
		this.validity_end = validity_end;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
