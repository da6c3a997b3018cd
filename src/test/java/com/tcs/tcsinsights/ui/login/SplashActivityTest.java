package com.tcs.tcsinsights.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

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
	public void refusedRefreshGoesToLoginAndOfflineGoesHome() throws Exception {
		signIn();
		prefs().edit().putString("refresh_token", "never-issued").commit();
		SplashActivity splash = start(SplashActivity.class, new Intent());
		waitForStart(splash, LoginActivity.class);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		SplashActivity offline = start(SplashActivity.class, new Intent());
		assertEquals(HomeActivity.class.getName(), nextStarted(offline).getComponent().getClassName());
	}
}
