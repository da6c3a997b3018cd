/*
 * Helpers for the user job tests: content fetches an item's JSON from its content-download URL,
 * and openCached writes that same reply to the response file for that URL before starting
 * ContentActivity with the extras a list passes. Because the file is written first,
 * ContentActivity finds the detail as if the item had been visited before.
 */
package com.tcs.tcsinsights;

import android.content.Context;
import android.content.Intent;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.ui.ContentActivity;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Shared steps of the personal-collection and social job tests (issue 6). */
public abstract class UserJobsTestBase extends AppTestBase {

	protected static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The item as the server describes it, the JSON the app's screens hand on. */
	protected static JSONObject content(String id) throws Exception {
		String url = AppService.getAppService().getUrlBuilder().getContentDownloadUrl(id);
		// Takes the first element of the reply's data array; if the array is empty,
		// getJSONObject(0) throws a JSONException.
		return IO.dataArray(new ServerCommunicator(app()).makeServiceCall(url, 1)).getJSONObject(0);
	}

	/** Opens the item in ContentActivity as a list does, its detail stored by an earlier visit. */
	protected static ContentActivity openCached(String id) throws Exception {
		JSONObject item = content(id);
		String url = AppService.getAppService().getUrlBuilder().getContentDownloadUrl(id);
		// Wraps the item back into a data array and stores it under the same URL, in the form
		// content() read it.
		Hardware.writeResponseToFile("{\"data\":[" + item + "]}", url, app());
		ArrayList<String> list = new ArrayList<String>();
		// The sibling list holds only this item.
		list.add(item.toString());
		Intent intent = new Intent(app(), ContentActivity.class).putExtra("key_id", id)
				.putExtra("key_collection_id", Content.getCollectionId(item)).putExtra("key_type", Content.getType(item))
				.putStringArrayListExtra("key", list);
		return start(ContentActivity.class, intent);
	}
}
