/*
 * Drives the home screen against the test server. Splash's prefetch caches category and level
 * replies, and HomeActivity builds its tabs, the ViewFlipper of featured pages, the middle list
 * and the bottom strip from them. Taps then open SecondLevelActivity, the PDF viewer or
 * ContentActivity. Other tests check that prefetches arriving before or after Home is shown fill
 * the pages only once, and that a destroyed Home drops its configuration listeners and its alarm.
 * A last test checks that CachedImageView shows only its newest request and keeps no error reply
 * on disk. Results arrive on worker threads, so checks poll with waitFor.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.listeners.ImageRenderListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.thread.CategoryContentDetailsThread;
import com.tcs.tcsinsights.thread.ContentByLevelThread;
import com.tcs.tcsinsights.thread.IndustryCollectionDetailsThread;
import com.tcs.tcsinsights.ui.configuration.ConfigurationManager;
import com.tcs.tcsinsights.ui.login.SplashActivity;
import com.tcs.tcsinsights.ui.settings.MyListContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class HomeActivityTest extends AppTestBase {

	private static boolean cached(String url) {
		// A URL counts as cached when its reply has been written to a file on the device.
		return Hardware.getResponseFromFile(url, RuntimeEnvironment.getApplication()) != null;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static int count(String kind, int contentId) {
		int n = 0;
		// "like" counts the server's favourites for the item. Any other kind counts its
		// SaveContentDownload analytics, so the expected download count is taken from the server
		// rather than fixed.
		if (kind.equals("like")) {
			for (JSONObject f : server.favourites()) {
				n += f.optInt("ContentId") == contentId ? 1 : 0;
			}
		} else {
			for (JSONObject a : server.analytics()) {
				n += a.optString("Kind").equals("SaveContentDownload") && a.optInt("ContentId") == contentId ? 1 : 0;
			}
		}
		return n;
	}

	/** A tap the flipper's GestureDetector confirms once the double-tap time has passed. */
	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Both events share the down time t, and the up comes 50 ms later at the same point, which
		// makes a short tap. Idling the main looper one second past it lets the detector report a
		// single tap.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void homeShowsTheIndustrysTabsPagesCountsMiddleAndBottomAndOpensWhatIsTapped() throws Exception {
		// Splash's prefetch reads the industries in memory, so they are there before it runs; with
		// "remember me" off while they load they are not cached, and Splash still goes the first-start way
		AppPreferences.putBoolean("key_remember_me", false);
		loadIndustries();
		signInRemembered();
		final ContentInteraction likes = new ContentInteraction();
		final boolean[] liked = new boolean[1];
		// The like is made before Splash runs, so page 1101 shows a count of 1. It is undone at
		// the end so other tests see none.
		likes.favouriteContent("1101", "110", ok -> liked[0] = ok);
		waitFor("1101 liked", () -> liked[0]);

		SplashActivity splash = start(SplashActivity.class, new Intent());
		Intent toHome = waitForStart(splash, HomeActivity.class);
		final String user = AppService.getAppService().getUserId();
		waitFor("the first featured category cached", () -> cached(AppService.getAppService().getUrlBuilder()
				.getCategoryContentDetailsUrl("110", user)));
		waitFor("the bottom category cached", () -> cached(AppService.getAppService().getUrlBuilder()
				.getCategoryContentDetailsUrl("170", user)));

		HomeActivity home = start(HomeActivity.class, toHome);
		waitFor("the tabs", () -> home.findViewById(R.id.fragment_tab) != null);
		LinearLayout tabs = (LinearLayout) home.findViewById(R.id.fragment_tab);
		// Tab titles sit at child indices 0, 2 and 4.
		assertEquals("FEATURED REPORTS", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("GLOBAL TRENDS", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals("TCS PERSPECTIVES", ((TextView) tabs.getChildAt(4)).getText().toString());

		// Featured Reports: its sub-collection, then its three items, each with its counts.
		final ViewFlipper pages = (ViewFlipper) home.findViewById(R.id.view_flipper);
		assertEquals(4, pages.getChildCount());
		assertEquals("Annual Studies", text(pages.getChildAt(0), R.id.tvTitle));
		assertEquals("Digital Banking Outlook", text(pages.getChildAt(1), R.id.tvTitle));
		// The like count is filled in after the page is built, so it is awaited. The download
		// count must match what the server holds.
		waitFor("the like count of 1101", () -> text(pages.getChildAt(1), R.id.tvNumFavourite).equals("1"));
		assertEquals(String.valueOf(count("download", 1101)), text(pages.getChildAt(1), R.id.tvNumDownloads));

		ListView middle = (ListView) home.findViewById(R.id.fragment_tab_middle);
		assertEquals(3, middle.getAdapter().getCount());
		View row = middle.getAdapter().getView(0, null, middle);
		assertEquals("Case Studies", text(row, R.id.tvMiddle));
		// The strip's alarm shows the next item on each tick (its feeds' items join as they arrive):
		// each round from the news stream back to it shows every item once and holds the last one a tick.
		waitFor("the bottom strip and its feeds", () -> text(home.findViewById(R.id.llMainLayout), R.id.tvBottomTitle).length() > 0
				&& cached(AppService.getAppService().getUrlBuilder().getFeedUrl("1701"))
				&& cached(AppService.getAppService().getUrlBuilder().getFeedUrl("1704")));
		// Three laps. The first only brings the strip round to the news stream and is not checked;
		// the cap of 40 ticks ends a lap that never reaches it.
		for (int lap = 0; lap < 3; lap++) {
			List<String> round = new ArrayList<>();
			do {
				// The broadcast is sent by hand in place of the alarm firing. Idling lets the
				// receiver change the title before it is read.
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.example.filterMe"));
				shadowOf(Looper.getMainLooper()).idle();
				round.add(text(home.findViewById(R.id.llMainLayout), R.id.tvBottomTitle));
				if (lap == 2) { // a tap opens the item on show, first in the list it hands on
					home.findViewById(R.id.llMainLayout).performClick();
					Intent opened = nextStarted(home);
					// The first item in the list the tap hands on must be the title on show.
					assertEquals(round.get(round.size() - 1), Content.getTitle(new JSONObject(opened.getStringArrayListExtra("key").get(0))));
				}
			} while (!round.get(round.size() - 1).equals("Banking News Stream") && round.size() < 40);
			if (lap > 0) {
				// Exactly one title repeats in a round, the one held for a tick. For example, 6
				// ticks with 5 distinct titles pass, while 7 ticks with 5 distinct titles fail.
				assertEquals(round.toString(), new HashSet<>(round).size() + 1, round.size());
			}
		}

		// A middle row opens its collection with everything in it (mode 2).
		row.findViewById(R.id.tvMiddle).performClick();
		Intent collection = waitForStart(home, SecondLevelActivity.class);
		assertEquals("140", collection.getStringExtra("key_id"));
		assertEquals(2, collection.getIntExtra("mode", -1));

		// The first page is a collection (mode 1); the next, a pdf, opens the PDF viewer.
		tap(pages);
		collection = waitForStart(home, SecondLevelActivity.class);
		assertEquals("111", collection.getStringExtra("key_id"));
		assertEquals(1, collection.getIntExtra("mode", -1));
		// Swiping right moves the flipper to item 1101. Its tap opens the PDF viewer with the
		// page's siblings in the list.
		click(home, R.id.swipe_right);
		tap(pages);
		Intent pdf = waitForStart(home, MuPDFActivity.class);
		assertEquals("1101", pdf.getStringExtra("key_id"));
		assertTrue(pdf.getStringArrayListExtra("key").toString().contains("Payments at a Glance"));

		// The bottom strip opens its item in the viewer.
		home.findViewById(R.id.llMainLayout).performClick();
		Intent feed = waitForStart(home, ContentActivity.class);
		assertEquals("1701", feed.getStringExtra("key_id"));
		assertEquals("Twitter", feed.getStringExtra("key_type"));
		// Opening the strip's item leaves Home running.
		assertFalse(home.isFinishing());

		final boolean[] unliked = new boolean[1];
		// Restores the server's favourites, so counts in other tests are not shifted.
		likes.unfavouriteContent("1101", "110", ok -> unliked[0] = ok);
		waitFor("1101 unliked", () -> unliked[0]);
	}

	@Test
	public void pagesFillWhenLoginsPrefetchArrivesAfterHomeIsShown() throws Exception {
		signInRemembered();
		new IndustryCollectionDetailsThread().start();
		waitFor("the industries", () -> AppService.getAppService().getIndustries() != null);

		// My Library, opened first, leaves a tab page behind that was never shown
		start(MyListContainerActivity.class, new Intent().putExtra("Tabposition", 2));
		HomeActivity home = start(HomeActivity.class, new Intent());
		final ViewFlipper pages = (ViewFlipper) home.findViewById(R.id.view_flipper);
		// With the industries loaded but no category details yet, Home builds no pages. They
		// appear only when the later CategoryContentDetailsThread delivers, so Home must be
		// listening for it.
		assertEquals(0, pages.getChildCount());
		new CategoryContentDetailsThread().start();
		waitFor("the featured pages", () -> pages.getChildCount() == 4);

		// a later prefetch leaves the built pages, and the one on show, as they are
		click(home, R.id.swipe_right);
		final ContentByLevelThread again = new ContentByLevelThread();
		again.start();
		// Once the thread has ended, the flipper must still hold its four pages, and page 1,
		// reached by the swipe, must still be on show.
		waitFor("the second prefetch", () -> !again.isAlive());
		assertEquals(4, pages.getChildCount());
		assertEquals(View.VISIBLE, pages.getChildAt(1).getVisibility());
	}

	@Test
	public void aClosedHomeLeavesNoListenerOrAlarmBehind() throws Exception {
		signInRemembered();
		loadIndustries();
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
		AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		// Setting up Home schedules the strip's alarm.
		assertNotNull(shadowOf(alarms).peekNextScheduledAlarm());

		// Destroying Home must empty both listener lists in ConfigurationManager and cancel the
		// alarm. The lists are printed if the check fails.
		home.destroy();
		ConfigurationManager config = AppService.getAppService().getConfigMgr();
		assertTrue(config.getIndustryCollectionDetailsListener().toString(), config.getIndustryCollectionDetailsListener().isEmpty());
		assertTrue(config.getContentLevelListener().toString(), config.getContentLevelListener().isEmpty());
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
	}

	@Test
	public void loginsPrefetchKeepsEachFeaturedCollectionsLevels() throws Exception {
		signInRemembered();
		loadIndustries();
		final ContentByLevelThread prefetch = new ContentByLevelThread();
		prefetch.start();
		waitFor("the prefetch", () -> !prefetch.isAlive());
		// After the prefetch runs alone, each featured collection, 110, 120 and 130, must have its
		// own cached level reply.
		for (String featured : List.of("110", "120", "130")) {
			assertTrue(featured, cached(AppService.getAppService().getUrlBuilder().getContentByLevelUrl(featured, AppService.getAppService().getUserId())));
		}
	}

	@Test
	public void homeImageShowsItsNewestRequestOnlyAndKeepsNoErrorReply() throws Exception {
		signInRemembered();
		// Listener calls may come from other threads, so the list is synchronized.
		final List<String> heard = Collections.synchronizedList(new ArrayList<String>());
		ImageRenderListener listener = new ImageRenderListener() {
			public void onImageRenderSuccess(ImageView view, String path) {
				// Success paths are cut to the file name from "images_" on, such as
				// images_1102_thumb.png, so the check doesn't depend on the storage root.
				heard.add("shown " + path.substring(path.lastIndexOf("images_")));
			}

			public void onImageRenderFailure(ImageView view, String path) {
				// Failures record the raw path and note when they were reported off the main
				// thread. The expected "failed null" therefore also shows a UI-thread report with
				// a null path.
				heard.add("failed " + path + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the UI thread"));
			}
		};
		CachedImageView image = new CachedImageView(RuntimeEnvironment.getApplication());
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(image);
		image.setImageAtURL("images/1102/thumb.png", listener);
		waitFor("the first image", () -> !heard.isEmpty());
		// a download still running when the view is given a cached image again
		image.setImageAtURL("images/1103/thumb.png", listener);
		// The 1103 request is overtaken by this cached one, so 1102 is shown again and 1103 is
		// never reported.
		image.setImageAtURL("images/1102/thumb.png", listener);
		// an image the host lacks, on another view; downloads run one after another
		CachedImageView other = new CachedImageView(RuntimeEnvironment.getApplication());
		new FrameLayout(RuntimeEnvironment.getApplication()).addView(other);
		other.setImageAtURL("images/9/none.png", listener);
		waitFor("the missing image", () -> heard.toString().contains("failed"));

		// Expected order: 1102 shown twice, 1103 never, and the missing image failing on the UI
		// thread.
		assertEquals(List.of("shown images_1102_thumb.png", "shown images_1102_thumb.png", "failed null"), heard);
		// The host's error reply for the missing image is not saved under the file name its URL
		// would get.
		assertFalse(new File(Hardware.getContentPathForSDCard(AppService.getAppService().getUserId()),
				Hardware.getFileName(server.resourceHost() + "/images/9/none.png")).exists());
	}
}
