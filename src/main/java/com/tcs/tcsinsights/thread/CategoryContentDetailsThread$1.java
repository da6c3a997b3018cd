package com.tcs.tcsinsights.thread;

import android.util.Log;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.net.ServerCommunicator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;

class CategoryContentDetailsThread$1 implements Runnable {
	final CategoryContentDetailsThread thread;
	private final String downloadPath;

	CategoryContentDetailsThread$1(CategoryContentDetailsThread thread, String downloadPath) {

		this.thread = thread;
		this.downloadPath = downloadPath;

	}

	@Override
	public void run() {
		ServerCommunicator handler = new ServerCommunicator(AppService.getAppService().getApplicationContext());
		String response = null;
		try {
			response = handler.makeServiceCall(downloadPath, 1);
		} catch (NullPointerException exception) {
			exception.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		
		Log.v("sdd", "sda");
		if (response != null) {

			JSONArray jsonArray = null;
			try {
				jsonArray = IO.dataArray(response, false);
				
				// Writes the whole response once per array element. An empty array writes nothing.
				// An element that is not an object stops the loop.
				for (int i = 0; i < jsonArray.length(); i++) {
					jsonArray.getJSONObject(i);
					Hardware.writeResponseToFile(response, downloadPath,
							AppService.getAppService().getApplicationContext());
					

				}
			} catch (JSONException exp) {
				exp.printStackTrace();
			} catch (Exception exception) {
			}

		
		}

	}
}
