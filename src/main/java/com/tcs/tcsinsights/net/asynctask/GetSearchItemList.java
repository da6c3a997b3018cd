/*
 * Runs a text search on a background thread and hands the raw reply to a Handler, which delivers
 * it on that Handler's own thread. getSearchJson builds the request body. doInBackground picks the
 * device-wide or the in-collection URL using the same searchMode test, and onPostExecute wraps the
 * result in a Message. Parsing the reply is left to whoever receives the message.
 */
package com.tcs.tcsinsights.net.asynctask;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tcs.tcsinsights.analytics.Analytics;
import com.tcs.tcsinsights.app.AppKeys;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.UrlBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts a search: device-wide in KEY_MODE_DEVICE_SEARCH, inside collectionId otherwise. The raw
 * reply, null on failure, is always sent to the handler under "search_string".
 */
public class GetSearchItemList extends AsyncTask<Void, Void, String> {

	/**
	 * Compared only with KEY_MODE_DEVICE_SEARCH; every other value means a search inside
	 * collectionId.
	 */
	private int searchMode;
	private String collectionId;
	private String searchQuery;
	private Handler handler;

	public GetSearchItemList(int searchMode, String collectionId, String searchQuery, Handler handler) {
		this.searchMode = searchMode;
		this.collectionId = collectionId;
		this.searchQuery = searchQuery;
		this.handler = handler;
	}

	/**
	 * A failure partway keeps only the keys added so far. For example, a non-numeric user id stops
	 * before CreatedBy, so SourceId and PurposeId are missing too.
	 */
	private JSONObject getSearchJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("SearchText", searchQuery);
			if (searchMode != AppKeys.KEY_MODE_DEVICE_SEARCH) {
				// Only scoped searches carry CollectionId; a device search sends none.
				jsonObj.put("CollectionId", collectionId);
			}
			// CreatedBy is sent as a number, so the stored user id must hold only digits for this
			// key to be present.
			jsonObj.put("CreatedBy", Integer.parseInt(AppService.getAppService().getUserId()));
			jsonObj.put("SourceId", Analytics.KEY_SOURCEID);
			jsonObj.put("PurposeId", Analytics.KEY_PURPOSEID);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return jsonObj;
	}

	@Override
	protected String doInBackground(Void... params) {
		String jsonStr = null;
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// The body goes as the single form field objJSON, the same shape the mapping and
			// offline-analytics posts use.
			parameters.add(new BasicNameValuePair("objJSON", getSearchJson().toString()));

			UrlBuilder builder = AppService.getAppService().getUrlBuilder();
			String url = (searchMode == AppKeys.KEY_MODE_DEVICE_SEARCH) ? builder.getDeviceSearchUrl()
			    : builder.getContentSearchUrl();

			ServerCommunicator serverCommunicator = new ServerCommunicator(AppService.getAppService()
			    .getApplicationContext());
			try {
				jsonStr = serverCommunicator.makeServiceCall(url, ServerCommunicator.POST, parameters);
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

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			// The reply is sent even when it is null, so the receiver must treat a missing
			// search_string as a failed search.
			bundle.putString("search_string", result);
			msg.setData(bundle);
			handler.sendMessage(msg);
		} catch (Exception e) {
		}
	}

}
