/*
 * Plain holder for one comment event (the comment text and the collection and content IDs it
 * belongs to), which OfflineNodeCreator turns into a Comment XML node with the text HTML-escaped.
 */
package com.tcs.tcsinsights.analytics;

public class AnalyticCommentItem {

    private String commentStr;
    private String contentId;
    private String collectionId;

    public String getCommentStr() {
        return commentStr;
    }

    public void setCommentStr(String commentStr) {
        this.commentStr = commentStr;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

}
