/*
 * Base for app-level Robolectric tests. Before each test it starts one StandInServer if none
 * exists yet and points AppService's API and resource hosts at it; after each test it calls
 * finalizeService. Every helper moves the app forward by idling the main looper: waitFor polls a
 * condition, the Intent helpers read what Robolectric recorded as started, and signIn and
 * signInRemembered write the preferences and folders a real login leaves behind. Tests usually
 * sign in first, then start screens and wait for results that depend on the server.
 */
package com.tcs.tcsinsights;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;

import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.net.security.Authentication;
import com.tcs.tcsinsights.net.security.AuthenticationListner;
import com.tcs.tcsinsights.thread.IndustryCollectionDetailsThread;
import com.tcs.tcsinsights.ui.SecondLevelActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StandInServer;

/**
 * Runs the app as the manifest starts it (ApplicationController, then the activities), pointed at
 * the stand-in backend, which one server serves for the whole run.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

	protected static StandInServer server;

	@Before
	public void pointAppAtServer() throws Exception {
		if (server == null) {
			server = StandInServer.start();
		}
		// Set in every test, because releaseAppService discards the AppService that held the
		// previous hosts.
		AppService.getAppService().setAPIHost(server.apiHost());
		AppService.getAppService().setResourceHost(server.resourceHost());
	}

	@After
	public void releaseAppService() {
		// The next test's Application creates the services again.
		AppService.getAppService().finalizeService();
	}

	/** Runs the main looper, letting the app's threads work, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		// Gives up after 20 seconds; with a 20 ms sleep between polls, that is about 1000 checks.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// Idling runs work posted to the main thread, such as AsyncTask's onPostExecute;
			// without it, conditions that are set on the UI thread would never become true.
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// One more idle after success, so main-thread callbacks queued at the same moment have run
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String toast() {
		// Reads only the latest toast; if a later toast replaces the one a test expects, the
		// earlier one is no longer seen.
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(final String text) {
		waitFor("toast \"" + text + "\"", () -> text.equals(toast()));
	}

	/** Loads the industries as the splash screen does. */
	protected static void loadIndustries() {
		// Returns once getIndustries() is non-null, and otherwise fails at the waitFor timeout.
		new IndustryCollectionDetailsThread().start();
		waitFor("the industries", () -> AppService.getAppService().getIndustries() != null);
	}

	protected static void goOffline() {
		// With no active network, connectivity checks made through ConnectivityManager report no
		// connection; nothing restores it automatically.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
	}

	/** A middle collection as Home's middle list opens it, once its items are listed. */
	protected static ListView openCollection(String id, String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondLevelActivity.class);
		intent.putExtra("key_id", id);
		intent.putExtra("key_collection_name", title);
		intent.putExtra("key_navigation_group_clicked", false);
		intent.putExtra("mode", 2);
		final SecondLevelActivity collection = start(SecondLevelActivity.class, intent);
		// A non-null adapter marks the list as loaded, so the returned list already has its rows.
		waitFor("the items of " + title, () -> ((ListView) collection.findViewById(R.id.list)).getAdapter() != null);
		return (ListView) collection.findViewById(R.id.list);
	}

	/** The position of the collection row with this title. */
	protected static int rowTitled(ListView list, String title) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView inflates a fresh row each time, so the row need not be on
			// screen.
			View row = list.getAdapter().getView(i, null, list);
			if (((TextView) row.findViewById(R.id.tvCollectionDescryption)).getText().toString().equals(title)) {
				return i;
			}
		}
		throw new AssertionError("no row " + title);
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// setup() runs create, start, postCreate, resume and visible, so the returned activity is
		// showing.
		return controller.setup().get();
	}

	/** The activity the app asked Android to start next, or null. */
	protected static Intent nextStarted(Activity from) {
		// Each call removes the Intent it returns from Robolectric's queue.
		return shadowOf(from).getNextStartedActivity();
	}

	protected static Intent waitForStart(final Activity from, Class<?> type) {
		final Intent[] found = new Intent[1];
		waitFor(type.getSimpleName() + " to be started", () -> {
			Intent i = nextStarted(from);
			// Because nextStarted consumes each Intent, Intents for other activities are dropped
			// here, and the first one of the wanted type is kept.
			while (i != null && !type.getName().equals(i.getComponent().getClassName())) {
				i = nextStarted(from);
			}
			found[0] = i;
			return i != null;
		});
		return found[0];
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Signs the catalogue user in through the app's Authentication and stores the session as login does. */
	protected static void signIn() throws Exception {
		// The flag is read right after authenticate returns, so if the listener is called any
		// later, the check below fails.
		final boolean[] ok = new boolean[1];
		new Authentication().authenticate(server.userEmail(), server.password(),
				RuntimeEnvironment.getApplication(), new AuthenticationListner() {
					public void onAuthenticationSuccess(String message) {
						ok[0] = true;
					}

					public void onAuthenticationFail(String message) {
					}
				});
		if (!ok[0]) {
			throw new AssertionError("the stand-in refused the catalogue user");
		}
		// commit() writes synchronously, so screens started next already see the accepted licence,
		// the user id and the names.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("license_accepted", true)
				.putString("user_id", String.valueOf(server.userId()))
				.putString("user_first_name", "Ann").putString("user_last_name", "Lee")
				.commit();
	}

	/** signIn with "remember me" on (responses are cached) and the user's folders made as login makes them. */
	protected static void signInRemembered() throws Exception {
		signIn();
		// Remember-me is added on top of signIn's preferences; external storage must be reported
		// as mounted before Hardware creates the user's folders.
		AppPreferences.putBoolean("key_remember_me", true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Hardware.makeDirectoriesOnSDCard(String.valueOf(server.userId()));
	}
}
