/*
 * Drives private folders end to end against the test server: creating one from My Folder or from
 * an item's briefcase, adding content, showing it in its tab and deleting it. Results are checked
 * in the server's own records, with server.folders() for collections and server.mappings() for
 * item-to-folder links, and not on the screens alone. Titles carry System.nanoTime(), so folders
 * left on the server by earlier runs cannot match. My Folder is opened on Tabposition 0, and a
 * created folder hangs under a root collection whose ParentCollectionId is 0.
 */
package com.tcs.tcsinsights.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.UserJobsTestBase;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.ui.CreatePrivateFolderActivity;
import com.tcs.tcsinsights.ui.PreviewActivity;
import com.tcs.tcsinsights.ui.PrivatePresentationActivity;
import com.tcs.tcsinsights.ui.settings.MyListContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

public class MyFolderTest extends UserJobsTestBase {

	/**
	 * Linear search of the server's folders by title that returns null when none matches, which
	 * the delete step relies on.
	 */
	private JSONObject folder(String title) {
		for (JSONObject f : server.folders()) {
			if (title.equals(f.optString("Title"))) {
				return f;
			}
		}
		return null;
	}

	private static MyListContainerActivity folders(Intent intent) {
		// Tabposition 0 selects the My Folder tab; putExtra changes and returns the intent it is
		// given, so a reused intent carries the extra too.
		return start(MyListContainerActivity.class, intent.putExtra("Tabposition", 0));
	}

	@Test
	public void folderIsCreatedFilledPresentedAndDeleted() throws Exception {
		signInRemembered();
		// The nanoTime suffix makes the title unique, so folder(title) finds only this run's
		// folder.
		String title = "Pitch " + System.nanoTime();

		// create, from My Folder's "+"
		MyListContainerActivity lists = folders(new Intent());
		click(lists, R.id.imgbtnAddFolder);
		// "+" starts the create screen for a result; keeping that request lets the test hand the
		// result back later.
		ShadowActivity.IntentForResult request = shadowOf(lists).getNextStartedActivityForResult();
		assertEquals(CreatePrivateFolderActivity.class.getName(), request.intent.getComponent().getClassName());
		CreatePrivateFolderActivity create = start(CreatePrivateFolderActivity.class, request.intent);
		((EditText) create.findViewById(R.id.etFolderTitle)).setText(title);
		click(create, R.id.tvCreate);
		waitFor("the folder", create::isFinishing);
		assertEquals("Folder Created Successfully", toast());
		JSONObject created = folder(title);
		// The new folder's parent must be a root, that is, its own ParentCollectionId is 0; get()
		// throws if no folder has the parent's Id.
		JSONObject root = server.folders().stream().filter(f -> f.optInt("Id") == created.optInt("ParentCollectionId")).findFirst().get();
		assertEquals(0, root.optInt("ParentCollectionId"));
		assertTrue(created.optString("Thumbnail").startsWith("FolderImages/"));

		// My Folder reloads its folders when the create screen returns
		shadowOf(lists).receiveResult(request.intent, shadowOf(create).getResultCode(), null);
		// Getting the result makes My Folder start itself again, and that restart intent is kept
		// to reopen the screen below.
		Intent reopened = waitForStart(lists, MyListContainerActivity.class);
		waitFor("the new folder listed", () -> Globals.getInstance().getFolderCollectionList().toString().contains(title));
		// My Folder stored the root it found, so it stops asking (and restarting), and "+" makes a folder in it
		MyListContainerActivity found = folders(reopened);
		click(found, R.id.imgbtnAddFolder);
		assertEquals(1, waitForStart(found, CreatePrivateFolderActivity.class).getIntExtra("launch_mode", 0));

		// add an item to it, from Preview's briefcase
		Intent preview = new Intent(app(), PreviewActivity.class).putExtra("ContentJSON", content("2411").toString());
		// onBriefcaseButtonClick is called directly with a null view, so the handler must not
		// depend on its argument.
		PreviewActivity previewActivity = start(PreviewActivity.class, preview);
		previewActivity.onBriefcaseButtonClick(null);
		PrivatePresentationActivity add = start(PrivatePresentationActivity.class,
				waitForStart(previewActivity, PrivatePresentationActivity.class));
		ListView choices = (ListView) add.findViewById(R.id.myList);
		waitFor("the folder list", () -> choices.getAdapter() != null && choices.getAdapter().getCount() > 0);
		// Each row's folder name is compared with the title; the last match wins, and -1 remains
		// when none matches, which would make the row click fail.
		int row = -1;
		for (int i = 0; i < choices.getAdapter().getCount(); i++) {
			View v = choices.getAdapter().getView(i, null, choices);
			row = title.equals(((TextView) v.findViewById(R.id.tvFolderName)).getText().toString()) ? i : row;
		}
		// Selecting the row and tapping add must create a server mapping from the new folder's Id
		// to content 2411.
		choices.performItemClick(choices.getAdapter().getView(row, null, choices), row, row);
		click(add, R.id.tvAddToSelectedFolder);
		waitForToast("Content successfully added");
		assertTrue(add.isFinishing());
		assertTrue(server.mappings().stream().anyMatch(m -> m.optInt("CollectionId") == created.optInt("Id") && m.optInt("ContentId") == 2411));

		// present it: its tab lists the item, which opens in the viewer
		MyListContainerActivity shown = folders(reopened);
		ListView items = (ListView) shown.findViewById(R.id.lvMyFolderContent);
		TextView none = (TextView) shown.findViewById(R.id.tvNoContent);
		// The first folder shows either a list or the empty-folder text, and either one means its
		// load finished before another tab is chosen.
		waitFor("the first folder's items", () -> items.getAdapter() != null || "No content in this folder.".equals(none.getText().toString()));
		ArrayList<String> list = Globals.getInstance().getFolderCollectionList();
		int tab = -1;
		for (int i = 0; i < list.size(); i++) {
			// Tabs follow the order of getFolderCollectionList, so the index of the entry with
			// this title is the llFolderLayout child to click.
			tab = title.equals(Content.getTitle(new JSONObject(list.get(i)))) ? i : tab;
		}
		// The first adapter is kept so the wait below can see the chosen folder's adapter replace
		// it; waiting on the count alone could pass on the old list.
		final Object firstFolders = items.getAdapter();
		((LinearLayout) shown.findViewById(R.id.llFolderLayout)).getChildAt(tab).performClick();
		waitFor("the folder's items", () -> items.getVisibility() == View.VISIBLE && items.getAdapter() != firstFolders
				&& items.getAdapter().getCount() == 1);
		// A null view is enough for the list's item click, which opens MuPDFActivity with the
		// content id as key_id.
		items.performItemClick(null, 0, 0);
		Intent open = waitForStart(shown, MuPDFActivity.class);
		assertEquals("2411", open.getStringExtra("key_id"));

		// delete it with the trash button
		click(shown, R.id.imgbtnTrash);
		waitForToast("Deleted successfully");
		// The trash button deletes the folder shown; folder(title) must return null and no mapping
		// may still point to its Id.
		assertEquals(null, folder(title));
		assertFalse(server.mappings().stream().anyMatch(m -> m.optInt("CollectionId") == created.optInt("Id")));
	}

