/*
 * Sends a DELETE to the private-category URL built from categoryId and reports whether the server
 * confirmed it. The work runs in doInBackground on a background thread. Every failure, from a
 * transport error to a missing or malformed reply, leaves the result false, so callers only ever
 * see true or false.
 */
package com.tcs.tcsinsights.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.ResponseStatus;
import com.tcs.tcsinsights.net.ServerCommunicator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes one private folder (category) with a DELETE request. The result, read with get(), is
 * true when the reply holds an element with status "true".
 */
public class DeletePrivateCollection extends AsyncTask<Void, Void, Boolean> {

	/**
	 * Starts false and is only ever set to true. An AsyncTask instance can execute only once, so
	 * this never carries over between runs.
	 */
	private boolean deleteSuccessfull = false;

	private Context context;
	private String categoryId;

	public DeletePrivateCollection(Context context, String categoryId) {
		this.context = context;
		this.categoryId = categoryId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			ServerCommunicator serverCommunicator = new ServerCommunicator(context);
			String jsonStr = null;
			try {
				// No body is sent; the category to delete is named only in the URL.
				jsonStr = serverCommunicator.makeServiceCall(AppService.getAppService().getUrlBuilder()
				    .getDeletePrivateCategoryUrl(categoryId), ServerCommunicator.DELETE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			if (jsonStr != null) {
				try {
					JSONArray contentsEnclosed = IO.dataArray(jsonStr, false);
					// One element with status "true" is enough, and later elements can't undo it.
					for (int i = 0; i < contentsEnclosed.length(); i++) {
						JSONObject obj = contentsEnclosed.getJSONObject(i);
						if (ResponseStatus.getUnfavouriteStatus(obj).equalsIgnoreCase("true")) {
							deleteSuccessfull = true;
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return deleteSuccessfull;
	}

}
