/*
 * A mutable record of one comment. It holds five text fields, each starting null and returned
 * exactly as set.
 */
package com.tcs.tcsinsights.model;

/**
 * Holder for one comment. commentDate is the server's UTC "yyyy-MM-ddTHH:mm:ss" text; commentId
 * ("ContentCommentId") and createdBy (the author's user id, "CreatedBy") are what deleting one's
 * own comment needs.
 */
public class CommentItem {
	private String commentId;
	private String comment;
	/**
	 * Kept as raw text; any parsing or time-zone conversion is left to the reader.
	 */
	private String commentDate;
	/**
	 * This field is distinct from createdBy, and nothing here ties the two together.
	 */
	private String commentedBy;
	private String createdBy;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentDate() {
		return commentDate;
	}

	public void setCommentDate(String commentDate) {
		this.commentDate = commentDate;
	}

	public String getCommentedBy() {
		return commentedBy;
	}

	public void setCommentedBy(String commentedBy) {
		this.commentedBy = commentedBy;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

}
