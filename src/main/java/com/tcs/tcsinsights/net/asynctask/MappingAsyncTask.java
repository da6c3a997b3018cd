/*
 * Posts a content-to-folder mapping on a background thread and turns the reply into a yes-or-no
 * result. The caller supplies the whole JSON body in params[0]. This class only wraps it in the
 * objJSON field, takes the mapping URL from UrlBuilder and checks the reply.
 */
package com.tcs.tcsinsights.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.net.ServerCommunicator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Posts params[0], {"ContentTypeId","CollectionId","ContentId"}, to map a content into a private
 * folder. The result, handed to onPostExecute, is true when the reply's data array is not empty.
 */
public class MappingAsyncTask extends AsyncTask<JSONObject, Void, Boolean> {

	/**
	 * Starts false and is set only when the reply parses and holds at least one element. A
	 * transport error, a null reply or {"data":[]} all give false.
	 */
	private boolean mappingSuccessfull = false;

	private Context context;

	public MappingAsyncTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(JSONObject... params) {
		try {
			List<NameValuePair> parameters = new ArrayList<NameValuePair>();
			// params[0] is required. With no argument the access throws, the outer catch takes it,
			// and the task returns false.
			parameters.add(new BasicNameValuePair("objJSON", params[0].toString()));

			ServerCommunicator serverCommunicator = new ServerCommunicator(context);
			String jsonStr = null;
			try {
				jsonStr = serverCommunicator.makeServiceCall(AppService.getAppService().getUrlBuilder()
				    .getPrivateCategoryContentMappingUrl(), ServerCommunicator.POST, parameters);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			if (jsonStr != null) {
				JSONArray contentsEnclosed = IO.dataArray(jsonStr, false);
				// The elements are not inspected: any non-empty data array counts as success,
				// whatever status it carries.
				if (contentsEnclosed != null && contentsEnclosed.length() > 0) {
					mappingSuccessfull = true;
				}
			}
		} catch (Exception e) {
		}
		return mappingSuccessfull;
	}

}
