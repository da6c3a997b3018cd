/*
 * Queues analytics entries in memory and drains them one at a time into the local analytics
 * database. pushAnalyticsInQueue appends an entry and starts a drain, and pushAnalyticsFromQueue
 * takes the oldest entry while isProcessing is false. pushAnalytics converts it with
 * OfflineNodeCreator and inserts the resulting node. Each successful insert calls back into
 * pushAnalyticsFromQueue, so the queue empties through mutual recursion.
 */
package com.tcs.tcsinsights.analytics;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;

import java.util.ArrayList;

public class Analytics {

    private static final String PURPOSE_CODE_ANDROID = "13";
    public static final String PURPOSE_CODE_ANDROID_OFFLINE = "13";
    public static final String SOURCE_CODE_ANDROID_ANALYTICS = "15";
    public static final int KEY_POSTED_VIA = 4;
    public static final int KEY_CONTAINER_ID = 5;
    public static final int KEY_PURPOSEID = 13;
    public static final int KEY_SHARECHANELID = 13;
    public static final int KEY_SOURCEID = 15;
    ArrayList < Object > analyticsQueue = new ArrayList < Object > ();
    boolean isProcessing;

    public Analytics() {

    }

    public void pushAnalyticsInQueue(Object analyticsEntry) {
        try {
            // A null entry adds nothing but still triggers a drain of whatever is already queued.
            if (analyticsEntry != null) {
                this.analyticsQueue.add(analyticsEntry);
            }
            this.pushAnalyticsFromQueue();
        } catch (Exception e) {}
    }

    public void pushAnalyticsFromQueue() {
        try {
            if (this.analyticsQueue.size() != 0 && (!this.isProcessing)) {
                Object analyticsEntry = this.analyticsQueue.get(0);
                // The entry leaves the queue before it is stored, so one that throws or fails to
                // insert is not retried.
                this.analyticsQueue.remove(0);
                this.pushAnalytics(analyticsEntry);
            }
        } catch (Exception e) {}
    }

    public void pushAnalytics(Object analyticsEntry) {
        try {

            String date = Hardware.getCurrentDateTime();
            date.replaceAll("%20", " ");

            String uid = AppService.getAppService().getUserId();
            String name = AppService.getAppService().getUserName();
            String emailId = AppService.getAppService().getUserEmailId();
            OfflineAnalyticsEntry offlineEntry = OfflineNodeCreator.createXmlNodeFromAnalytics(analyticsEntry);

            if (offlineEntry != null) {
                boolean isSuccess = AppService.getAppService().getAnalyticsDBHelper().insertNode(offlineEntry.getNodeValue(), offlineEntry.getTableName());
                // After a failed insert, the remaining entries wait for the next
                // pushAnalyticsInQueue call.
                if (isSuccess) {
                    this.pushAnalyticsFromQueue();
                }
            }

        } catch (Exception e) {}

    }

}
