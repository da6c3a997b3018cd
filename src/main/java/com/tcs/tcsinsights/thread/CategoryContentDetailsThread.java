/*
 * Builds one category-content URL for each category of the selected industry, top categories first
 * and then bottom ones, and downloads them all in parallel, one thread each. Each thread fetches
 * its URL and, when the response parses as a data array, writes it to a file keyed by that URL.
 * The outer thread joins every download before starting ContentByLevelThread, so that step runs
 * only once all files are written or abandoned.
 */
package com.tcs.tcsinsights.thread;

import android.util.Log;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.ServerCommunicator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Caches the content list of each top and bottom category of the selected industry under its
 * request URL, one download thread per category. When all are done, ContentByLevelThread tells the
 * content-level listeners (Home's pages, the drawer, login) that the data has arrived.
 */
public class CategoryContentDetailsThread extends Thread {

	public CategoryContentDetailsThread() {

	}

	@Override
	public void run() {
		try {
			Industry industry = AppService.getAppService().getIndustryAtSelectedIndex();
			// A new list is built from the top categories, so appending the bottom ones leaves the
			// industry's own top list untouched.
			ArrayList<JSONObject> categoryList = new ArrayList<JSONObject>(industry.getTop());
			categoryList.addAll(industry.getBottom());
			ArrayList<Thread> downloads = new ArrayList<Thread>();

			for (int index = 0; index < categoryList.size(); index++) {
				// Final so the anonymous Runnable captures this iteration's URL; each thread thus
				// fetches and writes under its own key.
				final String downloadPath = AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(
						Content.getId(categoryList.get(index)), AppService.getAppService().getUserId());

				Thread download = new Thread(new Runnable() {

					@Override
					public void run() {
						// Each download thread makes its own ServerCommunicator, so no
						// communicator is shared between threads.
						ServerCommunicator handler = new ServerCommunicator(AppService.getAppService().getApplicationContext());
						String response = null;
						try {
							response = handler.makeServiceCall(downloadPath, ServerCommunicator.GET);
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
				});
				download.start();
				downloads.add(download);
			}
			// If a join is interrupted, or anything earlier throws, control falls to the outer
			// catch and ContentByLevelThread is never started.
			for (Thread download : downloads) {
				download.join();
			}
			new ContentByLevelThread().start();
		} catch (Exception e) {
		}
	}
}
