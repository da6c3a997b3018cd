/*
 * Exercises the preview screen opened the way the Case Studies list opens it, through the public
 * tapThumbnail helper. The first test follows one item from preview through download to the
 * viewer, then reopens that viewer offline. The second checks that downloading one item leaves
 * another open preview untouched. The third starts a download that cannot finish because storage
 * is unmounted, then pauses it from a second preview of the same item. State is read from the test
 * server's favourites and from the download database.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.model.ManageDataItem;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

public class PreviewActivityTest extends AppTestBase {

	/** Opens Case Studies as Home's middle list does and taps the thumbnail of the row with this title. */
	public static Intent tapThumbnail(String title) {
		ListView list = openCollection("140", "Case Studies");
		list.getAdapter().getView(rowTitled(list, title), null, list).findViewById(R.id.imgCollectionImage).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The thumbnail click must start PreviewActivity; the started Intent is returned so
		// callers can start the screen themselves.
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * True only for a favourite matching both the signed-in user and the content id; an empty list
	 * gives false.
	 */
	private static boolean liked(int contentId) {
		for (JSONObject f : server.favourites()) {
			if (f.optInt("UserId") == server.userId() && f.optInt("ContentId") == contentId) {
				return true;
			}
		}
		return false;
	}

	private static boolean stored(String contentId) {
		return AppService.getAppService().getDatabaseManager().isDownloadPresent(contentId);
	}

	@Test
	public void previewShowsTheItemDownloadsItAndThenOpensIt() throws Exception {
		signInRemembered();
		final PreviewActivity preview = start(PreviewActivity.class, tapThumbnail("Retail Bank Launch Event"));
		assertEquals("Photo from a retail bank's mobile app launch.",
				((TextView) preview.findViewById(R.id.tvPreview)).getText().toString());
		// The expected tag comes from the server: 1 if the user already likes 1411, else 0, so the
		// check holds whatever state earlier tests left.
		final Object likeTag = liked(1411) ? 1 : 0;
		waitFor("the like state", () -> likeTag.equals(preview.findViewById(R.id.imgLike).getTag()));

		click(preview, R.id.imgDownload);
		// The pin shows right after the click; the end of the download is marked by the download
		// icon becoming visible again and the pin being gone.
		assertEquals(View.VISIBLE, preview.findViewById(R.id.pinDownloadProgress).getVisibility());
		waitFor("the download", () -> preview.findViewById(R.id.imgDownload).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, preview.findViewById(R.id.pinDownloadProgress).getVisibility());
		assertTrue(stored("1411"));

		// With 1411 now stored, the same icon opens the viewer instead of downloading again.
		click(preview, R.id.imgDownload);
		Intent view = waitForStart(preview, ContentActivity.class);
		assertEquals("1411", view.getStringExtra("key_id"));
		assertEquals("Photo", view.getStringExtra("key_type"));

		// the viewer opens the very file Preview downloaded, so it opens offline too
		goOffline();
		ContentActivity viewer = start(ContentActivity.class, view);
		assertFalse(viewer.isFinishing());
		String shown = shadowOf((WebView) viewer.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		// The HTML must reference both the download folder and the thumbnail file name of item
		// 1411.
		assertTrue(shown, shown.contains("download/") && shown.contains("images_1411_thumb.png"));
	}

	@Test
	public void anotherItemsDownloadLeavesAnOpenPreviewAlone() throws Exception {
		signInRemembered();
		final PreviewActivity open = start(PreviewActivity.class, tapThumbnail("Insurer Cuts Claims Time"));
		final PreviewActivity other = start(PreviewActivity.class, tapThumbnail("Retail Bank Onboarding"));
		click(other, R.id.imgDownload);
		waitFor("the other download", () -> stored("1412"));
		// After 1412 is stored, idling the main looper runs any posted UI work, so the open
		// preview has had the chance to react before it is checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();

		// Item 1401, the one whose preview was left open, must be neither stored nor listed among
		// downloaded content.
		assertFalse(stored("1401"));
		for (ManageDataItem item : AppService.getAppService().getDatabaseManager().getDownloadedContent()) {
			assertFalse(item.getTitle().equals("Insurer Cuts Claims Time"));
		}
		click(open, R.id.imgDownload);
		// The untouched preview's own download still starts, as its progress pin shows.
		assertEquals(View.VISIBLE, open.findViewById(R.id.pinDownloadProgress).getVisibility());
	}

	@Test
	public void aPreviewOpenedWhileTheItemDownloadsPausesThatDownload() throws Exception {
		signInRemembered();
		Intent intent = tapThumbnail("Insurer Cuts Claims Time");
		// with no storage the download stays listed, unfinished
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		click(start(PreviewActivity.class, intent), R.id.imgDownload);
		PreviewActivity again = start(PreviewActivity.class, intent);
		// The second preview of the same item shows the pin at once, since the unfinished download
		// is still registered.
		assertEquals(View.VISIBLE, again.findViewById(R.id.pinDownloadProgress).getVisibility());
		click(again, R.id.pinDownloadProgress);
		// Clicking the pin must stop the download registered for 1401, read back through the
		// download manager.
		assertFalse(AppService.getAppService().getDownloadManager().getRegisteredDownload("1401").isDownloading());
	}
}
