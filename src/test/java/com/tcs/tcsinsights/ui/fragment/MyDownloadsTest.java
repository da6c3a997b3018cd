/*
 * Exercises a signed-in user's downloads library. Rows come from two sources: insertDownload
 * called directly with a one-byte file in the user's download folder, or the download button in
 * Preview, after which the test waits until the database reports the item. The library is always
 * reached through My account's download entry, so that navigation is covered too. Assertions check
 * the adapter's rows and titles, the files on disk and the stored downloads, so a delete must
 * remove all three together. Each test signs in first, because the download folder is built from
 * the current user id.
 */
package com.tcs.tcsinsights.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.UserJobsTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.ui.HomeActivity;
import com.tcs.tcsinsights.ui.MyAccountActivity;
import com.tcs.tcsinsights.ui.PreviewActivity;
import com.tcs.tcsinsights.ui.settings.MyListContainerActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class MyDownloadsTest extends UserJobsTestBase {

	/** Stores a finished download as the download screens do. */
	private static File downloaded(String id) throws Exception {
		JSONObject item = content(id);
		// The folder comes from the current user id, so a user must be signed in before this
		// helper runs.
		File file = new File(Hardware.getContentDownloadPathForSDCard(AppService.getAppService().getUserId()), id + ".bin");
		// One byte is enough for the file to exist, and the delete test observes it through
		// File.exists.
		Files.write(file.toPath(), new byte[] { 1 });
		// The stored path is the one written above, so deleting the row can reach the file that
		// File.exists later checks.
		AppService.getAppService().insertDownload(item.toString(), id, "1", file.getPath(), id);
		return file;
	}

	/** My Library, opened from My account. */
	private static MyListContainerActivity openLibrary() {
		// Starts My account and taps its download entry, then starts the intent that tap fired, so
		// the library is opened the way a user reaches it.
		MyAccountActivity account = start(MyAccountActivity.class, new Intent());
		click(account, R.id.txtmyDownload);
		return start(MyListContainerActivity.class, waitForStart(account, MyListContainerActivity.class));
	}

	@Test
	public void libraryListsDownloadsAndDeletesTheTickedOnesWithTheirFiles() throws Exception {
		signInRemembered();
		File photo = downloaded("1201");
		File video = downloaded("1202");
		start(HomeActivity.class, new Intent());
		MyListContainerActivity lists = openLibrary();
		ListView list = (ListView) lists.findViewById(R.id.lvMyDownloads);
		// Two seeded downloads give two rows, and row index 1 is expected to carry this title, so
		// the order rows come out in matters here.
		assertEquals(2, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.txtTitle);
		assertEquals("Mobile Wallets Explained", title.getText().toString());

		list.getAdapter().getView(0, null, list).performClick(); // ticks the first row
		// Row 0 is the first download stored, the photo, so only its file may go and the list must
		// shrink to one row without the screen being reopened.
		click(lists, R.id.imgbtnDelete);
		assertEquals("Deleted successfully!", toast());
		assertFalse(photo.exists());
		assertTrue(video.exists());
		assertEquals(1, list.getAdapter().getCount());

		((CheckBox) lists.findViewById(R.id.cbCheckAll)).setChecked(true);
		// With check-all ticked, one delete must empty the disk, the stored downloads and the list
		// at once.
		click(lists, R.id.imgbtnDelete);
		assertFalse(video.exists());
		assertTrue(AppService.getAppService().getDatabaseManager().getDownloadedContent().isEmpty());
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aDownloadMadeInPreviewIsInTheLibrary() throws Exception {
		signInRemembered();
		start(HomeActivity.class, new Intent());
		PreviewActivity preview = start(PreviewActivity.class,
				new Intent(app(), PreviewActivity.class).putExtra("ContentJSON", content("1502").toString()));
		click(preview, R.id.imgDownload);
		// The download completes after the click returns, so the test polls the database instead
		// of asserting straight away.
		waitFor("the download", () -> AppService.getAppService().getDatabaseManager().isDownloadPresent("1502"));

		ListView list = (ListView) openLibrary().findViewById(R.id.lvMyDownloads);
		// One row shows that Preview's download reached the same store the library lists.
		assertEquals(1, list.getAdapter().getCount());
		TextView title = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txtTitle);
		assertEquals("Trade Finance Demo", title.getText().toString());
	}

	@Test
	public void aDownloadThatFailedLeavesTheQueueAndCanBeMadeAgain() throws Exception {
		signInRemembered();
		// a file the host lacks is answered with 404: nothing is stored
		PreviewActivity preview = start(PreviewActivity.class, new Intent(app(), PreviewActivity.class)
				.putExtra("ContentJSON", content("1502").put("ContentLink", "content/1502/gone.mp4").toString()));
		click(preview, R.id.imgDownload);
		// An empty queue is the sign that the failure was handled, and the database must still
		// lack 1502 afterwards.
		waitFor("the failed download to leave the queue", () -> AppService.getAppService().getDownloadManager().getDownloads().isEmpty());
		assertFalse(AppService.getAppService().getDatabaseManager().isDownloadPresent("1502"));

		// The same item with its usual link must then download, which shows the failed attempt
		// left nothing behind that blocks it.
		preview = start(PreviewActivity.class,
				new Intent(app(), PreviewActivity.class).putExtra("ContentJSON", content("1502").toString()));
		click(preview, R.id.imgDownload);
		waitFor("the download", () -> AppService.getAppService().getDatabaseManager().isDownloadPresent("1502"));
	}

	@Test
	public void aDownloadStoredAgainWithoutRootIdLeavesTheOthers() throws Exception {
		signInRemembered();
		// The third insert repeats 1202 with a different third argument and an empty last one;
		// 1201 must survive and only two rows may exist, so storing again replaces only that
		// item's row.
		AppService.getAppService().insertDownload(content("1201").toString(), "1201", "1", "a.png", "");
		AppService.getAppService().insertDownload(content("1202").toString(), "1202", "1", "b.mp4", "");
		AppService.getAppService().insertDownload(content("1202").toString(), "1202", "2", "b.mp4", "");
		assertTrue(AppService.getAppService().getDatabaseManager().isDownloadPresent("1201"));
		assertEquals(2, AppService.getAppService().getDatabaseManager().getDownloadedContent().size());
	}
}
