/*
 * Two mutable text ids for one like. Each starts null until its setter runs, and the getters
 * return exactly what was set, with no checks or conversion.
 */
package com.tcs.tcsinsights.analytics;

/**
 * Holder for one favourite (like). OfflineNodeCreator writes both ids as attributes of a ContentFavTran node.
 */
public class AnalyticFavouriteItem {

    private String collectionId;
    private String contentId;

    public String getCollectionId() {
        return collectionId;
    }

    public void setCollectionId(String collectionId) {
        this.collectionId = collectionId;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

}
