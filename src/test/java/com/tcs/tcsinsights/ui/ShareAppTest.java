/*
 * Shares the app with a colleague from the folders tab. The share screen is filled through fill; a
 * bad address must raise a toast and start no industry picker, while a good one opens the picker.
 * There the second industry is ticked and saved. The test then waits for the result dialog and
 * finds the mail in the test server's outbox by its recipient, checking its collection and
 * creator.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.UserJobsTestBase;
import com.tcs.tcsinsights.ui.settings.MyListContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class ShareAppTest extends UserJobsTestBase {

	private static void fill(ShareActivity share, String email) {
		((EditText) share.findViewById(R.id.FirstName)).setText("Raj");
		((EditText) share.findViewById(R.id.LastName)).setText("Iyer");
		((EditText) share.findViewById(R.id.EmailId)).setText(email);
		// Only the email differs between calls; the fixed names are why the result message names
		// Raj Iyer.
		click(share, R.id.btnShare);
	}

	@Test
	public void colleagueGetsAccessToTheTickedIndustries() throws Exception {
		signInRemembered();
		loadIndustries();
		MyListContainerActivity folders = start(MyListContainerActivity.class, new Intent().putExtra("Tabposition", 0));
		click(folders, R.id.imgbtnShare);
		ShareActivity share = start(ShareActivity.class, waitForStart(folders, ShareActivity.class));

		fill(share, "raj.iyer@example");
		assertEquals("Please enter correct email id", toast());
		// Drains every Intent started so far, failing if any is the picker, so the rejected
		// address opened nothing.
		for (Intent started = nextStarted(share); started != null; started = nextStarted(share)) {
			assertNotEquals(ShareAppFunctionality.class.getName(), started.getComponent().getClassName());
		}

		// nanoTime makes the address unique per run, so the outbox search finds this test's mail
		// rather than an earlier one.
		String email = "raj." + System.nanoTime() + "@example.com";
		fill(share, email);
		ShareAppFunctionality pick = start(ShareAppFunctionality.class, waitForStart(share, ShareAppFunctionality.class));
		ListView industries = (ListView) pick.findViewById(R.id.myList);
		assertEquals("Retail and Consumer Business", industries.getAdapter().getItem(1));
		// Position 1 is first checked to be Retail and Consumer Business, then clicked with id 1
		// to tick it.
		industries.performItemClick(null, 1, 1);
		click(pick, R.id.tvSave);
		String result = "Your request is being processed.\r\n\r\n'Raj Iyer' will receive access details on " + email;
		// The dialog can appear after save returns, so both its presence and its exact message,
		// with \r\n breaks, are polled.
		waitFor("the result", () -> ShadowAlertDialog.getLatestDialog() != null
				&& result.equals(shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString()));
		JSONObject mail = server.outbox().stream().filter(m -> email.equals(m.optString("To"))).findFirst().get();
		assertEquals("200", mail.optString("CollectionId"));
		assertEquals("101", mail.optString("CreatorId"));
		// The tick is still set after saving.
		assertTrue(industries.isItemChecked(1));
	}
}
