/*
 * Static helpers for screens: an e-mail address check, and a share-by-mail action that launches a
 * chooser and then starts the analytics task for the shared item.
 */
package com.tcs.tcsinsights.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Patterns;

import com.tcs.tcsinsights.analytics.AnalyticContentEmailAsyncTask;

import org.json.JSONObject;

public class Utils {

	/**
	 * Checks the trimmed text against the e-mail address pattern. Null or empty text is not valid.
	 */
	public static boolean isValidEmaillId(String email) {
		if (email == null || email.trim().length() == 0) {
			return false;
		}
		return Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
	}

	/**
	 * Lets the user mail the content's link through a chooser, then records the e-mail event for
	 * contentJson (queued offline when the server does not confirm it).
	 */
	public static void emailClick(String title, String description, String url,
			String thumbnailUrl, Activity activity, JSONObject contentJson) {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type narrows the chooser to apps that handle mail.
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
		// The body is the description, the link and the thumbnail link separated by blank lines; a
		// null part appears as the text "null".
		emailIntent.putExtra(Intent.EXTRA_TEXT, description + "\n\n" + url + "\n\n" + thumbnailUrl);
		activity.startActivity(Intent.createChooser(emailIntent, "Send mail"));

		// Started as soon as the chooser is launched, so the event is recorded even if the user
		// backs out without sending.
		new AnalyticContentEmailAsyncTask(contentJson).execute();
	}

}
