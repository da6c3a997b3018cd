/*
 * Drives the pushed-content flow against the test server. Home, or a NotificationListAsyncTask run
 * directly, fetches pushed items into the notification table; the action-bar badge counts them; My
 * account lists them with per-row and bulk actions. Each test starts with a signed-in user whose
 * library already holds version 0 of 2702, so of the six pushed roots five are new and 2702 is an
 * update. Fetches and downloads run off the main thread, so checks poll with waitFor and read the
 * database and shared preferences where they can.
 */
package com.tcs.tcsinsights.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.db.DatabaseManager;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.thread.DownloadThread;
import com.tcs.tcsinsights.ui.HomeActivity;
import com.tcs.tcsinsights.ui.MyAccountActivity;
import com.tcs.tcsinsights.ui.PreviewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

/** Job 22: pushed content fetched on Home resume, the badge, and the list in My account. */
@Config(qualifiers = "w480dp-h1400dp")
public class NotificationsTest extends AppTestBase {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	private static DatabaseManager db() {
		return AppService.getAppService().getDatabaseManager();
	}

	/**
	 * Collects each notification's root content id into a sorted set. That way assertions can
	 * compare a fixed string such as "[2411, 2501, ...]" whatever order the table returns.
	 */
	private static Set<String> notified() {
		Set<String> roots = new TreeSet<>();
		for (JSONObject o : AppService.getAppService().getNotificationsAtDB()) {
			roots.add(Content.getRootContentId(o));
		}
		return roots;
	}

	/** The library holds version 0 of 2702, so its pushed version 1 is an update. */
	@Before
	public void userWithAnOlderDownload() throws Exception {
		signIn();
		// Storage is reported as mounted and the user's folders are made, so downloads have
		// somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Hardware.makeDirectoriesOnSDCard(String.valueOf(server.userId()));
		// The stored request time is seeded with a known value, so the Clear all test can tell
		// that it was replaced.
		prefs().edit().putString("utc_time", "2015-02-20 00_00_00").commit();
		AppService.getAppService().insertDownload("{\"Id\":\"2702\",\"ContentId\":\"2702\",\"Title\":\"Press Release\"}",
				"2702", "0", "old.pdf", "2702");
	}

