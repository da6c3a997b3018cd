/*
 * Runs one GET for the current user's notification content in the background, then, on the UI
 * thread, parses the data array and inserts every item through AppService before messaging the
 * handler. The background step returns the raw response text, or null when building the URL or
 * making the call throws. onPostExecute treats null as nothing to insert. The handler gets message
 * 0 in every case, so the caller can refresh without checking whether anything arrived.
 */
package com.tcs.tcsinsights.notification;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.net.ServerCommunicator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the content pushed since the stored UTC time and stores each item as a notification,
 * keyed by its root content id. The handler is told afterwards whatever the outcome.
 */
public class NotificationListAsyncTask extends AsyncTask<String, Void, String> {

	private Context context;
	private Handler handler;

	public NotificationListAsyncTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	@Override
	protected String doInBackground(String... params) {
		// Stays null unless makeServiceCall returns normally; onPostExecute reads null as nothing
		// to insert.
		String jsonStr = null;
		try {
			ServerCommunicator serverCommunicator = new ServerCommunicator(context);
			try {
				jsonStr = serverCommunicator.makeServiceCall(AppService.getAppService().getUrlBuilder()
				    .getNotificationContentUrl(AppService.getAppService().getUserId(),
				        Hardware.getUtcTime(context), "0", ""), ServerCommunicator.GET);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
		} catch (Exception e) {
		}
		return jsonStr;
	}

	/**
	 * The rows are written here, on the UI thread, because the activity reads the same database
	 * handle on that thread.
	 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			if (result != null) {
				JSONArray contents = IO.dataArray(result);
				// A JSONException on item i ends the loop; items 0 to i-1 are already inserted and
				// stay.
				for (int i = 0; i < contents.length(); i++) {
					JSONObject obj = contents.getJSONObject(i);
					AppService.getAppService().insertNotification(obj.toString(),
					    Content.getRootContentId(obj), Content.getVersion(obj));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		try {
			// Sent outside the parse try block, so a parse failure or a null result still reaches
			// the handler.
			handler.sendEmptyMessage(0);
		} catch (Exception e) {
		}
	}

}
