/*
 * Checks the likes list. A like is made through ContentInteraction, Home's drawer count icon opens
 * the list container on tab 1, and a row opens the viewer with the item's id and type. The list
 * screen is built with an ActivityController, so the test can pause and resume it and watch the
 * refetch that follows fail without breaking the rows already shown.
 */
package com.tcs.tcsinsights.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.UserJobsTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.model.CollectionItem;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.ui.ContentActivity;
import com.tcs.tcsinsights.ui.ContentInteraction;
import com.tcs.tcsinsights.ui.HomeActivity;
import com.tcs.tcsinsights.ui.settings.MyListContainerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class MyLikesTest extends UserJobsTestBase {

	/**
	 * Returns the first row whose tvTitle equals the title, or -1; each row is inflated through
	 * getView, so it reads what the adapter would display.
	 */
	private static int rowOf(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			TextView tv = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tvTitle);
			if (title.equals(tv.getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void drawerLikesIconListsTheLikeAndOpensIt() throws Exception {
		signInRemembered();
		// done[0] records that the callback ran and done[1] holds its status, so the wait also
		// ends on failure and the assertion then reports it.
		final boolean[] done = new boolean[2];
		new ContentInteraction().favouriteContent("2201", "220", status -> {
			done[0] = true;
			done[1] = status;
		});
		waitFor("the like", () -> done[0]);
		assertTrue(done[1]);

		HomeActivity home = start(HomeActivity.class, new Intent());
		// The drawer works from Globals' favourite list, so the test waits until that list holds
		// 2201 before tapping the count.
		waitFor("the drawer's likes", () -> {
			for (CollectionItem c : Globals.getInstance().getfavouriteList()) {
				if (c.getContentId() == 2201) {
					return true;
				}
			}
			return false;
		});
		click(home, R.id.imgFavouriteCount);
		Intent next = waitForStart(home, MyListContainerActivity.class);
		assertEquals(1, next.getIntExtra("Tabposition", -1));

		ActivityController<MyListContainerActivity> controller = Robolectric.buildActivity(MyListContainerActivity.class, next).setup();
		MyListContainerActivity lists = controller.get();
		ListView list = (ListView) lists.findViewById(R.id.lvMyFavourite);
		int row = rowOf(list, "Store of Tomorrow");
		assertTrue(row >= 0);
		list.performItemClick(null, row, row);
		Intent open = waitForStart(lists, ContentActivity.class);
		assertEquals("2201", open.getStringExtra("key_id"));
		assertEquals("Video", open.getStringExtra("key_type"));

		// Back on the list it is fetched again; when that fails, its dialog goes and the rows still open.
		AppService.getAppService().setAPIHost("https://localhost:1/docs_api");
		// Pausing and resuming starts the refetch; the latest dialog must close after the failure,
		// and the rows already loaded must still open the viewer.
		controller.pause().resume();
		final Dialog wait = ShadowDialog.getLatestDialog();
		waitFor("the dialog to close", () -> !wait.isShowing());
		list.performItemClick(null, row, row);
		assertEquals("2201", waitForStart(lists, ContentActivity.class).getStringExtra("key_id"));
	}
}
