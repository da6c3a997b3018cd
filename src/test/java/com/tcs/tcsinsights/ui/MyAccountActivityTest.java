/*
 * Checks the account screen against state seeded just before it starts: the like and folder counts
 * are set in the Globals singleton, and one download row makes the library count read 1. Each link
 * is then tapped through tap, which returns the Intent that link started. The three list links all
 * open the same container. The loop checks that the tab index in the Intent and in Globals follows
 * the link's position in links (folder 0, likes 1, library 2), and that the folder list set in
 * Globals is forwarded as an extra.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.ui.settings.ChangeAccountPasswordActivity;
import com.tcs.tcsinsights.ui.settings.ChangeIndustryActivity;
import com.tcs.tcsinsights.ui.settings.MyListContainerActivity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 8: My account shows the signed-in user and the counts, and each link opens its screen. */
public class MyAccountActivityTest extends AppTestBase {

	/**
	 * Reads the text of the view with this id; a view that is not a TextView throws
	 * ClassCastException.
	 */
	private static String text(MyAccountActivity account, int id) {
		return ((TextView) account.findViewById(id)).getText().toString();
	}

	/** Taps the link on a fresh screen and returns the Intent it started. */
	private static Intent tap(int id, Class<?> expected) {
		// A new account screen is started for every tap, so each link is clicked on a screen in
		// its initial state.
		MyAccountActivity account = start(MyAccountActivity.class, new Intent());
		click(account, id);
		return waitForStart(account, expected);
	}

	@Test
	public void showsUserAndCountsAndEachLinkStartsItsScreen() throws Exception {
		signIn();
		// The drawer keeps the likes and folders it fetched in Globals; the library is read from download_table.
		Globals g = Globals.getInstance();
		g.setMyfavouriteCount(3);
		g.setMyFolderCount(2);
		// This single row in the download table is what makes the library count below read 1.
		AppService.getAppService().insertDownload("{\"Id\":\"1101\",\"ContentId\":\"1101\",\"Title\":\"Outlook\"}",
				"1101", "1", "brief.pdf", "1101");

		MyAccountActivity account = start(MyAccountActivity.class, new Intent());
		assertEquals("Logged in as: Ann Lee", text(account, R.id.tvUserInfo));
		assertEquals("My Library (1)", text(account, R.id.txtmyDownload));
		assertEquals("My Likes (3)", text(account, R.id.txtmyLikes));
		assertEquals("My Folder (2)", text(account, R.id.txtmyFolder));

		assertTrue(tap(R.id.txtchangePwd, ChangeAccountPasswordActivity.class) != null);
		Intent industry = tap(R.id.txtchangeIndustry, ChangeIndustryActivity.class);
		// Masking with the flag checks only that NEW_TASK is set, whatever other flags the Intent
		// carries.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, industry.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		int[] links = { R.id.txtmyFolder, R.id.txtmyLikes, R.id.txtmyDownload };
		// For example, tab 1 taps txtmyLikes and expects Tabposition 1 both in the extra and in
		// Globals.
		for (int tab = 0; tab < links.length; tab++) {
			// Set just before each tap: an earlier test's folder loader may still write Globals.
			g.setFolderCollectionList(new ArrayList<>(Arrays.asList("5001", "5002")));
			Intent lists = tap(links[tab], MyListContainerActivity.class);
			assertEquals(tab, lists.getIntExtra("Tabposition", -1));
			assertEquals(tab, g.getfragmentTabPos());
			// The extra must equal the list set just before this tap, so the screen passes on what
			// Globals holds at tap time.
			assertEquals(Arrays.asList("5001", "5002"), lists.getStringArrayListExtra("key_folder_list"));
		}
	}
}