	@Test
	public void newFolderMadeFromAnItemHoldsThatItem() throws Exception {
		signInRemembered();
		Intent preview = new Intent(app(), PreviewActivity.class).putExtra("ContentJSON", content("2101").toString());
		PreviewActivity previewActivity = start(PreviewActivity.class, preview);
		previewActivity.onBriefcaseButtonClick(null);
		Intent next = waitForStart(previewActivity, PrivatePresentationActivity.class);
		Activity from = start(PrivatePresentationActivity.class, next);
		// the user's first folder opens the create screen straight away, later ones from "New folder"
		waitFor("the folder check", () -> from.isFinishing() || from.findViewById(R.id.llProgressLayout).getVisibility() == View.GONE);
		// Either path ends in the create screen, so it is waited for in the same way afterwards.
		if (!from.isFinishing()) {
			click(from, R.id.btnNewFolder);
		}
		CreatePrivateFolderActivity create = start(CreatePrivateFolderActivity.class, waitForStart(from, CreatePrivateFolderActivity.class));
		// The title box is already filled with the item's title.
		assertEquals("Omnichannel Retail Study", ((EditText) create.findViewById(R.id.etFolderTitle)).getText().toString());
		// The highest Id is taken before creating, so the new folder is the first one above it
		// that has a parent; orElse(0) covers a server with no folders.
		int newest = server.folders().stream().mapToInt(f -> f.optInt("Id")).max().orElse(0);
		click(create, R.id.tvCreate);
		waitFor("the folder", create::isFinishing);
		assertEquals("Added Successfully", toast());
		JSONObject made = server.folders().stream().filter(f -> f.optInt("Id") > newest && f.optInt("ParentCollectionId") != 0).findFirst().get();
		assertEquals("Omnichannel Retail Study", made.optString("Title"));
		// The mapping must pair the new folder with content 2101 and ContentTypeId 3.
		assertTrue(server.mappings().stream().anyMatch(m -> m.optInt("CollectionId") == made.optInt("Id") && m.optInt("ContentId") == 2101
				&& m.optInt("ContentTypeId") == 3));
	}

	@Test
	public void aOneWordTitleTheServerRefusesCanBeTriedAgain() throws Exception {
		signInRemembered();
		// the folder root kept on the device is not one the server gives this user
		Intent intent = new Intent(app(), CreatePrivateFolderActivity.class).putExtra("launch_mode", 1)
				.putExtra("user_folder_collection_id", 140).putExtra("call_from_my_folder", true);
		CreatePrivateFolderActivity create = start(CreatePrivateFolderActivity.class, intent);
		((EditText) create.findViewById(R.id.etFolderTitle)).setText("Q".repeat(60));
		// Sixty repeated letters make one long word, and with root 140 the server refuses; the
		// screen must show the failure and stay open.
		click(create, R.id.tvCreate);
		waitForToast("Failed in adding, Please try again");
		assertFalse(create.isFinishing());
		// A second tap must be taken up again and show the creating message, so a failure does not
		// leave the button ignored.
		click(create, R.id.tvCreate);
		assertEquals("Creating folder, Please wait", toast());
	}
}
