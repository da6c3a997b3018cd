/*
 * Holds one time-spent event: collection ID, content ID and time spent, all strings that start
 * null. OfflineNodeCreator formats it into a ContentTimeSpentTran node with %S, so the time-spent
 * text is upper-cased and a null value is written as NULL.
 */
package com.tcs.tcsinsights.analytics;

public class AnalyticTimeSpentItem {

//    <ContentTimeSpentTran CollectionId=”” ContentID=”” CreatedBy=”” CreatedDate=”” IPAddress=”” SourceId=”” PurposeId=”” TimeSpent=”” Browser=”” BrowserVersion=””></ContentTimeSpentTran>

    private String collectionId=null;
    private String contentId=null;
    private String timeSpent=null;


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

    public String getTimeSpent() {
        return timeSpent;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

}
