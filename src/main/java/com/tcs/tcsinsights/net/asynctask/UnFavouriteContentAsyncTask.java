/*
 * Asks the server to remove one content item from one collection for the current user, then
 * reports the outcome to a Handler. doInBackground sends a DELETE request, parses the reply and
 * sets the unfavouriteSuccessfull flag. onPostExecute then reads that flag on the UI thread and
 * sends one empty message to the handler, either success or failure. Any network or parsing error
 * leaves the flag false, so errors end as a failure message instead of an exception.
 */
package com.tcs.tcsinsights.net.asynctask;

import android.os.AsyncTask;
import android.os.Handler;

import com.tcs.tcsinsights.app.AppKeys;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.CollectionItem;
import com.tcs.tcsinsights.model.ResponseStatus;
import com.tcs.tcsinsights.net.ServerCommunicator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnFavouriteContentAsyncTask extends AsyncTask<String, Void, Boolean> {

	/**
	 * Only doInBackground writes this and only onPostExecute reads it. It starts false and stays
	 * false unless the reply holds a confirming entry.
	 */
	private boolean unfavouriteSuccessfull = false;
	ArrayList<JSONObject> myLikesPDFContentList;

	private String contentId;
	private String collectionId;
	private Handler handler;

	private static final String TAG_DATA = "data";

	private static final String TAG_FAVOURITE_THUMBNAIL_PATH = "ThumbnailPath";
	private static final String TAG_FAVOURITE_TITLE = "Title";
	private static final String TAG_FAVOURITE_COLLECTION_ID = "CollectionId";
	private static final String TAG_FAVOURITE_CONTENT_ID = "ContentId";
	private static final String TAG_FAVOURITE_TYPE = "Type";
	private static final String TAG_FAVOURITE_FOLDER_NAME = "CollectionName";
	ArrayList<CollectionItem> favouriteList;

	/**
	 * The content and collection ids are fixed here. They are combined with the current user id
	 * when the URL is built, and the handler receives the result.
	 */
	public UnFavouriteContentAsyncTask(String contentId, String collectionId, Handler handler) {
		this.contentId = contentId;
		this.collectionId = collectionId;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Boolean doInBackground(String... downloadPath) {
		try {
			ServerCommunicator serverCommunicator = new ServerCommunicator(AppService.getAppService()
			    .getApplicationContext());
			String jsonStr = null;
			try {
				jsonStr = serverCommunicator.makeServiceCall(AppService.getAppService().getUrlBuilder()
				    .getUnfavouriteContentUrl(contentId, collectionId, AppService.getAppService().getUserId()),
				    ServerCommunicator.DELETE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			// A null reply means the call threw or returned nothing, so the flag stays false.
			if (jsonStr != null) {
				try {
					JSONArray contentsEnclosed = IO.dataArray(jsonStr, false);
					for (int i = 0; i < contentsEnclosed.length(); i++) {
						JSONObject obj = contentsEnclosed.getJSONObject(i);
						// One entry whose unfavourite status reads "true" in any letter case is
						// enough. For example, entries reporting false and then TRUE count as
						// success.
						if (ResponseStatus.getUnfavouriteStatus(obj).equalsIgnoreCase("true")) {
							unfavouriteSuccessfull = true;

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
		} catch (Exception e) {
		}
		return unfavouriteSuccessfull;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		try {
			// This reads the field set in doInBackground, which holds the same value as result.
			if (unfavouriteSuccessfull) {
				handler.sendEmptyMessage(AppKeys.KEY_SUCCESS);
			} else {
				handler.sendEmptyMessage(AppKeys.KEY_FAILED);
			}
		} catch (Exception e) {
		}

	}

}
