/*
 * Exercises Login on each path a user can take: a correct sign-in that stores the session and
 * prefetches collections, refused credentials, the remember-me toggle, a device last used by
 * someone else, the default industry, dropping a closed screen's listener and a failed
 * user-details lookup. openLogin sets license_accepted so Splash goes straight to Login, and it
 * waits until the industries are loaded. Dialogs are found through Robolectric's latest alert
 * dialog, so a test expecting a second dialog resets that record first. Dialog button presses are
 * followed by idling the main looper, so their handlers have run before the assertions.
 */
package com.tcs.tcsinsights.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.net.asynctask.UserDetailFetcher;
import com.tcs.tcsinsights.net.security.UserDetailFetcherListner;
import com.tcs.tcsinsights.thread.IndustryCollectionDetailsThread;
import com.tcs.tcsinsights.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTestBase {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Splash (licence accepted, nobody signed in) hands over to Login, which gets the industries. */
	private static LoginActivity openLogin() {
		prefs().edit().putBoolean("license_accepted", true).commit();
		SplashActivity splash = start(SplashActivity.class, new Intent());
		LoginActivity login = start(LoginActivity.class, waitForStart(splash, LoginActivity.class));
		waitFor("the industries", () -> AppService.getAppService().getIndustries() != null);
		return login;
	}

	private static void enter(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.etUserEmail)).setText(email);
		((EditText) login.findViewById(R.id.etUserPassword)).setText(password);
		click(login, R.id.btnLogin);
	}

	private static AlertDialog waitForDialog(final String title) {
		// Waits until the newest alert dialog has exactly this title; an older dialog with another
		// title does not end the wait.
		waitFor("the \"" + title + "\" dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& title.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling the main looper runs the work the click posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String cached(String collectionId) {
		AppService app = AppService.getAppService();
		// Reads a collection's content-by-level response from the on-disk cache for the current
		// user; null means it is not cached yet.
		return Hardware.getResponseFromFile(app.getUrlBuilder().getContentByLevelUrl(collectionId, app.getUserId()),
				app.getApplicationContext());
	}

	@Test
	public void loggingInStoresTheSessionPrefetchesAndOpensHome() {
		LoginActivity login = openLogin();
		enter(login, server.userEmail(), server.password());

		waitForStart(login, HomeActivity.class);
		assertNotNull(prefs().getString("access_token", null));
		assertNotNull(prefs().getString("refresh_token", null));
		assertEquals(server.userEmail(), prefs().getString("user_name", null));
		assertEquals(String.valueOf(server.userId()), prefs().getString("user_id", null));
		assertEquals("Ann", prefs().getString("user_first_name", null));
		assertEquals("Lee", prefs().getString("user_last_name", null));
		// industry 1's middle collections are fetched and cached for offline use
		waitFor("the middle collections in the cache",
				() -> cached("140") != null && cached("150") != null && cached("160") != null);
		assertTrue(cached("140").contains("\"Id\":141"));
	}

	@Test
	public void wrongPasswordAndEmptyFieldsAreRefused() {
		LoginActivity login = openLogin();
		enter(login, server.userEmail(), "not-" + server.password());
		AlertDialog failed = waitForDialog("Login Failed");
		// A wrong password gets the Login Failed dialog and stores no access token.
		assertEquals("Login failed, Please check login credentials and try again",
				String.valueOf(shadowOf(failed).getMessage()));
		assertFalse(prefs().contains("access_token"));

		enter(login, "", server.password());
		// An empty email is refused with a toast and an empty password with a dialog; nextStarted
		// being null shows neither opened another screen.
		assertEquals("Please enter correct user name", ShadowToast.getTextOfLatestToast());
		enter(login, server.userEmail(), "");
		assertEquals("Please Enter Password", String.valueOf(shadowOf(waitForDialog("Invalid Login Credentials")).getMessage()));
		assertNull(nextStarted(login));
	}

	@Test
	public void rememberMeStartsOnAndFollowsTheToggle() {
		// The stored false is overwritten when Login opens, and each toggle click then flips the
		// preference.
		prefs().edit().putBoolean("key_remember_me", false).commit();
		LoginActivity login = openLogin();
		assertTrue(prefs().getBoolean("key_remember_me", false));
		click(login, R.id.toggleButton1);
		assertFalse(prefs().getBoolean("key_remember_me", true));
		click(login, R.id.toggleButton1);
		assertTrue(prefs().getBoolean("key_remember_me", false));
	}

	@Test
	public void anotherUsersDeviceAsksFirstCancelDropsTheSessionContinueGoesHome() {
		// A different previous user id makes sign-in ask first; cancelling must clear the session
		// keys and stay on Login.
		prefs().edit().putString("user_id_old", "7").commit();
		LoginActivity login = openLogin();
		enter(login, server.userEmail(), server.password());
		press(waitForDialog("Different User"), AlertDialog.BUTTON_NEGATIVE);
		assertFalse(prefs().contains("access_token"));
		assertFalse(prefs().contains("refresh_token"));
		assertFalse(prefs().contains("user_id"));
		assertNull(nextStarted(login));

		// Resetting makes sure waitForDialog cannot return the dialog from the first attempt.
		ShadowAlertDialog.reset();
		enter(login, server.userEmail(), server.password());
		press(waitForDialog("Different User"), AlertDialog.BUTTON_POSITIVE);
		waitForStart(login, HomeActivity.class);
		assertEquals(String.valueOf(server.userId()), prefs().getString("user_id", null));
	}

	@Test
	public void loginOpenedAfterTheIndustriesTakesTheDefaultIndustryAndKeepsAChoice() {
		// Loading industries before Login opens matches Splash having done it, and Login then
		// stores industry 1 as the default id and name.
		new IndustryCollectionDetailsThread().start();
		waitFor("the industries", () -> AppService.getAppService().getIndustries() != null);
		// as on a first run, Splash has loaded them: Login opens without a wait dialog
		start(LoginActivity.class, new Intent());
		assertEquals("1", prefs().getString("selected_industry_id", null));
		assertEquals("Banking and Financial Services", prefs().getString("selected_industry_name", null));

		// A choice already stored must survive Login opening again.
		prefs().edit().putString("selected_industry_id", "2").putString("selected_industry_name", "Retail").commit();
		start(LoginActivity.class, new Intent());
		assertEquals("2", prefs().getString("selected_industry_id", null));
	}

	@Test
	public void aClosedLoginIsNoLongerToldOfIndustryDownloads() {
		ActivityController<LoginActivity> closed = Robolectric.buildActivity(LoginActivity.class).setup();
		// Destroying the screen must remove it from the config manager's industry listeners, so
		// later downloads are not reported to a dead screen.
		closed.pause().stop().destroy();
		assertFalse(AppService.getAppService().getConfigMgr().getIndustryCollectionDetailsListener().contains(closed.get()));
	}

	@Test
	public void userDetailsTheServerHasNoneOfEndInAFailure() throws Exception {
		// Both callbacks write the same slot, so only the message text tells failure from success;
		// the address has no user on the server.
		signIn();
		final String[] answer = new String[1];
		new UserDetailFetcher(RuntimeEnvironment.getApplication(), new UserDetailFetcherListner() {
			public void onUserDetailFetchSuccess(String message) {
				answer[0] = message;
			}

			public void onUserDetailFetchFail(String message) {
				answer[0] = message;
			}
		}).execute("someone.else@example.com");
		waitFor("the answer", () -> answer[0] != null);
		assertEquals("Error: User Details", answer[0]);
	}
}
