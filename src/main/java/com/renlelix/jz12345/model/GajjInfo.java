/*
 * Traffic violation record made of four strings. Values are stored and returned as given, and the
 * date is not parsed.
 */
package com.renlelix.jz12345.model;

/** 交通违法记录 */
public class GajjInfo {
	private String id;
	private String date;
	private String address;
	private String event;

	public void setId(String id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEvent() {
		return event;
	}

	public void setEvent(String event) {
		this.event = event;
	}
}
