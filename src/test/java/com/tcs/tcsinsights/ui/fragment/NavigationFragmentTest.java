/*
 * Tests the navigation drawer in Home, in a collection screen and on its own. signIn prepares a
 * first-start sign-in with an industry chosen. openHome runs Splash until it hands over to Home,
 * then waits until the needed response is cached on disk, and tapGroup clicks a header as the list
 * would. The first test likes an item and unlikes it in finally, so the server's likes are put
 * back even when an assertion fails. The last test builds the drawer adapter directly to check
 * that a recycled child row drops its selected mark.
 */
package com.tcs.tcsinsights.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.ui.ContentActivity;
import com.tcs.tcsinsights.ui.ContentInteraction;
import com.tcs.tcsinsights.ui.HomeActivity;
import com.tcs.tcsinsights.ui.SecondLevelActivity;
import com.tcs.tcsinsights.ui.login.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NavigationFragmentTest extends AppTestBase {

	private static void signIn(String industryId) throws Exception {
		// Splash's prefetch reads the industries in memory, so they are there before it runs; with
		// "remember me" off while they load they are not cached, and Splash still goes the first-start way
		AppPreferences.putBoolean("key_remember_me", false);
		loadIndustries();
		signInRemembered();
		// The industry id goes into default preferences after sign-in; the tests pass "1" or "2"
		// to get different drawers.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("selected_industry_id", industryId).commit();
	}

	/** Starts the app and opens Home once the category (or, for null, the industry list) is cached. */
	private static HomeActivity openHome(String category) throws Exception {
		SplashActivity splash = start(SplashActivity.class, new Intent());
		// Splash's intent to Home is captured, but Home is started only after the wait, so the
		// response is already cached when it starts.
		Intent toHome = waitForStart(splash, HomeActivity.class);
		// A null category waits on the industry collection details URL, and any other value waits
		// on that category's content details for the current user.
		final String url = category == null ? AppService.getAppService().getUrlBuilder().getIndustryCollectionDetailsUrl()
				: AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(category, AppService.getAppService().getUserId());
		waitFor(url + " cached", () -> Hardware.getResponseFromFile(url, RuntimeEnvironment.getApplication()) != null);
		return start(HomeActivity.class, toHome);
	}

	private static void tapGroup(ExpandableListView tree, int group) {
		ExpandableListAdapter adapter = tree.getExpandableListAdapter();
		// A header click needs its flat position, worked out from the packed group position, and
		// the view comes from the adapter so the click carries a real row.
		tree.performItemClick(adapter.getGroupView(group, false, null, tree),
				tree.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
	}

	private static void like(String contentId, String collectionId, boolean on) {
		// The array lets the callback set the flag; the wait ends only when the call reports true,
		// so a failed like times out.
		final boolean[] done = new boolean[1];
		if (on) {
			new ContentInteraction().favouriteContent(contentId, collectionId, ok -> done[0] = ok);
		} else {
			new ContentInteraction().unfavouriteContent(contentId, collectionId, ok -> done[0] = ok);
		}
		waitFor("like " + on, () -> done[0]);
	}

	@Test
	public void drawerShowsCountsAndCollectionsAndOpensThem() throws Exception {
		signIn("1");
		like("1103", "110", true);
		try {
			final HomeActivity home = openHome("110");
			int likes = 0;
			// The expected count is this user's likes counted from the server's records, not a
			// fixed number.
			for (JSONObject f : server.favourites()) {
				likes += f.optInt("UserId") == server.userId() ? 1 : 0;
			}
			final String expected = String.valueOf(likes);
			waitFor("the likes count", () -> ((TextView) home.findViewById(R.id.tvFavouriteCount)).getText().toString().equals(expected));
			// No downloads were stored in this test, so the count must read 0.
			assertEquals("0", ((TextView) home.findViewById(R.id.tvDownloadCount)).getText().toString());

			// Headers: the industry's featured, middle and bottom collections; a collection child under its header.
			ExpandableListView tree = (ExpandableListView) home.findViewById(R.id.elvNavigationDrawer);
			ExpandableListAdapter adapter = tree.getExpandableListAdapter();
			assertEquals(7, adapter.getGroupCount());
			// The child is parsed from its toString, so drawer children must print as JSON with a
			// Title.
			assertEquals("Annual Studies", new JSONObject(adapter.getChild(0, 0).toString()).getString("Title"));
			tree.expandGroup(0);
			// A child click opens SecondLevelActivity and leaves Home open, unlike the header
			// tapped in the collection's drawer below, which finishes the collection.
			tree.performItemClick(adapter.getChildView(0, 0, true, null, tree),
					tree.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
			Intent child = waitForStart(home, SecondLevelActivity.class);
			assertFalse("Home stays under the opened collection", home.isFinishing());

			final SecondLevelActivity collection = start(SecondLevelActivity.class, child);
			// The collection's list fills later, so the test waits for an adapter before counting
			// rows.
			waitFor("the child's items", () -> ((ListView) collection.findViewById(R.id.list)).getAdapter() != null);
			ListView list = (ListView) collection.findViewById(R.id.list);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Risk Benchmark Study", ((TextView) list.getAdapter().getView(0, null, list)
					.findViewById(R.id.tvCollectionDescryption)).getText().toString());

			// A header in the collection's own drawer replaces it with that collection.
			tapGroup((ExpandableListView) collection.findViewById(R.id.elvNavigationDrawer), 1);
			Intent header = waitForStart(collection, SecondLevelActivity.class);
			assertEquals("120", header.getStringExtra("key_id"));
			assertTrue(header.getBooleanExtra("key_navigation_group_clicked", false));
			assertTrue(collection.isFinishing());
		} finally {
			// Runs even when an assertion fails, so the server is left without this like.
			like("1103", "110", false);
		}
	}

	@Test
	public void aContentHeaderOpensTheViewerWithItsItem() throws Exception {
		signIn("2");
		HomeActivity home = openHome(null);
		final ExpandableListView tree = (ExpandableListView) home.findViewById(R.id.elvNavigationDrawer);
		// Industry 2 has eight headers, and reaching that count means its data has loaded.
		waitFor("the industry's headers", () -> tree.getExpandableListAdapter().getGroupCount() == 8);
		// Header 7 holds content and not a collection, so tapping it opens ContentActivity, whose
		// web view must get the item's HTML.
		tapGroup(tree, 7);
		final Activity viewer = start(ContentActivity.class, waitForStart(home, ContentActivity.class));
		// The viewer loads its HTML later, so the wait needs both the web view and a
		// loadDataWithBaseURL call.
		waitFor("the item's HTML", () -> viewer.findViewById(R.id.webview) != null
				&& shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data
				.contains("Personal offers beat points."));
	}

	@Test
	public void aChildRowRecycledForAnotherChildLosesTheSelectedTick() throws Exception {
		JSONObject header = new JSONObject().put("Title", "Case Studies");
		HashMap<JSONObject, List<JSONObject>> children = new HashMap<>();
		children.put(header, List.of(new JSONObject().put("Title", "Retail Banking"), new JSONObject().put("Title", "Grocery")));
		// One header, two children, and a selected list holding only Retail Banking, so child 0 is
		// the only one ticked.
		ExpandableListAdapter drawer = new com.tcs.tcsinsights.adapters.ExpandableListAdapter(RuntimeEnvironment.getApplication(),
				List.of(header), children, null, null, new ArrayList<>(List.of("Retail Banking")));
		View row = drawer.getChildView(0, 0, false, null, null);
		assertEquals(View.VISIBLE, row.findViewById(R.id.imgCollectionSellected).getVisibility());
		// Passing row as the convertView makes the adapter reuse it for Grocery, and the tick must
		// be hidden again.
		drawer.getChildView(0, 1, false, row, null);
		assertEquals(View.GONE, row.findViewById(R.id.imgCollectionSellected).getVisibility());
	}
}
