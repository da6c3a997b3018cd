/*
 * Holds one notification's type, title, description, version and content link as strings that
 * start empty, plus an int download flag that starts at 0; setters store whatever they are given,
 * including null.
 */
package com.tcs.tcsinsights.notification;

/***
 * Class to save the details of the notifications
 */
public class NotificationContentClass {
	private String strType = "";
	private String strTitle = "";
	private String strDescription = "";
	private String strVersion = "";
	private String strContentLink = "";
	/**
	 * Plain int flag with no range check; its meaning rests on the callers that set it.
	 */
	private int isDownload;

	public void setType(String strType) {
		this.strType = strType;
	}

	public String getType() {
		return strType;
	}

	public void setTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getTitle() {
		return strTitle;
	}

	public void setDescription(String strDescription) {
		this.strDescription = strDescription;
	}

	public String getDescription() {
		return strDescription;
	}

	public void setVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	public String getVersion() {
		return strVersion;
	}

	public void setContentLink(String strContentLink) {
		this.strContentLink = strContentLink;
	}

	public String getContentLink() {
		return strContentLink;
	}

	public void setDownload(int isDownload) {
		this.isDownload = isDownload;
	}

	public int getDownload() {
		return isDownload;
	}

}
