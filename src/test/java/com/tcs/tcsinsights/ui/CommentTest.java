/*
 * Exercises comments on cached item 2301: posting, listing and deleting them through
 * CommentActivity while online, and queuing a comment in the analytics table while offline. The
 * viewer's comment icon leads to CommentActivity, and the test server's stored comments show what
 * reached it.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.UserJobsTestBase;
import com.tcs.tcsinsights.app.AppService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class CommentTest extends UserJobsTestBase {

	private boolean onServer(String text) {
		// True only when the server holds a comment with exactly this text on content 2301.
		return server.comments().stream().anyMatch(c -> text.equals(c.optString("Comment")) && c.optInt("ContentId") == 2301);
	}

	private static int rowOf(ListView list, String text) {
		// Each row is built through the adapter rather than read from the ListView's children, so
		// rows off screen are found too. -1 means no row matches.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (text.equals(((TextView) row.findViewById(R.id.tvComment)).getText().toString())) {
				return i;
			}
		}
		return -1;
	}

	private static CommentActivity comments(ContentActivity viewer) {
		click(viewer, R.id.imgComment);
		return start(CommentActivity.class, waitForStart(viewer, CommentActivity.class));
	}

	@Test
	public void commentIsPostedListedAndDeletedByItsAuthor() throws Exception {
		signInRemembered();
		CommentActivity screen = comments(openCached("2301"));
		// The nanoTime suffix keeps the text unique across runs, and the non-Latin letters check
		// that such text survives the round trip.
		String text = "Useful summary, полезно " + System.nanoTime();
		((EditText) screen.findViewById(R.id.etComment)).setText(text);
		click(screen, R.id.btnComment);
		ListView list = (ListView) screen.findViewById(R.id.list);
		waitFor("the new comment", () -> rowOf(list, text) >= 0);
		assertTrue(onServer(text));
		View row = list.getAdapter().getView(rowOf(list, text), null, list);
		String date = ((TextView) row.findViewById(R.id.tvDate)).getText().toString();
		// The date line is matched by its shape only, since its value depends on when the test
		// runs.
		assertTrue(date, date.matches("Commented on: \\w{3} \\d\\d,\\d{4} \\d\\d:\\d\\d:\\d\\d [AP]M By Ann Lee"));

		// Tapping one's own comment asks for confirmation. The positive button deletes it both on
		// the server and in the list.
		list.performItemClick(row, rowOf(list, text), 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the comment to go", () -> rowOf(list, text) < 0);
		assertFalse(onServer(text));
	}

	@Test
	public void offlineCommentIsQueuedForUpload() throws Exception {
		signInRemembered();
		goOffline();
		CommentActivity screen = comments(openCached("2301"));
		((EditText) screen.findViewById(R.id.etComment)).setText("Read on the train");
		click(screen, R.id.btnComment);
		// Offline, nothing is sent. What remains is the toast and a ContentComment node holding
		// the collection, item, author and text for a later upload.
		assertEquals("This comment will be posted when you are online", toast());
		String node = AppService.getAppService().getAnalyticsDBHelper().getNodeValueFromTable("ContentComment").get(0).getNodeValue();
		assertTrue(node, node.startsWith("<Comment CollectionId=\"230\" ContentID=\"2301\" CreatedBy=\"101\""));
		assertTrue(node, node.endsWith(">Read on the train</Comment>"));
	}
}
