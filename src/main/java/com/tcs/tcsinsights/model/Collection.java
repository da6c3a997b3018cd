/*
 * A plain bean for one collection: ten text fields, all starting null, each set on its own with no
 * checks. Only the name, the collection id, the title and the thumbnail path can be read back. The
 * other setters store values that no getter exposes.
 */
package com.tcs.tcsinsights.model;

/**
 * Holder for one collection row; filled from Content's getters.
 */
public class Collection {
	private String type;
	/**
	 * This field is separate from collectionID; the two are set independently and never
	 * synchronised.
	 */
	private String id;
	private String collectionName;
	private String description;
	private String rootContentId;
	private String contentId;
	/**
	 * The capital "ID" sets this field apart from id. getCollectionID reads only this one.
	 */
	private String collectionID;
	private String title;
	private String tags;
	private String collectionThumbnailPath;

	public void setType(String type) {
		this.type = type;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCollectionName() {
		return collectionName;
	}

	public void setCollectionName(String collectionName) {
		this.collectionName = collectionName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setRootContentId(String rootContentId) {
		this.rootContentId = rootContentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getCollectionID() {
		return collectionID;
	}

	public void setCollectionID(String collectionID) {
		this.collectionID = collectionID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getCollectionThumbnailPath() {
		return collectionThumbnailPath;
	}

	public void setCollectionThumbnailPath(String collectionThumbnailPath) {
		this.collectionThumbnailPath = collectionThumbnailPath;
	}

}
