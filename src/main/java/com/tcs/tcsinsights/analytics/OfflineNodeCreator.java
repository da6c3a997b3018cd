/*
 * Turns one in-memory analytics object into an XML element string plus a table name for offline
 * storage. createXmlNodeFromAnalytics first gathers shared values: a timestamp with %20 turned
 * into spaces, the user ID, local IP, user name and email. It then picks a branch by the object's
 * runtime type and formats that type's element. The returned entry is always a new object, never
 * null, but an unmatched type or a caught exception leaves its node value, and possibly its table
 * name, null.
 */
package com.tcs.tcsinsights.analytics;

import android.text.TextUtils;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.net.NetUtils;

public class OfflineNodeCreator {

    //Constant for the comment status id
    private static final String COMMENT_STATUS_ID = "14";
    //temp browser type String
    private static final String TEMP_BROWSER_STRING = "AndroidDevice";

    public static OfflineAnalyticsEntry createXmlNodeFromAnalytics(Object analyticsType) {
        OfflineAnalyticsEntry offlineEntry = new OfflineAnalyticsEntry();

        try {

            // Any %20 sequence in the timestamp becomes a single space before it is written into
            // CreatedDate.
            String formattedDate = Hardware.getTimeForPersonalFolder().replaceAll("%20", " ");
            String userId = Hardware.getuserId(AppService.getAppService().getApplicationContext());
            String ipAddress = NetUtils.getLocalIpAddress();
            String userName = AppService.getAppService().getUserName();
            String emailId = AppService.getAppService().getUserEmailId();

            // Branches are tested in order and only the first matching type is formatted;
            // instanceof is false for null, so a null argument falls through every branch.
            if (analyticsType instanceof AnalyticViewItem) {
                AnalyticViewItem cvAnalytics = (AnalyticViewItem) analyticsType;
                // Worked example: collection ID 12 and content ID 34 give CollectionId="12"
                // ContentID="34", which is spliced into the element as its leading attributes; a
                // null ID is written as the text null.
                String nodeId = String.format("%s\"%s\"", "CollectionId=", cvAnalytics.getCollectionId());
                nodeId = String.format("%s%s\"%s\"", nodeId, " ContentID=", cvAnalytics.getContentId());

                // %S upper-cases each value it prints, so the timestamp is upper-cased, Browser
                // and BrowserVersion appear as ANDROIDDEVICE and CubeFaceId as 0; only the ID pair
                // in nodeId keeps its case.
                String nodeString = String.format("<CubeFaceView %s CubeFaceId=\"%S\" PurposeId=\"%S\" CreatedBy=\"%S\" CreatedDate=\"%S\"  SourceId=\"%S\" IPAddress=\"%S\" Browser=\"%S\" BrowserVersion=\"%S\"></CubeFaceView>", nodeId, 0, Analytics.PURPOSE_CODE_ANDROID_OFFLINE, userId, formattedDate, Analytics.SOURCE_CODE_ANDROID_ANALYTICS, ipAddress, TEMP_BROWSER_STRING, TEMP_BROWSER_STRING);
                offlineEntry.setNodeValue(nodeString);
                offlineEntry.setTableName("ContentView");
            } else if (analyticsType instanceof AnalyticClickItem) {
                AnalyticClickItem fcAnalytics = (AnalyticClickItem) analyticsType;
                String nodeId = String.format("%s\"%s\"", "CollectionId=", fcAnalytics.getCollectionId());
                nodeId = String.format("%s%s\"%s\"", nodeId, " ContentID=", fcAnalytics.getContentId());

                // Same attribute set as the view node, also using %S, under element
                // ContentClickTran and table ContentClick.
                String nodeString = String.format("<ContentClickTran %s CubeFaceId=\"%S\" PurposeId=\"%S\" CreatedBy=\"%S\" CreatedDate=\"%S\" SourceId=\"%S\" IPAddress=\"%S\" Browser=\"%S\" BrowserVersion=\"%S\"></ContentClickTran>", nodeId, 0, Analytics.PURPOSE_CODE_ANDROID_OFFLINE, userId, formattedDate, Analytics.SOURCE_CODE_ANDROID_ANALYTICS, ipAddress, TEMP_BROWSER_STRING, TEMP_BROWSER_STRING);
                offlineEntry.setNodeValue(nodeString);
                offlineEntry.setTableName("ContentClick");

            } else if (analyticsType instanceof AnalyticCommentItem) {
                AnalyticCommentItem acAnalytics = (AnalyticCommentItem) analyticsType;
                String nodeId = String.format("%s\"%s\"", "CollectionId=", acAnalytics.getCollectionId());
                nodeId = String.format("%s%s\"%s\"", nodeId, " ContentID=", acAnalytics.getContentId());
                // The table name is set before formatting, so if formatting throws, the entry
                // keeps this table name with a null node value.
                offlineEntry.setTableName("ContentComment");

                // the comment text goes into the XML body, so it is escaped
                String commentStr = acAnalytics.getCommentStr();
                // Unlike the view, click, favourite and time-spent nodes, this one uses %s, so
                // values keep their case; htmlEncode escapes characters such as < and & in the
                // comment text, and a null comment is written as the text null.
                String nodeString = String.format("<Comment %s CreatedBy=\"%s\" CreatedDate=\"%s\" IPAddress=\"%s\" SourceId=\"%s\" PurposeId=\"%s\" EmailId=\"%s\" UserName=\"%s\"  Browser=\"%s\" BrowserVersion=\"%s\">%s</Comment>", nodeId, userId, formattedDate, ipAddress, Analytics.SOURCE_CODE_ANDROID_ANALYTICS, Analytics.PURPOSE_CODE_ANDROID_OFFLINE, emailId, userName, TEMP_BROWSER_STRING, TEMP_BROWSER_STRING, commentStr != null ? TextUtils.htmlEncode(commentStr) : null);
                offlineEntry.setNodeValue(nodeString);

            } else if (analyticsType instanceof AnalyticRatingItem) {
                AnalyticRatingItem arAnalytics = (AnalyticRatingItem) analyticsType;
                String nodeId = String.format("%s\"%s\"", "CollectionId=", arAnalytics.getCollectionId());
                nodeId = String.format("%s%s\"%s\"", nodeId, " ContentID=", arAnalytics.getContentId());
                // As with comments, the table name is set ahead of the node.
                offlineEntry.setTableName("ContentRating");

                // The rating value is inserted unchanged with %s; for example, a rating of 4 gives
                // Rating="4".
                String nodeString = String.format("<Rating %s CreatedBy=\"%s\" CreatedDate=\"%s\" Rating=\"%s\" IPAddress=\"%s\" SourceId=\"%s\" PurposeId=\"%s\" Browser=\"%s\" BrowserVersion=\"%s\"></Rating>", nodeId, userId, formattedDate, arAnalytics.getRatingVal(), ipAddress, Analytics.SOURCE_CODE_ANDROID_ANALYTICS, Analytics.PURPOSE_CODE_ANDROID_OFFLINE, TEMP_BROWSER_STRING, TEMP_BROWSER_STRING);
                offlineEntry.setNodeValue(nodeString);

            } else if (analyticsType instanceof AnalyticFavouriteItem) {
                AnalyticFavouriteItem afAnalytics = (AnalyticFavouriteItem) analyticsType;
                String nodeId = String.format("%s\"%s\"", "CollectionId=", afAnalytics.getCollectionId());
                nodeId = String.format("%s%s\"%s\"", nodeId, " ContentID=", afAnalytics.getContentId());

                // Favourites carry no extra value beyond the shared attributes and are upper-cased
                // via %S.
                String nodeString = String.format("<ContentFavTran %s CreatedBy=\"%S\" CreatedDate=\"%S\" IPAddress=\"%S\" SourceId=\"%S\" PurposeId=\"%S\" Browser=\"%S\" BrowserVersion=\"%S\"></ContentFavTran>", nodeId, userId, formattedDate, ipAddress, Analytics.SOURCE_CODE_ANDROID_ANALYTICS, Analytics.PURPOSE_CODE_ANDROID_OFFLINE, TEMP_BROWSER_STRING, TEMP_BROWSER_STRING);
                offlineEntry.setNodeValue(nodeString);
                offlineEntry.setTableName("ContentFavorite");
            } else if (analyticsType instanceof AnalyticTimeSpentItem) {
                AnalyticTimeSpentItem atAnalytics = (AnalyticTimeSpentItem) analyticsType;
                String nodeId = String.format("%s\"%s\"", "CollectionId=", atAnalytics.getCollectionId());
                nodeId = String.format("%s%s\"%s\"", nodeId, " ContentID=", atAnalytics.getContentId());

                // TimeSpent is formatted with %S, so letters in it are upper-cased and a null
                // value prints as NULL.
                String nodeString = String.format("<ContentTimeSpentTran %s CreatedBy=\"%S\" CreatedDate=\"%S\" IPAddress=\"%S\" SourceId=\"%S\" PurposeId=\"%S\" TimeSpent=\"%S\" Browser=\"%S\" BrowserVersion=\"%S\"></ContentTimeSpentTran>", nodeId, userId, formattedDate, ipAddress, Analytics.SOURCE_CODE_ANDROID_ANALYTICS, Analytics.PURPOSE_CODE_ANDROID_OFFLINE, atAnalytics.getTimeSpent(), TEMP_BROWSER_STRING, TEMP_BROWSER_STRING);
                offlineEntry.setNodeValue(nodeString);
                offlineEntry.setTableName("ContentTimeSpent");
            }else if (analyticsType instanceof AnalyticEmailItem) {
                AnalyticEmailItem emailContentAnalytics = (AnalyticEmailItem)analyticsType;

                // The email node spells its IDs out inline rather than through nodeId, and TO
                // takes the item's to-address, which the email task's offline fallback sets empty.
                String nodeString =
                        String.format("<EmailTrans CollectionId=\"%s\" ContentID=\"%s\" CreatedBy=\"%s\" CreatedDate=\"%s\" TO=\"%s\" IPAddress=\"%s\" SourceId=\"%s\" " +
                                        "PurposeId=\"%s\" EmailId=\"%s\" UserName=\"%s\" Browser=\"%s\" BrowserVersion=\"%s\"></EmailTrans>"
                                , emailContentAnalytics.getCollectionId(), emailContentAnalytics.getContentId()
                                , userId,formattedDate, emailContentAnalytics.getToEmailId(),ipAddress
                                , Analytics.SOURCE_CODE_ANDROID_ANALYTICS, Analytics.PURPOSE_CODE_ANDROID_OFFLINE, emailContentAnalytics.getToEmailId()
                                , userName,TEMP_BROWSER_STRING,TEMP_BROWSER_STRING);

                offlineEntry.setNodeValue(nodeString);
                offlineEntry.setTableName("ContentEmail");
            }
        } catch (
                NullPointerException npe
                )

        {
        } catch (
                Exception e
                )

        {
        }

        // Reached on every path, including after a caught exception, so callers get a possibly
        // half-filled entry rather than null.
        return offlineEntry;
    }
}
