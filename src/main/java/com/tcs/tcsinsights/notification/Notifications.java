/*
 * Wraps the notification list kept in the database: both getters reload through AppService before
 * answering, so every call reads the database again. When a load throws, the field keeps its
 * earlier value, and getNotifications returns null if no load has ever succeeded.
 */
package com.tcs.tcsinsights.notification;

import com.tcs.tcsinsights.app.AppService;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Class to read the notifications from the database and its properties 
 */
public class Notifications {
	private ArrayList<JSONObject> notifications = null;

	public int getNotificationCount() {
		int result = 0;
		try {
			loadNotifications();
			if (notifications != null) {
				result = notifications.size();
			}
		} catch (Exception ex) {
		}
		return result;
	}

	public ArrayList<JSONObject> getNotifications() {
		try {
			loadNotifications();
		} catch (Exception ex) {
		}
		return notifications;
	}

	public void loadNotifications() {
		try {
			// Assignment happens only when the call returns, so a failed read leaves the previous
			// list untouched.
			notifications = AppService.getAppService().getNotificationsAtDB();
		} catch (Exception x) {
		}
	}
}
