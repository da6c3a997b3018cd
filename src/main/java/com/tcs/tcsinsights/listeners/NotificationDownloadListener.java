package com.tcs.tcsinsights.listeners;

import android.view.View;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Two stages: first the downloaded notification JSON objects, then the list of views once the
 * notification list is shown.
 */
public interface NotificationDownloadListener {
	public void onNotificationDownloadSuccess(ArrayList<JSONObject> notificationList);

	public void onNotificationAdapterListShown(ArrayList<View> notificationViewList);
}
