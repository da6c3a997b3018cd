/*
 * Fetches one URL with a plain GET on AsyncTask's background thread. Only urls[0] is used and
 * further arguments are ignored. An empty array makes the index access throw inside the outer try,
 * and the result is null.
 */
package com.tcs.tcsinsights.net.asynctask;

import android.content.Context;
import android.os.AsyncTask;

import com.tcs.tcsinsights.net.ServerCommunicator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;

/**
 * GETs urls[0] and returns the response body, or null when the request fails. Callers take the
 * body with get(), often from worker threads, so there is no UI work here.
 */
public class JsonGetMethod extends AsyncTask<String, Void, String> {

	private Context context = null;

	public JsonGetMethod(Context context) {
		this.context = context;
	}

	@Override
	protected String doInBackground(String... urls) {
		String jsonStr = null;
		try {
			ServerCommunicator serverCommunicator = new ServerCommunicator(this.context);
			try {
				// Every exception, checked or not, ends with a null result, so callers only need
				// to test for null.
				jsonStr = serverCommunicator.makeServiceCall(urls[0], ServerCommunicator.GET);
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

}
