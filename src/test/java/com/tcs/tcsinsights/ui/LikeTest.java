/*
 * Drives the like control on the preview screen and the favourite control on the content viewer,
 * then checks the result against the test server's favourites or the local analytics table. The
 * first test likes and then unlikes item 2401 with the same icon. It matches each toast to a
 * server record and to the icon's tag, 1 for liked and 0 for not. The second test goes offline
 * first, so the favourite is expected as a queued XML node rather than a server record.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.UserJobsTestBase;
import com.tcs.tcsinsights.app.AppService;

import org.json.JSONObject;
import org.junit.Test;

public class LikeTest extends UserJobsTestBase {

	/**
	 * Returns true only when a server favourite matches both the content id and the signed-in
	 * user's id, so another user's like of the same item does not count; an empty favourites list
	 * gives false.
	 */
	private boolean liked(int contentId) {
		for (JSONObject f : server.favourites()) {
			if (f.optInt("ContentId") == contentId && f.optInt("UserId") == server.userId()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void previewLikeThenUnlikeReachesServerAndSwapsIcon() throws Exception {
		signInRemembered();
		Intent intent = new Intent(app(), PreviewActivity.class).putExtra("ContentJSON", content("2401").toString());
		View like = start(PreviewActivity.class, intent).findViewById(R.id.imgLike);
		like.performClick();
		waitForToast("Added to My Likes!(favourites)");
		assertTrue(liked(2401));
		// The tag is compared with a boxed Integer 1, so a tag stored as another numeric type
		// would fail even with the same value.
		assertEquals(1, like.getTag());

		// opened again from the same (now stale) list entry, the server's status shows it liked
		View again = start(PreviewActivity.class, intent).findViewById(R.id.imgLike);
		// The tag is polled rather than read once, because the liked status can change after the
		// screen has started.
		waitFor("the liked status", () -> Integer.valueOf(1).equals(again.getTag()));
		again.performClick();
		waitForToast("Removed from My Likes!");
		assertFalse(liked(2401));
		assertEquals(0, again.getTag());
	}

	@Test
	public void offlineLikeInContentIsQueuedForUpload() throws Exception {
		signInRemembered();
		goOffline();
		ContentActivity viewer = openCached("2301");
		click(viewer, R.id.imgFavourite);
		assertEquals("This item will be favourited when you are online", toast());
		// Reads the first queued node of the ContentFavorite table. The prefix pins collection
		// 230, content 2301 and creator 101 and ignores any attributes after CreatedBy, and
		// passing node as the message prints it whole on failure.
		String node = AppService.getAppService().getAnalyticsDBHelper().getNodeValueFromTable("ContentFavorite").get(0).getNodeValue();
		assertTrue(node, node.startsWith("<ContentFavTran CollectionId=\"230\" ContentID=\"2301\" CreatedBy=\"101\""));
	}
}
