package com.tcs.tcsinsights.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.ui.HomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestBase {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void signedInUserIsReauthorizedAndGoesHome() throws Exception {
		signIn();
		String oldAccess = prefs().getString("access_token", null);
		String refresh = prefs().getString("refresh_token", null);

		SplashActivity splash = start(SplashActivity.class, new Intent());
		waitForStart(splash, HomeActivity.class);
		assertNotEquals(oldAccess, prefs().getString("access_token", oldAccess));
		assertNotNull(prefs().getString("access_token", null));
		assertEquals(refresh, prefs().getString("refresh_token", null));
	}

	@Test
	public void refusedRefreshDropsTheSessionSoLoginSendsThePasswordAndOfflineGoesHome() throws Exception {
		signIn();
		prefs().edit().putString("refresh_token", "never-issued").commit();
		SplashActivity splash = start(SplashActivity.class, new Intent());
		LoginActivity login = start(LoginActivity.class, waitForStart(splash, LoginActivity.class));
		assertFalse(prefs().contains("access_token"));
		assertFalse(prefs().contains("refresh_token"));
		assertFalse(prefs().contains("user_id"));
		// kept for the different-user question, as sign-out keeps it
		assertEquals(String.valueOf(server.userId()), prefs().getString("user_id_old", null));

		((EditText) login.findViewById(R.id.etUserEmail)).setText(server.userEmail());
		((EditText) login.findViewById(R.id.etUserPassword)).setText(server.password());
		click(login, R.id.btnLogin);
		waitForStart(login, HomeActivity.class);

		goOffline();
		SplashActivity offline = start(SplashActivity.class, new Intent());
		assertEquals(HomeActivity.class.getName(), nextStarted(offline).getComponent().getClassName());
	}
}
