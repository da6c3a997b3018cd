/*
 * Downloads industry collection details, caches the reply and installs a filtered configuration.
 * run gives its thread a Looper, blocks on a JsonGetMethod task, writes the reply to a file keyed
 * by its URL when it holds a data array, then passes it to parseIndustryCollectionJson. That
 * static method keeps only industries with more than two middle collections, stores them through
 * setConfigs and then notifies each registered IndustryCollectionDetailsListener. Any exception is
 * swallowed without a callback.
 */
package com.tcs.tcsinsights.thread;

import android.os.Looper;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.listeners.IndustryCollectionDetailsListener;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class IndustryCollectionDetailsThread extends Thread {
	public IndustryCollectionDetailsThread() {

	}

	public void run() {
		try {
			// Looper.prepare may be called only once per thread, which holds here because a
			// Thread's run executes once per start.
			Looper.prepare();

			String industryCollectionDetailsJson = new JsonGetMethod(
					AppService.getAppService().getApplicationContext()).execute(
					AppService.getAppService().getUrlBuilder()
							.getIndustryCollectionDetailsUrl()).get();

			if (industryCollectionDetailsJson != null) {
				JSONArray contents = IO.dataArray(industryCollectionDetailsJson);
				if (contents != null) {

					Hardware.writeResponseToFile(
							industryCollectionDetailsJson,
							AppService.getAppService().getUrlBuilder()
									.getIndustryCollectionDetailsUrl(),
							AppService.getAppService()
									.getApplicationContext());
				}
				// Parsing runs even when there is no data array: the result is then an empty
				// config, and listeners are still notified.
				parseIndustryCollectionJson(industryCollectionDetailsJson, 1);
			}

		} catch (Exception e) {
		}
	}

	/**
	 * Returns true once a non-null reply has been handled, including an empty one; false for null
	 * input or when an exception interrupts parsing or notification.
	 */
	public static boolean parseIndustryCollectionJson(
			String industryCollectionDetailsJson, int mode) {
		boolean mReturnStatus = false;
		try {

			if (industryCollectionDetailsJson != null) {
				JSONArray mLoginContentsJSONArray = IO
						.dataArray(industryCollectionDetailsJson);

				// Stays 0 when the data array is missing, so the loop is skipped and an empty
				// array is installed.
				int mLoginContentsJSONArrayLength = 0;
				if (mLoginContentsJSONArray != null) {
					mLoginContentsJSONArrayLength = mLoginContentsJSONArray
							.length();
				}

				JSONArray justifiedJSONArray = new JSONArray();

				if (mLoginContentsJSONArrayLength > 0) {

					for (int i = 0; i < mLoginContentsJSONArrayLength; i++) {
						JSONObject jsonObjectItem = mLoginContentsJSONArray
								.getJSONObject(i);

						if (jsonObjectItem != null) {
							Industry mIndustry = new Industry(jsonObjectItem);

							ArrayList<JSONObject> mMiddleCollectionArray = mIndustry
									.getMiddle();

							// Keep only industries with more than two middle collections
							if (mMiddleCollectionArray != null) {
								// For example an industry with three middle collections is kept,
								// while one with two is dropped.
								if (mMiddleCollectionArray.size() > 2) {
									justifiedJSONArray.put(jsonObjectItem);
								}
							}
						}
					}

				}

				// Configs are set before listeners are told, so each onAllDataDownloadSuccess sees
				// the filtered list.
				AppService.getAppService().setConfigs(justifiedJSONArray);

				ArrayList<IndustryCollectionDetailsListener> mILArray = AppService
						.getAppService().getConfigMgr()
						.getIndustryCollectionDetailsListener();
				for (int dIndex = 0; dIndex < mILArray.size(); dIndex++) {
					IndustryCollectionDetailsListener itemListen = mILArray
							.get(dIndex);

					itemListen.onAllDataDownloadSuccess();

					// The check sits inside the loop, so with three listeners and no access token
					// three CategoryContentDetailsThread instances are started.
					if (AppService.getAppService().getAccessToken() == null) {
						CategoryContentDetailsThread mCategoryContentDetailsThread = new CategoryContentDetailsThread();
						mCategoryContentDetailsThread.start();
					}
				}

				
				return true;
			}

		} catch (Exception e) {
		}

		return mReturnStatus;
	}
}
