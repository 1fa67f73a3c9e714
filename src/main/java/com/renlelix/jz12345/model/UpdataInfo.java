/*
 * Update check result with an int respStatus and the version, description and download url as
 * strings. The version is kept as text, so comparing it with the installed version needs parsing,
 * and the url is not checked here.
 */
package com.renlelix.jz12345.model;

/** 版本更新信息 */
public class UpdataInfo {
	private int respStatus;
	private String version;
	private String description;
	private String url;

	public int getRespStatus() {
		return respStatus;
	}

	public void setRespStatus(int respStatus) {
		this.respStatus = respStatus;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
