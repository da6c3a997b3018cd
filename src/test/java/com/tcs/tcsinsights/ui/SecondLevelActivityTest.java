/*
 * Opens collections as their openers do, through open, which puts the id, a fixed name, the
 * drawer-group flag and the mode into the Intent and waits for the list's adapter. titles reads
 * each row's description text in adapter order. sortBy clicks the sort button and picks an entry
 * from the latest alert dialog. The first test walks the four sort choices over collection 140 and
 * then waits for prefetched replies in the file cache. The second compares a featured page with a
 * drawer header. The third gives every image loader a path the host lacks and expects no cached
 * file.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.adapters.CollectionListAdapter;
import com.tcs.tcsinsights.adapters.FavouriteAdapter;
import com.tcs.tcsinsights.adapters.MyDownloadsAdapter;
import com.tcs.tcsinsights.adapters.MyFolderContentAdapter;
import com.tcs.tcsinsights.adapters.SearchAdapter;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class SecondLevelActivityTest extends AppTestBase {

	/** The collection opened with the extras its opener sends, once its list is shown. */
	private static SecondLevelActivity open(String id, int mode, boolean groupClicked) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondLevelActivity.class);
		intent.putExtra("key_id", id);
		intent.putExtra("key_collection_name", "a collection");
		intent.putExtra("key_navigation_group_clicked", groupClicked);
		intent.putExtra("mode", mode);
		final SecondLevelActivity collection = start(SecondLevelActivity.class, intent);
		// A set adapter is the sign the list is shown; before that, titles would hit a null
		// adapter.
		waitFor("the items of " + id, () -> ((ListView) collection.findViewById(R.id.list)).getAdapter() != null);
		return collection;
	}

	private static List<String> titles(SecondLevelActivity collection) {
		ListView list = (ListView) collection.findViewById(R.id.list);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// This view holds each item's title, as the assertions compare it with item titles.
			titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvCollectionDescryption))
					.getText().toString());
		}
		return titles;
	}

	private static void sortBy(SecondLevelActivity collection, int choice) {
		click(collection, R.id.btnSorting);
		// The latest alert dialog is the one the sort button just opened; clicking position choice
		// with id choice selects that sort.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		dialog.getListView().performItemClick(null, choice, choice);
	}

	@Test
	public void aMiddleCollectionListsAllItsLevelsSortsThemAndPrefetchesTheirDetails() throws Exception {
		signInRemembered();
		SecondLevelActivity collection = open("140", 2, false);
		assertEquals(List.of("Retail Bank Launch Event", "Retail Bank Onboarding", "Insurer Cuts Claims Time"), titles(collection));

		// Choice 2 sorts by title, giving Insurer, Retail Bank Launch, Retail Bank Onboarding,
		// with the label reading Title; choice 0 later restores the starting order.
		sortBy(collection, 2);
		assertEquals(List.of("Insurer Cuts Claims Time", "Retail Bank Launch Event", "Retail Bank Onboarding"), titles(collection));
		assertEquals("Title", ((TextView) collection.findViewById(R.id.tvSortType)).getText().toString());
		sortBy(collection, 1);
		assertEquals(List.of("Retail Bank Onboarding", "Retail Bank Launch Event", "Insurer Cuts Claims Time"), titles(collection));
		sortBy(collection, 3);
		assertEquals(List.of("Insurer Cuts Claims Time", "Retail Bank Launch Event", "Retail Bank Onboarding"), titles(collection));
		sortBy(collection, 0);
		assertEquals(List.of("Retail Bank Launch Event", "Retail Bank Onboarding", "Insurer Cuts Claims Time"), titles(collection));

		// Details of each item and the sub-collection's level are fetched into the cache.
		for (final String url : List.of(AppService.getAppService().getUrlBuilder().getContentDownloadUrl("1412"),
				AppService.getAppService().getUrlBuilder().getContentByLevelUrl("141", String.valueOf(server.userId())))) {
			// Each URL is polled until a cached reply exists: the detail of item 1412, and the
			// level of sub-collection 141 for this user.
			waitFor(url + " cached", () -> Hardware.getResponseFromFile(url, RuntimeEnvironment.getApplication()) != null);
		}
	}

	@Test
	public void aFeaturedPageKeepsItsOwnItemsAndADrawerHeaderItsDirectOnes() throws Exception {
		signInRemembered();
		// Featured page 111 in mode 1 lists only its own item, while header 110 opened with the
		// group flag lists its three direct items.
		assertEquals(List.of("Risk Benchmark Study"), titles(open("111", 1, false)));
		assertEquals(List.of("Digital Banking Outlook", "Payments at a Glance", "Digital Banking Outlook 2015 Update"),
				titles(open("110", 0, true)));
	}

	@Test
	public void aThumbnailTheHostLacksIsCachedByNoListNorThePreview() throws Exception {
		signInRemembered();
		Context app = RuntimeEnvironment.getApplication();
		ImageView view = new ImageView(app);
		String missing = "images/none/";
		// Threads alive before the calls are recorded, so only threads started afterwards are
		// joined.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		// Relative paths and one absolute path on the resource host are both tried; none of the
		// images exists there.
		new CollectionListAdapter(app, null, null, null).setImageAtURL(missing + "collection.png", view, null);
		new FavouriteAdapter(app, null, false).setImageAtURL(server.resourceHost() + "/" + missing + "like.png", view, null);
		new MyDownloadsAdapter(app, null, false).setImageAtURL(missing + "download.png", view, null);
		new MyFolderContentAdapter(app, null).setImageAtURL(missing + "folder.png", view, null);
		new SearchAdapter(app, null, null).setImageAtURL(missing + "search.png", view, null);
		Robolectric.buildActivity(PreviewActivity.class).get().setImageAtURL(missing + "preview.png", view, null);
		// each copies the image on a thread of its own
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Only new threads with the default Thread- name are joined, for up to 20000 ms each;
			// one still running after that is left, and the check runs anyway.
			if (!before.contains(t) && t.getName().startsWith("Thread-")) {
				t.join(20000);
			}
		}
		File cache = new File(Hardware.getContentPathForSDCard(AppService.getAppService().getUserId()));
		// The filter keeps names containing images_none. Arrays.toString gives "[]" for an empty
		// array but "null" for a folder that does not exist, so a missing cache folder fails too.
		assertEquals("[]", Arrays.toString(cache.list((folder, name) -> name.contains("images_none"))));
	}
}
