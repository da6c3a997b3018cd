/*
 * A mutable record for one liked item. It holds numeric content and collection ids plus text for
 * the type, title and image location. Nothing is validated, and unset ints read as 0.
 */
package com.tcs.tcsinsights.model;

/**
 * Holder for one favourite ("My Likes") entry. drawableImageLink is the absolute thumbnail URL and
 * drawableId its file name in the metadata folder.
 */
public class CollectionItem {
	/**
	 * Stored as an int, so whoever sets it must first parse a text id. Because 0 is the default,
	 * an id that was never set can't be told apart from an id of 0.
	 */
	private int contentId;
	private int collectionId;
	private String type;
	private String title;
	private String drawableId;
	private String folderName;
	/**
	 * Kept apart from drawableId: one is a full URL and the other only a file name, and no code
	 * here derives one from the other.
	 */
	private String drawableImageLink;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getCollectionId() {
		return collectionId;
	}

	public void setCollectionId(int collectionId) {
		this.collectionId = collectionId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDrawableId() {
		return drawableId;
	}

	public void setDrawableId(String drawableId) {
		this.drawableId = drawableId;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getDrawableImageLink() {
		return drawableImageLink;
	}

	public void setDrawableImageLink(String drawableImageLink) {
		this.drawableImageLink = drawableImageLink;
	}

}
