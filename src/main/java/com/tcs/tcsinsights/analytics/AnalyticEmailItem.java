/*
 * Mutable holder of five text fields for one e-mailed content. All of them start null and nothing
 * is validated. Only the two ids and the recipient have getters, so the sender's address and name
 * can be set but not read back through this class.
 */
package com.tcs.tcsinsights.analytics;

/**
 * Holder for one content e-mail. OfflineNodeCreator writes the ids and toEmailId into an
 * EmailTrans node; userEmailId and userName are kept but not read there.
 */
public class AnalyticEmailItem {

    private String collectionId;
    private String contentId;
    /**
     * The recipient address, kept as plain text with no format check.
     */
    private String toEmailId;
    private String userEmailId;
    private String userName;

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

    public String getToEmailId() {
        return toEmailId;
    }

    public void setToEmailId(String toEmailId) {
        this.toEmailId = toEmailId;
    }

    /**
     * There is no matching getter, so a value set here stays inside this object.
     */
    public void setUserEmailId(String userEmailId) {
        this.userEmailId = userEmailId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
