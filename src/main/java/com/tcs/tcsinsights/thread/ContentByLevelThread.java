/*
 * Background thread that fetches the content of each feature/top entry of the currently selected
 * industry. For each entry it builds a URL from the entry's collection id and the user id, runs a
 * JsonGetMethod and blocks for its result, parses the data array into Content objects and writes
 * the raw response into the response cache under that URL. A failure on one entry calls
 * onJsonFailed on every registered ContentLevelListener and the loop moves on to the next entry.
 * After the loop, onJsonSuccess is called on every listener even if some entries failed, and the
 * map built here is local, so results reach other code through the cached files.
 */
package com.tcs.tcsinsights.thread;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.listeners.ContentLevelListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.UrlBuilder;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Thread class to load different url in background
 **/

/**
 * Content by level thread it is having controller to load different category
 *
 */
public class ContentByLevelThread extends Thread {

	@Override
	public void run() {
		try {
			/**
			 * featureTopList is a maintain the list of feature , top 
			 */
			Industry industry = AppService.getAppService().getIndustryAtSelectedIndex();
			// A null industry or list makes the outer catch end the run without any listener being
			// called.
			ArrayList<JSONObject> featureTopList = industry.getTop();

			/**
			 * topicContentList maps each feature/top object to its loaded content
			 */
			HashMap<JSONObject, ArrayList<Content>> topicContentList = new HashMap<JSONObject, ArrayList<Content>>();

			String response;
			for (int i = 0; i < featureTopList.size(); i++) {

				JSONObject featureTopObj = featureTopList.get(i);

				try {
					JsonGetMethod jsonGetMethod = new JsonGetMethod(AppService.getAppService()
							.getApplicationContext());
					UrlBuilder bulder = AppService.getAppService().getUrlBuilder();
					String strUrl = bulder.getContentByLevelUrl(
							Content.getCollectionId(featureTopObj),
							AppService.getAppService().getUserId());

					// get() blocks this thread until the task finishes, so the entries are fetched
					// one after another.
					response = jsonGetMethod.execute(strUrl).get();
					// A null response stores nothing and reports no failure; the loop simply
					// continues.
					if (response != null) {
						try {
							// Parse errors are caught here and logged or ignored, so they never
							// reach onJsonFailed.
							JSONArray contentList = IO.dataArray(response);
							ArrayList<Content> topItemList = new ArrayList<Content>();
							for (int index = 0; index < contentList.length(); index++) {
								JSONObject obj = contentList.getJSONObject(index);
								Content topitem = new Content(obj);
								topItemList.add(topitem);
							}
							topicContentList.put(featureTopObj, topItemList);
							// Kept in the response cache under its URL, where the screens read a level.
							Hardware.writeResponseToFile(response, strUrl,
									AppService.getAppService().getApplicationContext());
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception exp) {

						}
					}

				} catch (NullPointerException exp) {
					// Each failed entry notifies every listener, so one run can call onJsonFailed
					// several times and still end with onJsonSuccess.
					ArrayList<ContentLevelListener> clilistener = AppService.getAppService().getConfigMgr()
							.getContentLevelListener();
					for (int ilevel = 0; ilevel < clilistener.size(); ilevel++) {
						ContentLevelListener itemListen = clilistener.get(ilevel);
						itemListen.onJsonFailed();
					}
					exp.printStackTrace();
				} catch (InterruptedException e) {
					ArrayList<ContentLevelListener> clilistener = AppService.getAppService().getConfigMgr()
							.getContentLevelListener();
					for (int ilevel = 0; ilevel < clilistener.size(); ilevel++) {
						ContentLevelListener itemListen = clilistener.get(ilevel);
						itemListen.onJsonFailed();
					}

					e.printStackTrace();
				} catch (ExecutionException e) {
					ArrayList<ContentLevelListener> clilistener = AppService.getAppService().getConfigMgr()
							.getContentLevelListener();
					for (int ilevel = 0; ilevel < clilistener.size(); ilevel++) {
						ContentLevelListener itemListen = clilistener.get(ilevel);
						itemListen.onJsonFailed();
					}

					e.printStackTrace();
				} catch (Exception exp) {
					ArrayList<ContentLevelListener> clilistener = AppService.getAppService().getConfigMgr()
							.getContentLevelListener();
					for (int ilevel = 0; ilevel < clilistener.size(); ilevel++) {
						ContentLevelListener itemListen = clilistener.get(ilevel);
						itemListen.onJsonFailed();
					}

					exp.printStackTrace();
				}

			}
			// Runs after all entries, whatever their outcome, as long as nothing escaped to the
			// outer catch.
			ArrayList<ContentLevelListener> clilistener = AppService.getAppService().getConfigMgr()
					.getContentLevelListener();
			for (int ilevel = 0; ilevel < clilistener.size(); ilevel++) {
				ContentLevelListener itemListen = clilistener.get(ilevel);
				itemListen.onJsonSuccess();
			}

		} catch (Exception expthread) {
		}
	}
}
