/*
 * Fetches statistics for one content id on a background thread and passes favourite and download
 * figures to a listener. run blocks on a JsonGetMethod task, reads the reply's data array, and for
 * each entry whose collection id matches the target calls onStaticsDownloadSuccess with the stored
 * view. The target is the Content's collection id (or its own id), or the Collection's id when no
 * Content is given. The raw reply is then written to a file keyed by the statistics URL, and
 * failures report onStaticsDownloadFailed.
 */
package com.tcs.tcsinsights.thread;

import android.view.View;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.listeners.StatisticsListener;
import com.tcs.tcsinsights.model.Collection;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;

import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetStatisticsThread extends Thread {
	String contentId;
	StatisticsListener listener;
	View view;
	Content item;
	Collection collItem;

	public GetStatisticsThread(String contentId, StatisticsListener listener,
			View view, Content item, Collection collItem) {
		this.contentId = contentId;
		this.listener = listener;
		this.view = view;
		this.item = item;
		this.collItem = collItem;
	}

	public void run() {
		try {
			// get() blocks this thread until the task finishes, which is why the work runs on its
			// own Thread; a null reply ends run with no callback at all.
			String staticsJson = new JsonGetMethod(AppService.getAppService()
					.getApplicationContext()).execute(
					AppService.getAppService().getUrlBuilder()
							.getStaticsUrl(contentId)).get();

			if (staticsJson != null) {
				try {
					JSONArray contents = IO.dataArray(staticsJson);
					if (contents != null) {
						for (int i = 0; i < contents.length(); i++) {
							JSONObject obj = contents.getJSONObject(i);

							// This local shadows the field only inside the loop, so the cache call
							// after the loop still uses the field's id.
							String contentId = Content.getCollectionId(obj);
							// item takes precedence; collItem is read only when item is null, and
							// if both are null the exception lands in the inner catch and reports
							// failure.
							if (item != null) {

								String itemCollId = item.getCollectionId();
								// A Content with no collection id is matched by its own id
								// instead.
								if (itemCollId == null) {
									itemCollId = item.getId();
								}
								if (contentId.equals(itemCollId)) {

									listener.onStaticsDownloadSuccess(view,
											Content.getFavourite(obj),
											Content.getDownload(obj));
								}
							} else {
								if (contentId.equals(collItem
										.getCollectionID()))
									listener.onStaticsDownloadSuccess(view,
											Content.getFavourite(obj),
											Content.getDownload(obj));

							}
						}
						Hardware.writeResponseToFile(
								staticsJson,
								AppService.getAppService().getUrlBuilder()
										.getStaticsUrl(contentId), AppService
										.getAppService()
										.getApplicationContext());
					} else {
						// A reply with no data array counts as a failure and is not cached.
						listener.onStaticsDownloadFailed(view);
					}
				} catch (Exception e) {
					listener.onStaticsDownloadFailed(view);
				}
			}

		} catch (NullPointerException nulPe) {
			// These catches cover the download and AppService lookups outside the parsing block.
			listener.onStaticsDownloadFailed(view);
			nulPe.printStackTrace();
		} catch (InterruptedException e) {
			listener.onStaticsDownloadFailed(view);
			e.printStackTrace();
		} catch (ExecutionException e) {
			listener.onStaticsDownloadFailed(view);
			e.printStackTrace();
		} catch (Exception e) {

		}
	}

}
