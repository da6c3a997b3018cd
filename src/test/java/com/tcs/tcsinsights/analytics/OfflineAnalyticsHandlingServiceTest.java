/*
 * Covers the reconnect path: events are queued through AppService.pushAnalyticsInQueue, a
 * CONNECTIVITY_ACTION broadcast is sent, and if the app starts OfflineAnalyticsHandlingService,
 * the test runs that service itself and waits for it to stop. uploadedBatch then checks that the
 * queue and its token record are empty and that exactly one new upload reached the server. The
 * second test covers having no network, an upload with no reply that leaves its token pending, and
 * the retry that sends the row again.
 */
package com.tcs.tcsinsights.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.db.OfflineAnalyticsDBHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.List;

/** Job 27: when the network comes back, the queued analytics go up as one XML batch and their rows are deleted. */
public class OfflineAnalyticsHandlingServiceTest extends AppTestBase {

	private Application app;
	private OfflineAnalyticsDBHelper db;

	@Before
	public void signedInDevice() throws Exception {
		signIn();
		app = RuntimeEnvironment.getApplication();
		db = AppService.getAppService().getAnalyticsDBHelper();
		// A different ANDROID_ID in every test, made unique with nanoTime, so no two tests run
		// under the same device id.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device" + System.nanoTime());
	}

	private static void queueView(String collectionId, String contentId) {
		AnalyticViewItem item = new AnalyticViewItem();
		item.setCollectionId(collectionId);
		item.setContentId(contentId);
		AppService.getAppService().pushAnalyticsInQueue(item);
	}

	/** The Intent the app started on a connectivity broadcast, run as Android runs an IntentService. */
	private Intent connectivityReturns() {
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// An always-true condition idles the main looper once, so the receiver runs.
		waitFor("broadcast delivered", () -> true);
		// Robolectric records started services instead of running them; null means the broadcast
		// started nothing.
		Intent started = shadowOf(app).getNextStartedService();
		if (started != null) {
			assertEquals(OfflineAnalyticsHandlingService.class.getName(), started.getComponent().getClassName());
			OfflineAnalyticsHandlingService service = Robolectric.buildService(OfflineAnalyticsHandlingService.class, started)
					.create().startCommand(0, 1).get();
			// The IntentService stops itself once onHandleIntent, on its own thread, has returned.
			waitFor("the service's work", () -> shadowOf(service).getStopSelfId() == 1);
		}
		return started;
	}

	/** After a good upload the queue and its token are empty and one batch more reached the server: that batch. */
	private JSONObject uploadedBatch(int before) {
		assertEquals(0, db.getTotalRecordCountFromAllTable());
		// checkTokenRecordCount is true while a token record exists; none may remain here.
		assertTrue(!db.checkTokenRecordCount());
		List<JSONObject> uploads = server.offlineUploads();
		// Exactly one more upload than before, so a repeated or duplicate upload fails this.
		assertEquals(before + 1, uploads.size());
		return uploads.get(uploads.size() - 1);
	}

	@Test
	@Config(qualifiers = "de") // the events' dates must not depend on the device's date format
	public void reconnectUploadsQueuedEventsAndDeletesTheirRows() throws Exception {
		queueView("120", "1201");
		queueView("120", "1202");
		AnalyticFavouriteItem like = new AnalyticFavouriteItem();
		like.setCollectionId("140");
		like.setContentId("1401");
		AppService.getAppService().pushAnalyticsInQueue(like);
		// Three rows: two views and one like.
		assertEquals(3, db.getTotalRecordCountFromAllTable());
		int before = server.offlineUploads().size();

		connectivityReturns();
		JSONObject upload = uploadedBatch(before);
		assertEquals(101, upload.getInt("UserId"));
		// Nodes counts the events in the batch and must match the three queued rows.
		assertEquals(3, upload.getInt("Nodes"));
		String xml = upload.getString("OfflineXml");
		// The batch opens with the OfflineAnalytics root and the first queued view.
		assertTrue(xml, xml.startsWith("<OfflineAnalytics><CubeFaceView CollectionId=\"120\" ContentID=\"1201\""));
		assertTrue(xml, xml.contains("<ContentFavTran CollectionId=\"140\" ContentID=\"1401\""));
		// Takes the first IPAddress value, stopping at a quote or at % (the IPv6 zone suffix), and
		// asserts it belongs to a network interface of this machine.
		String ip = xml.replaceFirst("(?s).*?IPAddress=\"([^\"%]*).*", "$1");
		assertNotNull(ip + " is no address of this machine", NetworkInterface.getByInetAddress(InetAddress.getByName(ip)));
		boolean liked = false;
		// Checks that the like also reached the server's favourites for user 101 and content 1401.
		for (JSONObject f : server.favourites()) {
			liked |= f.getInt("UserId") == 101 && f.getInt("ContentId") == 1401;
		}
		assertTrue(liked);
	}

	@Test
	public void offlineStartsNothingAndABatchWithoutReplyIsSentAgainOnce() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected NetworkInfo is kept so it can be restored later.
		NetworkInfo connected = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		queueView("130", "1301");
		// With no network, the broadcast must start no service.
		assertNull(connectivityReturns());
		int before = server.offlineUploads().size();

		// The upload gets no reply: its token stays pending and the row stays queued.
		shadowOf(cm).setActiveNetworkInfo(connected);
		// With the API pointed at this other host, the upload gets no reply.
		AppService.getAppService().setAPIHost("https://localhost:1/docs_api");
		connectivityReturns();
		assertTrue(db.checkTokenRecordCount());
		assertEquals(1, db.getTotalRecordCountFromAllTable());

		// Next time the server says it never stored that token, so the row goes up in a new batch.
		AppService.getAppService().setAPIHost(server.apiHost());
		connectivityReturns();
		// uploadedBatch also checks that the pending token record is gone after the resend.
		JSONObject upload = uploadedBatch(before);
		// The batch holds only the one queued row, so it was not sent twice.
		assertEquals(1, upload.getInt("Nodes"));
		assertTrue(upload.getString("OfflineXml").contains("ContentID=\"1301\""));
	}
}
