/*
 * Reads a collection and one of its photos online, then turns the network off and opens both again
 * from what the first pass stored. Rows are counted through rows, and the photo's download is
 * awaited through the database manager. Before going offline, the cached detail reply is rewritten
 * pretty-printed, so the offline read must handle a file spread over many lines. The offline
 * viewer must not finish and must load HTML whose image points at a local downloaded file.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Job 28: with "remember me" on, a collection read once and a file downloaded once open with the network off. */
public class OfflineReadingTest extends AppTestBase {

	/**
	 * A list with no adapter yet counts as zero rows, so waitFor can poll before the data arrives
	 * instead of failing on null.
	 */
	private static int rows(SecondLevelActivity level) {
		ListView list = (ListView) level.findViewById(R.id.list);
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	@Test
	public void collectionAndDownloadedPhotoOpenAgainOffline() throws Exception {
		signInRemembered();
		Intent collection = new Intent(RuntimeEnvironment.getApplication(), SecondLevelActivity.class)
				.putExtra("key_id", "120").putExtra("key_collection_name", "Global Trends").putExtra("mode", 2);

		SecondLevelActivity level = start(SecondLevelActivity.class, collection);
		waitFor("the collection", () -> rows(level) == 2);
		((ListView) level.findViewById(R.id.list)).performItemClick(null, 0, 0);
		Intent photo = waitForStart(level, ContentActivity.class);
		assertEquals("1201", photo.getStringExtra("key_id"));
		// setup takes the viewer through its lifecycle, which starts the download awaited on the
		// next line.
		Robolectric.buildActivity(ContentActivity.class, photo).setup();
		waitFor("the photo downloaded", () -> AppService.getAppService().getDatabaseManager().isDownloadPresent("1201"));

		// a reply cached as the server may send it, over several lines, is read back whole
		String detail = AppService.getAppService().getUrlBuilder().getContentDownloadUrl("1201");
		// toString(2) re-serialises the cached JSON with an indent of two, and the result is
		// written back under the same URL.
		Hardware.writeResponseToFile(new JSONObject(Hardware.getResponseFromFile(detail, level)).toString(2), detail, level);
		goOffline();
		// The collection, started again offline, must still show the same two rows it showed
		// online.
		assertEquals(2, rows(start(SecondLevelActivity.class, collection)));
		ContentActivity viewer = Robolectric.buildActivity(ContentActivity.class, photo).setup().get();
		assertFalse(viewer.isFinishing());
		String shown = shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("<img src=\"file://") && shown.contains("download/"));
	}
}
