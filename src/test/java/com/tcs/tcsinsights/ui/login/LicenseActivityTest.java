/*
 * Covers the licence gate: on a first start Splash finishes and opens the licence, accepting
 * stores license_accepted and starts Splash again, which now goes to Login, and cancelling
 * finishes without writing the key.
 */
package com.tcs.tcsinsights.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LicenseActivityTest extends AppTestBase {

	private SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	@Test
	public void firstStartShowsLicenceAndAcceptingGoesOnToLogin() {
		SplashActivity splash = start(SplashActivity.class, new Intent());
		Intent next = waitForStart(splash, LicenseActivity.class);
		assertTrue(splash.isFinishing());

		LicenseActivity licence = start(LicenseActivity.class, next);
		click(licence, R.id.btnDone);
		assertTrue(prefs().getBoolean("license_accepted", false));
		assertTrue(licence.isFinishing());

		// The licence screen itself starts Splash again, and that second Splash must now route to
		// Login.
		SplashActivity again = start(SplashActivity.class, waitForStart(licence, SplashActivity.class));
		assertEquals(LoginActivity.class.getName(),
				waitForStart(again, LoginActivity.class).getComponent().getClassName());
	}

	@Test
	public void decliningLeavesAndStoresNothing() {
		LicenseActivity licence = start(LicenseActivity.class, new Intent());
		click(licence, R.id.cancel);
		assertTrue(licence.isFinishing());
		// contains is checked and not getBoolean, so a stored false would also fail the test.
		assertFalse(prefs().contains("license_accepted"));
	}
}
