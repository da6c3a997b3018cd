/*
 * Checks the mail action on cached item 2301. The viewer first fetches a key for the mailed link
 * and stores the reply. The share icon then builds a chooser around a send intent whose body
 * carries that link, and the mail is recorded as a SaveContentEmail analytic. When the server
 * can't be reached, the mail is queued as an EmailTrans node for a later upload.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.UserJobsTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;

import org.junit.Test;

import java.net.ServerSocket;

public class EmailContentTest extends UserJobsTestBase {

	/** Opens the item and waits until its mail link key has come (and been stored). */
	private static ContentActivity viewerWithMailKey() throws Exception {
		ContentActivity viewer = openCached("2301");
		String keyUrl = AppService.getAppService().getUrlBuilder().getEncryptedEmailUrl("230", "2301");
		// Waiting on the cached reply makes sure the click comes after the key has arrived.
		waitFor("the mail link key", () -> Hardware.getResponseFromFile(keyUrl, app()) != null);
		return viewer;
	}

	private long mailsRecorded() {
		// Counts only SaveContentEmail rows for 2301, so a test compares this count before and
		// after a single mail.
		return server.analytics().stream()
				.filter(a -> "SaveContentEmail".equals(a.optString("Kind")) && a.optInt("ContentId") == 2301).count();
	}

	@Test
	public void mailIconOpensComposerWithTheMailedLinkAndRecordsTheMail() throws Exception {
		signInRemembered();
		ContentActivity viewer = viewerWithMailKey();
		long before = mailsRecorded();
		click(viewer, R.id.imgShare);
		Intent chooser = nextStarted(viewer);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Loyalty Reimagined", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The link is the API host's SaveMailedContentView path plus a 32-digit hex token, set off
		// by a blank line before and after it in the body.
		assertTrue(text, text.matches("(?s).*\n\n" + server.apiHost() + "/Analytics/SaveMailedContentView/[0-9a-f]{32}\n\n.*"));
		waitFor("the mail to be recorded", () -> mailsRecorded() == before + 1);
	}

	@Test
	public void mailTheServerDoesNotConfirmIsQueuedForUpload() throws Exception {
		signInRemembered();
		ContentActivity viewer = viewerWithMailKey();
		int closedPort;
		// Binding port 0 takes a free port. Closing the socket leaves nothing listening there, so
		// the app's API calls fail to connect.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		AppService.getAppService().setAPIHost("https://localhost:" + closedPort + "/docs_api"); // the connection drops
		click(viewer, R.id.imgShare);
		// The failed call leaves the mail in the ContentEmail table. Its node names the
		// collection, item and user.
		waitFor("the queued mail", () -> !AppService.getAppService().getAnalyticsDBHelper().getNodeValueFromTable("ContentEmail").isEmpty());
		String node = AppService.getAppService().getAnalyticsDBHelper().getNodeValueFromTable("ContentEmail").get(0).getNodeValue();
		assertTrue(node, node.startsWith("<EmailTrans CollectionId=\"230\" ContentID=\"2301\" CreatedBy=\"101\""));
	}
}
