/*
 * Carries one analytics record bound for local storage: nodeValue is the XML node text and
 * tableName the table it goes to, as filled by OfflineNodeCreator and passed to the analytics
 * database helper by Analytics.pushAnalytics. The remaining fields (row-ID strings per event kind,
 * last token, trial count, blob XML and record ID) are plain get/set storage with no logic in this
 * class, and totalTrials is kept as a string, not a number.
 */
package com.tcs.tcsinsights.analytics;

public class OfflineAnalyticsEntry {
    /**
     * XML element text built by OfflineNodeCreator; null when the source object matched none of
     * its types or formatting threw before it was set.
     */
    private String nodeValue;
    /**
     * One of ContentView, ContentClick, ContentComment, ContentRating, ContentFavorite,
     * ContentTimeSpent or ContentEmail as set by OfflineNodeCreator; null for unmatched types.
     */
    private String tableName;
    private String contentViewRowIds;
    private String contentClickRowIds;
    private String contentCommentRowIds;
    private String contentRatingRowIds;
    private String contentFavoriteRowIds;
    private String contentTimeSpentRowIds;
    private String contentEmailRowIds;
    private String lastToken;
    private String totalTrials;
    private String blobXml;
    /**
     * Defaults to 0 until setRecordId is called.
     */
    private int recordId;

    public String getLastToken() {
        return lastToken;
    }

    public String getContentViewRowIds() {
        return contentViewRowIds;
    }

    public void setContentViewRowIds(String contentViewRowIds) {
        this.contentViewRowIds = contentViewRowIds;
    }

    public String getContentClickRowIds() {
        return contentClickRowIds;
    }

    public void setContentClickRowIds(String contentClickRowIds) {
        this.contentClickRowIds = contentClickRowIds;
    }

    public String getContentCommentRowIds() {
        return contentCommentRowIds;
    }

    public void setContentCommentRowIds(String contentCommentRowIds) {
        this.contentCommentRowIds = contentCommentRowIds;
    }

    public String getContentFavoriteRowIds() {
        return contentFavoriteRowIds;
    }

    public void setContentFavoriteRowIds(String contentFavoriteRowIds) {
        this.contentFavoriteRowIds = contentFavoriteRowIds;
    }

    public String getContentTimeSpentRowIds() {
        return contentTimeSpentRowIds;
    }

    public void setContentTimeSpentRowIds(String contentTimeSpentRowIds) {
        this.contentTimeSpentRowIds = contentTimeSpentRowIds;
    }

    public void setLastToken(String lastToken) {
        this.lastToken = lastToken;
    }

    public String getBlobXml() {
        return blobXml;
    }

    public void setBlobXml(String blobXml) {
        this.blobXml = blobXml;
    }

    public String getNodeValue() {
        return nodeValue;
    }

    public void setNodeValue(String nodeValue) {
        this.nodeValue = nodeValue;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public String getTotalTrials() {
        return totalTrials;
    }

    public void setTotalTrials(String totalTrials) {
        this.totalTrials = totalTrials;
    }

    public String getContentRatingRowIds() {
        return contentRatingRowIds;
    }

    public void setContentRatingRowIds(String contentRatingRowIds) {
        this.contentRatingRowIds = contentRatingRowIds;
    }

    public String getContentEmailRowIds() {
        return contentEmailRowIds;
    }

    public void setContentEmailRowIds(String contentEmailRowIds) {
        this.contentEmailRowIds = contentEmailRowIds;
    }

}
