/*
 * Checks analytics posting against the rows the server records. Each test first notes how many
 * rows the server already has and counts only the rows added after that, so events from earlier
 * tests do not interfere. posted filters those rows by Kind and turns each into
 * contentId/CreatedBy, and queued joins the stored node text of one offline table, which the tests
 * search for attribute fragments.
 */
package com.tcs.tcsinsights.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.db.OfflineAnalyticsDBHelper;
import com.tcs.tcsinsights.ui.ContentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Job 26: click, view, time spent and e-mail events are posted; what the server doesn't take is queued offline. */
public class AnalyticsPostingTest extends AppTestBase {

	private OfflineAnalyticsDBHelper db;

	@Before
	public void signedIn() throws Exception {
		signIn();
		// Taken from the AppService created for this test, after signIn.
		db = AppService.getAppService().getAnalyticsDBHelper();
	}

	/**
	 * A minimal content JSON with both Id and ContentId plus the collection and type the analytics
	 * tasks read.
	 */
	private static JSONObject content(String id, String collection, String type) throws Exception {
		return new JSONObject().put("Id", id).put("ContentId", id).put("CollectionId", collection)
				.put("Type", type).put("Title", "Item " + id);
	}

	/** Rows the server recorded after the first `from` of its list, of this kind. */
	private static List<String> posted(int from, String kind) {
		List<String> ids = new ArrayList<>();
		List<JSONObject> rows = server.analytics();
		// subList(from, size) skips the rows that were already there; from must not exceed the
		// list's size.
		for (JSONObject row : rows.subList(from, rows.size())) {
			if (row.optString("Kind").equals(kind)) {
				// Each entry reads like 1102/101: the content id, then the CreatedBy value.
				ids.add(row.optString("ContentId") + "/" + row.optString("CreatedBy"));
			}
		}
		return ids;
	}

	private static String queued(String table) {
		StringBuilder nodes = new StringBuilder();
		for (OfflineAnalyticsEntry e : AppService.getAppService().getAnalyticsDBHelper().getNodeValueFromTable(table)) {
			nodes.append(e.getNodeValue());
		}
		return nodes.toString();
	}

	private static ActivityController<ContentActivity> open(String id, List<JSONObject> siblings) {
		ArrayList<String> key = new ArrayList<>();
		for (JSONObject o : siblings) {
			key.add(o.toString());
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class)
				.putExtra("key_id", id).putExtra("key_collection_id", "110").putExtra("key_type", "HtmlEditor")
				.putStringArrayListExtra("key", key);
		// The controller is returned so a test can later drive pause, stop and destroy.
		return Robolectric.buildActivity(ContentActivity.class, intent).setup();
	}

	@Test
	public void openingContentPostsClickAndViewAndClosingPostsTimeSpent() throws Exception {
		int from = server.analytics().size();
		// The opened item is the second of its siblings.
		ActivityController<ContentActivity> viewer = open("1102",
				Arrays.asList(content("1101", "110", "pdf"), content("1102", "110", "HtmlEditor")));
		waitFor("click and view", () -> posted(from, "SaveContentClick").size() == 1 && posted(from, "SaveContentView").size() == 1);
		// Only the opened item, 1102, is posted, not its sibling 1101.
		assertEquals("[1102/101]", posted(from, "SaveContentClick").toString());
		assertEquals("[1102/101]", posted(from, "SaveContentView").toString());

		// Drives the full teardown; the test then waits for exactly one time-spent row.
		viewer.pause().stop().destroy();
		waitFor("time spent", () -> posted(from, "SaveContentTimeSpent").size() == 1);
		assertEquals("[1102/101]", posted(from, "SaveContentTimeSpent").toString());
		// Zero queued rows shows the server accepted every event.
		assertEquals(0, db.getTotalRecordCountFromAllTable());
	}

	@Test
	public void eventsTheServerRefusesOrCannotGetAreQueued() throws Exception {
		int from = server.analytics().size();
		new AnalyticContentEmailAsyncTask(content("1201", "120", "Photo")).execute();
		waitFor("e-mail posted", () -> posted(from, "SaveContentEmail").size() == 1);
		assertEquals("[1201/101]", posted(from, "SaveContentEmail").toString());

		// Content the server doesn't know: it answers an empty data array.
		new AnalyticContentClickAsyncTask(content("9999", "120", "Photo")).execute();
		new AnalyticContentEmailAsyncTask(content("9998", "120", "Photo")).execute();
		// The two tasks run side by side; the wait polls both tables until each holds its id.
		waitFor("queued", () -> queued(OfflineAnalyticsDBHelper.TBL_CONTENT_CLICKED).contains("ContentID=\"9999\"")
				&& queued(OfflineAnalyticsDBHelper.TBL_CONTENT_EMAIL).contains("ContentID=\"9998\""));

		// Offline, the viewer queues its click and view instead of posting them.
		goOffline();
		// The asserts follow setup directly, so the viewer must queue its events while it starts.
		open("1102", Arrays.asList(content("1102", "110", "HtmlEditor")));
		assertTrue(queued(OfflineAnalyticsDBHelper.TBL_CONTENT_CLICKED).contains("CollectionId=\"110\" ContentID=\"1102\""));
		assertTrue(queued(OfflineAnalyticsDBHelper.TBL_CONTENT_VIEW).contains("CollectionId=\"110\" ContentID=\"1102\""));
		// Four rows: the refused click and e-mail, plus the offline click and view.
		assertEquals(4, db.getTotalRecordCountFromAllTable());
	}
}
