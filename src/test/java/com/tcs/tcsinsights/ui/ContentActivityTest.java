/*
 * Opens items of each kind the viewer handles (zip, photo, video, feed and office document) from
 * collection lists served by the test server. It then checks what ContentActivity shows, stores
 * and reports. tapRow turns a list tap into the intent the app would start, and each test launches
 * that intent itself. kinds reads only the analytics the server received after a given count, so
 * earlier rows don't count. Downloads and analytics posts run in the background, so each check
 * waits on its visible effect.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.db.DatabaseManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentActivityTest extends AppTestBase {

	/** The viewer the app starts when the row with this title is tapped. */
	private static Intent tapRow(ListView list, String title) {
		int i = rowTitled(list, title);
		// The adapter builds the row view fresh, so a row off screen can be tapped too. Position
		// and id are both i.
		list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
		return waitForStart((Activity) list.getContext(), ContentActivity.class);
	}

	private static List<String> kinds(int contentId, int from) {
		List<String> kinds = new ArrayList<>();
		List<JSONObject> rows = server.analytics();
		// Rows before index from are skipped, so only the test's own actions are counted; with
		// from 5, the first five rows are ignored.
		for (JSONObject row : rows.subList(from, rows.size())) {
			if (row.optInt("ContentId") == contentId) {
				kinds.add(row.optString("Kind"));
			}
		}
		return kinds;
	}

	private static WebView webView(Activity viewer) {
		return (WebView) viewer.findViewById(R.id.webview);
	}

	@Test
	public void aZipIsDownloadedShownCountedListedWithItsSiblingsAndDeleted() throws Exception {
		signInRemembered();
		int before = server.analytics().size();
		Intent open = tapRow(openCollection("150", "Solutions"), "Wealth Platform Tour");
		ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class, open).setup();
		final ContentActivity viewer = controller.get();
		// The zip is downloaded and unpacked before its page loads, so the wait ends only once
		// some URL has been loaded.
		waitFor("the unpacked page", () -> webView(viewer) != null && shadowOf(webView(viewer)).getLastLoadedUrl() != null);
		assertTrue(shadowOf(webView(viewer)).getLastLoadedUrl().endsWith("/Index.html"));
		assertTrue(AppService.getAppService().getDatabaseManager().isDownloadPresent("1501"));
		// One open posts three analytics kinds for the item. containsAll allows other kinds and
		// any order.
		waitFor("click, view and download posted", () -> kinds(1501, before).containsAll(
				List.of("SaveContentClick", "SaveContentView", "SaveContentDownload")));

		// The side buttons are wired on a first open, and the flipper lists the sibling.
		assertTrue(viewer.findViewById(R.id.imgFavourite).hasOnClickListeners());
		TextView sibling = (TextView) viewer.findViewById(R.id.tvBottomFlipperTwo);
		assertEquals("Trade Finance Demo", sibling.getText().toString());
		sibling.performClick();
		// The sibling opens a new viewer for 1502, identified by its key_id extra.
		assertEquals("1502", waitForStart(viewer, ContentActivity.class).getStringExtra("key_id"));

		// Delete removes the download at once. Time spent is posted only as the viewer goes
		// through pause, stop and destroy.
		click(viewer, R.id.imgDelete);
		assertFalse(AppService.getAppService().getDatabaseManager().isDownloadPresent("1501"));
		controller.pause().stop().destroy();
		waitFor("time spent posted", () -> kinds(1501, before).contains("SaveContentTimeSpent"));
	}

	@Test
	public void aPhotoAndAVideoShowInTheirViews() throws Exception {
		signInRemembered();
		final ContentActivity photo = start(ContentActivity.class, tapRow(openCollection("120", "Global Trends"), "Branch of the Future"));
		waitFor("the photo", () -> webView(photo) != null && shadowOf(webView(photo)).getLastLoadDataWithBaseURL() != null);
		// A photo is shown as HTML data with an img tag pointing at the local file, loaded with a
		// base URL rather than as a URL.
		assertTrue(shadowOf(webView(photo)).getLastLoadDataWithBaseURL().data.contains("<img src=\"file://"));

		final ContentActivity video = start(ContentActivity.class, tapRow(openCollection("150", "Solutions"), "Trade Finance Demo"));
		waitFor("the video", () -> video.findViewById(R.id.VideoView) != null
				&& video.findViewById(R.id.VideoView).getVisibility() == View.VISIBLE);
		// The video plays from its downloaded path, which ends in clip.mp4.
		assertTrue(shadowOf((VideoView) video.findViewById(R.id.VideoView)).getVideoURIString().endsWith("clip.mp4"));
	}

	@Test
	public void anItemIsStoredUnderItsOwnRootWhereverItSitsInItsList() throws Exception {
		signInRemembered();
		DatabaseManager db = AppService.getAppService().getDatabaseManager();
		ListView items = openCollection("150", "Solutions");
		// My Likes and My Folder send their items in list order, the opened one anywhere among them
		Intent video = tapRow(items, "Trade Finance Demo");
		// The "key" extra is the list of item JSON strings the viewer moves through. Reversing it
		// shifts the opened item's position; the download must still be stored under 1502's own
		// root.
		ArrayList<String> list = video.getStringArrayListExtra("key");
		Collections.reverse(list);
		start(ContentActivity.class, video.putStringArrayListExtra("key", list));
		waitFor("the video's download", () -> db.isDownloadPresent("1502"));
		assertTrue(db.isDownloadPresentOnRootContentId("1502"));

		// an item that names no root is its own root
		Intent zip = tapRow(items, "Wealth Platform Tour");
		list = new ArrayList<>();
		for (String item : zip.getStringArrayListExtra("key")) {
			JSONObject o = new JSONObject(item);
			// Removing RootContentId from every item makes the lookup fall back to the item's own
			// id, 1501.
			o.remove("RootContentId");
			list.add(o.toString());
		}
		start(ContentActivity.class, zip.putStringArrayListExtra("key", list));
		waitFor("the zip's download", () -> db.isDownloadPresent("1501"));
		assertTrue(db.isDownloadPresentOnRootContentId("1501"));
	}

	@Test
	public void aZipWhosePageIsInAFolderShowsThatPage() throws Exception {
		signInRemembered();
		final ContentActivity viewer = start(ContentActivity.class, tapRow(openCollection("130", "TCS Perspectives"), "Interactive Rate Explorer"));
		waitFor("the unpacked page", () -> webView(viewer) != null && shadowOf(webView(viewer)).getLastLoadedUrl() != null);
		String url = shadowOf(webView(viewer)).getLastLoadedUrl();
		// A zip whose index page sits in nested folders loads that page from its nested path.
		assertTrue(url, url.endsWith("explorer/rates/Index.html"));
	}

	@Test
	public void aFeedListsItsItemsAndAnInternalItemShowsItsLink() throws Exception {
		signInRemembered();
		final ContentActivity feed = start(ContentActivity.class, tapRow(openCollection("160", "Events"), "Event Updates"));
		assertTrue(feed.findViewById(R.id.imgFavourite).hasOnClickListeners());
		// The feed's items arrive after the screen is up, so the wait is on the adapter appearing.
		waitFor("the feed's items", () -> ((ListView) feed.findViewById(R.id.list)).getAdapter() != null);
		ListView items = (ListView) feed.findViewById(R.id.list);
		assertEquals(2, items.getAdapter().getCount());
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("Banking Summit Opens", ((TextView) row.findViewById(R.id.tvCollectionDescryption)).getText().toString());
		// Tapping an internal feed item opens another viewer, which loads the item's page from the
		// resource host.
		items.performItemClick(row, 0, 0);

		final ContentActivity internal = start(ContentActivity.class, waitForStart(feed, ContentActivity.class));
		waitFor("the item's link", () -> webView(internal) != null && shadowOf(webView(internal)).getLastLoadedUrl() != null);
		assertEquals(server.resourceHost() + "/content/1611/page.html", shadowOf(webView(internal)).getLastLoadedUrl());
	}

	@Test
	public void anOfficeDocumentIsFetchedOnceAsItsPdfRendition() throws Exception {
		signInRemembered();
		Intent open = tapRow(openCollection("130", "TCS Perspectives"), "Core Banking Modernisation");
		final ContentActivity first = start(ContentActivity.class, open);
		waitFor("the download", () -> AppService.getAppService().getDatabaseManager().isDownloadPresent("1301"));
		// pdfUri points at the PDF rendition, brief.pdf, which is what gets downloaded for the
		// office item.
		assertTrue(first.pdfUri.toString().endsWith("brief.pdf"));
		// the rendition goes on to the PDF viewer, with this screen's intent
		waitFor("the PDF viewer", () -> first.isFinishing());
		// The PDF viewer receives the original item's id, 1301, and its type, MSWord.
		Intent pdf = waitForStart(first, MuPDFActivity.class);
		assertEquals("1301", pdf.getStringExtra("key_id"));
		assertEquals("MSWord", pdf.getStringExtra("key_type"));

		// Opening the same intent again finds the stored download, so the delete icon shows
		// without another fetch.
		ContentActivity again = start(ContentActivity.class, open);
		assertEquals("found on the device, no second download", View.VISIBLE, again.findViewById(R.id.imgDelete).getVisibility());
	}
}
