package com.tcs.tcsinsights.analytics;

/**
 * Alternative analytics codes. Several differ from the same-named ones in Analytics, for example
 * source id 10 against 15 and purpose id 9 against 13. The tasks here read Analytics.
 */
public class AnalyticsParams {
    public static final String ANALYTICS_SOURCE_CODE_ANDROID_ANALYTICS = "79";
    /**
     * This is The key to set and get source id of the content
     */
    public static final int ANALYTICS_KEY_SOURCEID = 10;

    public static final String ANALYTICS_PURPOSE_CODE_ANDROID = "13";

    public static final String ANALYTICS_PURPOSE_CODE_ANDROID_OFFLINE = "49";
    /**
     * This is The key to set and get the content container id
     */
    public static final int ANALYTICS_KEY_CONTAINER_ID = 5;
    /**
     * This is The key to set and get the content posted via
     */
    public static final int ANALYTICS_KEY_POSTED_VIA = 4;
    /**
     * This is The key to set and get the share channel id
     */
    public static final int ANALYTICS_KEY_SHARECHANELID = 11;
    /**
     * This is The key to set and get purpose id of the content
     */
    public static final int ANALYTICS_KEY_PURPOSEID = 9;
}
