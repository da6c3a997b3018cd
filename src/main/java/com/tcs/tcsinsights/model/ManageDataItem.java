/*
 * Mutable holder for one entry of the download list kept by Globals; every field is set through
 * its setter and stays null until then.
 */
package com.tcs.tcsinsights.model;

public class ManageDataItem {
	
	private String title							= null;
	private String description						= null;
	private String type								= null;
	private String drawablePath						= null;
	/**
	 * Stored as given with no validation; callers decide whether it refers to a local file or a
	 * remote location.
	 */
	private String contentDownloadPath  			= null;
	private String contentId						= null;
	/**
	 * Independent of isChecked; nothing here keeps the two in step, and it defaults to 0.
	 */
	private int checkValue;
	private boolean isChecked 						= false;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getDrawablePath() {
		return drawablePath;
	}
	public void setDrawablePath(String drawablePath) {
		this.drawablePath = drawablePath;
	}
	public String getContentDownloadPath() {
		return contentDownloadPath;
	}
	public void setContentDownloadPath(String contentDownloadPath) {
		this.contentDownloadPath = contentDownloadPath;
	}
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	public int getCheckValue(){
		return this.checkValue;
	}
	public void setCheckValue(int checkValue){
		this.checkValue=checkValue;
	}
	public boolean isChecked() {
		return isChecked;
	}
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}
	
	
	
	
	

}
