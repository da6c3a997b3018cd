/*
 * Runs searches from the Home drawer, from inside a collection, and by starting the search screen
 * directly with a query, then reads the result titles row by row. search types into the box and
 * fires the search key. results waits until the list has an adapter or the no-result label shows,
 * and titles builds each row to read its title. The expected title order checks sorting. Clicks
 * check that a content row opens the PDF viewer and a collection row opens a sub-collection.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.UserJobsTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class SearchTest extends UserJobsTestBase {

	/** Types the query into the drawer's search box and presses the keyboard's search key. */
	private static SearchActivity search(Activity from, String query) {
		EditText box = (EditText) from.findViewById(R.id.etSearch);
		box.setText(query);
		// IME_ACTION_SEARCH acts as the keyboard's search key; the Intent it starts is then
		// started as a real screen.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		return start(SearchActivity.class, waitForStart(from, SearchActivity.class));
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		// Each row is built with a null convertView, so every row is inflated afresh and titles
		// come out in adapter order.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			titles.add(((TextView) row.findViewById(R.id.tvSearchTitle)).getText().toString());
		}
		return titles;
	}

	private static ListView results(SearchActivity search) {
		ListView list = (ListView) search.findViewById(R.id.lvSearch);
		// Either condition ends the wait, an adapter for results or the visible no-result label,
		// so one helper serves both outcomes.
		waitFor("the results", () -> list.getAdapter() != null || search.findViewById(R.id.tvNoSearchResult).getVisibility() == View.VISIBLE);
		return list;
	}

	@Test
	public void homeSearchListsEverythingNewestFirstAndOpensAnItem() throws Exception {
		signInRemembered();
		HomeActivity home = start(HomeActivity.class, new Intent());
		SearchActivity search = search(home, "outlook");
		// A Home search carries mode 0, while the collection search below carries the collection
		// id instead.
		assertEquals(0, search.getIntent().getIntExtra("search_mode", -1));
		ListView list = results(search);
		// Newest first puts the 2015 Update ahead of the older Outlook.
		assertEquals(List.of("Digital Banking Outlook 2015 Update", "Digital Banking Outlook"), titles(list));

		// Row 1 is the older Digital Banking Outlook, whose id 1101 is expected in the viewer
		// Intent.
		list.getAdapter().getView(1, null, list).performClick();
		Intent open = waitForStart(search, MuPDFActivity.class);
		assertEquals("1101", open.getStringExtra("key_id"));
	}

	@Test
	public void collectionSearchStaysInsideTheCollectionAndOpensASubCollection() throws Exception {
		signInRemembered();
		Intent intent = new Intent(app(), SecondLevelActivity.class).putExtra("key_id", "140")
				.putExtra("key_collection_name", "Case Studies").putExtra("mode", 1);
		SecondLevelActivity collection = start(SecondLevelActivity.class, intent);
		SearchActivity search = search(collection, "retail");
		assertEquals("140", search.getIntent().getStringExtra("key_collection_id"));
		ListView list = results(search);
		// Only items of collection 140 appear; row 2, Retail Banking, is a sub-collection and
		// opens SecondLevelActivity with id 141.
		assertEquals(List.of("Retail Bank Onboarding", "Retail Bank Launch Event", "Retail Banking"), titles(list));

		list.getAdapter().getView(2, null, list).performClick();
		assertEquals("141", waitForStart(search, SecondLevelActivity.class).getStringExtra("key_id"));
	}

	@Test
	public void noMatchSaysNoResult() throws Exception {
		signInRemembered();
		Intent intent = new Intent(app(), SearchActivity.class).putExtra("search_query", "zebra").putExtra("search_mode", 0);
		SearchActivity search = start(SearchActivity.class, intent);
		// This only waits; the checks then need the label shown and the list hidden.
		results(search);
		assertEquals(View.VISIBLE, search.findViewById(R.id.tvNoSearchResult).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.lvSearch).getVisibility());
	}

	@Test
	public void aResultWhoseTimeTheListCannotReadLeavesTheRestListed() throws Exception {
		signInRemembered();
		// Mobile Wallets Explained, found first, was modified on a whole second, written without milliseconds
		Intent intent = new Intent(app(), SearchActivity.class).putExtra("search_query", "mobile").putExtra("search_mode", 0);
		// Only a later match is checked, so the test passes as long as one unreadable time does
		// not stop the rest from being listed.
		assertTrue(titles(results(start(SearchActivity.class, intent))).contains("Retail Bank Launch Event"));
	}
}
