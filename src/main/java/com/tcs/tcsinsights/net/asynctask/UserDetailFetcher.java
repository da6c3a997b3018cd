/*
 * Fetches the user's id and name from the server for a given username and saves them in the
 * default SharedPreferences. doInBackground sends a GET and reads the "data" array of the JSON
 * reply. For each entry it stores user_id, user_first_name and user_last_name, then calls the
 * listener's success method. Every outcome goes to the listener from the background thread, and
 * onPostExecute does nothing with the null result. The user_id key written here is one of the keys
 * AuthenticationManager.isAuthenticated checks.
 */
package com.tcs.tcsinsights.net.asynctask;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.UrlBuilder;
import com.tcs.tcsinsights.net.security.UserDetailFetcherListner;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserDetailFetcher extends AsyncTask<String, Void, String> {
	
	private Context context = null;
	
	private UserDetailFetcherListner userDetailFetcherListner = null; 

	public UserDetailFetcher(Context context, UserDetailFetcherListner userDetailFetcherListner) {
		this.context = context;
		this.userDetailFetcherListner = userDetailFetcherListner;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			ServerCommunicator serverCommunicator = new ServerCommunicator(this.context);
			UrlBuilder urlBuilder = AppService.getAppService().getUrlBuilder();
			String jsonStr = null;
			try {
				// params[0] must be the username. With no argument, the inner catch leaves jsonStr
				// null and the else branch below reports failure.
				jsonStr = serverCommunicator.makeServiceCall(urlBuilder.getUserIdUrl(params[0]), ServerCommunicator.GET);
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
					JSONObject jObject = new JSONObject(jsonStr);
					JSONArray contentsEnclosed = jObject.getJSONArray("data"); // jsonArray
					// An empty array reports failure. The loop below then runs zero times, so no
					// success follows.
					if (contentsEnclosed.length() == 0) {
						this.userDetailFetcherListner.onUserDetailFetchFail("Error: User Details");
					}
					// Each entry overwrites the same three keys and calls success again. With two
					// entries the listener hears success twice, and the second entry's values
					// remain.
					for (int i = 0; i < contentsEnclosed.length(); i++) {
						JSONObject obj = contentsEnclosed.getJSONObject(i);
						String userId = obj.getString("UserID");
						String userFirstName = obj.getString("FirstName");
						String userLastName = obj.getString("LastName");
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
						SharedPreferences.Editor editor = pref.edit();
						editor.putString("user_id", userId);
						editor.putString("user_first_name", userFirstName);
						editor.putString("user_last_name", userLastName);
						// commit writes synchronously, so the values are stored before the
						// listener is told of success.
						editor.commit();
						this.userDetailFetcherListner.onUserDetailFetchSuccess("Success: User Details");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that is not a JSON object, lacks "data" or lacks a name field fails
					// here. Entries stored before the bad one stay stored, so success may already
					// have been reported before this failure.
					this.userDetailFetcherListner.onUserDetailFetchFail("Error: User Details");
				} catch (Exception e) {
				}
			} else {
				this.userDetailFetcherListner.onUserDetailFetchFail("Error: User Details");
			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

}