	private static MyAccountActivity accountWithFetchedNotifications() {
		// Runs the same fetch Home runs, without Home, and posts results to the main looper. My
		// account is opened only once all six roots are stored, so its list is built from a full
		// table.
		new NotificationListAsyncTask(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper())).execute();
		waitFor("pushed content", () -> notified().size() == 6);
		return start(MyAccountActivity.class, new Intent());
	}

	/**
	 * Only rows currently laid out are searched, matched by the content JSON each row keeps as its
	 * tag. A row scrolled off screen is not a child and raises AssertionError.
	 */
	private static View row(MyAccountActivity account, String contentId) {
		ListView list = (ListView) account.findViewById(R.id.notificationContentListView);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (contentId.equals(Content.getContentId((JSONObject) list.getChildAt(i).getTag()))) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row for " + contentId);
	}

	private static String button(View row) {
		return ((TextView) row.findViewById(R.id.btn_notificationContent_download)).getText().toString();
	}

	private static String text(MyAccountActivity account, int id) {
		return ((TextView) account.findViewById(id)).getText().toString();
	}

	@Test
	public void homeFetchesPushedContentAndRowDownloadMovesItToTheLibrary() throws Exception {
		HomeActivity home = start(HomeActivity.class, new Intent());
		waitFor("pushed content", () -> notified().size() == 6);
		// 2702 is listed although it is already downloaded, because its pushed version is newer
		// than the stored version 0.
		assertEquals("[2411, 2501, 2601, 2701, 2702, 2711]", notified().toString());
		TextView badge = (TextView) home.getActionBar().getCustomView().findViewById(R.id.tvFolderCount);
		// The badge reads 5 while six roots are stored, matching the five the header later calls
		// new.
		waitFor("badge", () -> "5".equals(badge.getText().toString()));

		home.getActionBar().getCustomView().findViewById(R.id.imgFolderCount).performClick();
		// The folder icon only records an intent for My account; the test catches that intent and
		// starts the activity itself.
		MyAccountActivity account = start(MyAccountActivity.class, waitForStart(home, MyAccountActivity.class));
		assertEquals("Notifications - 5 New & 1Updates", text(account, R.id.tvNotificationCount));
		assertEquals(View.VISIBLE, account.findViewById(R.id.btnUpdatedAll).getVisibility());
		// A row whose content is already in the library offers Update; the others offer Download.
		assertEquals("Update", button(row(account, "2702")));
		assertEquals("Download", button(row(account, "2411")));

		row(account, "2411").findViewById(R.id.btn_notificationContent_download).performClick();
		// Downloading one row stores it in the library, next to the older 2702, and removes its
		// notification. Five rows remain.
		waitFor("2411 in the library", () -> db().isDownloadPresent("2411"));
		waitFor("list refreshed", () -> "My Library (2)".equals(text(account, R.id.txtmyDownload)));
		assertFalse(notified().contains("2411"));
		assertEquals(5, ((ListView) account.findViewById(R.id.notificationContentListView)).getAdapter().getCount());
		// The library entry points at a real file on storage, not just a database row.
		assertTrue(new File(db().getDownloadedContent().get(1).getContentDownloadPath()).isFile());
	}

	@Test
	@Config(qualifiers = "w480dp-h640dp")
	public void updateAllRefreshesTheOutdatedDownloadThenCancelAllStopsTheQueue() throws Exception {
		// only the first row, 2411, fits on this screen, so 2702's row is off it
		MyAccountActivity account = accountWithFetchedNotifications();
		// Update all replaces only the outdated download. 2702 moves to version 1 in place, so the
		// library still holds one item and the five new notifications stay.
		click(account, R.id.btnUpdatedAll);
		waitFor("2702 updated", () -> !notified().contains("2702"));
		assertEquals("1", db().getNotificationVersion("2702"));
		assertEquals(1, db().getDownloadedContent().size());

		// Download all queues the rest; Cancel all, before the first finishes, stops it and drops the others.
		account.findViewById(R.id.btnDownloadAll).performClick();
		account.findViewById(R.id.btnCancelAll).performClick();
		// The wait lasts until no DownloadThread is alive, because cancelling must stop the
		// running download as well as the queue. After that 2411 must not be in the library, all
		// five notifications stay and the download queue is empty.
		waitFor("the running download to end", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t instanceof DownloadThread));
		assertFalse(db().isDownloadPresent("2411"));
		assertEquals("[2411, 2501, 2601, 2701, 2711]", notified().toString());
		assertTrue(AppService.getAppService().getDownloadManager().getDownloads().isEmpty());
	}

	@Test
	@Config(qualifiers = "de-w480dp-h1400dp") // the stored request time must not depend on the device's date format
	public void rowOpensPreviewAndClearAllEmptiesTheList() throws Exception {
		MyAccountActivity account = accountWithFetchedNotifications();
		row(account, "2501").performClick();
		// The row tap is checked through the next started intent, which carries the row's content
		// JSON under "ContentJSON".
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), preview.getComponent().getClassName());
		assertEquals("2501", Content.getContentId(new JSONObject(preview.getStringExtra("ContentJSON"))));

		// Clear all empties the table at once, with no wait needed. It also replaces the seeded
		// request time with the current one, in the same digit-dash-underscore shape, even under
		// the German locale.
		click(account, R.id.tvClearAll);
		assertTrue(notified().isEmpty());
		assertEquals(View.VISIBLE, account.findViewById(R.id.tvNoNotification).getVisibility());
		assertNotEquals("2015-02-20 00_00_00", prefs().getString("utc_time", ""));
		assertTrue(prefs().getString("utc_time", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d_\\d\\d_\\d\\d"));
	}
}
