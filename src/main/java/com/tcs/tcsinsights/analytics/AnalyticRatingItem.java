/*
 * Holds one rating event (the rating value and the collection and content IDs, all as strings) for
 * OfflineNodeCreator to write as a Rating XML node, where each value is inserted with %s and so
 * keeps its case.
 */
package com.tcs.tcsinsights.analytics;

public class AnalyticRatingItem {

//    <Rating CollectionId=”” ContentID=”” CreatedBy=”” CreatedDate=”” Rating=”” IPAddress=”” SourceId=”” PurposeId=”” Browser=”” BrowserVersion=””></Rating>

    private String ratingVal;
    private String contentId;
    private String collectionId;

    public String getRatingVal() {
        return ratingVal;
    }

    public void setRatingVal(String ratingVal) {
        this.ratingVal = ratingVal;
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
