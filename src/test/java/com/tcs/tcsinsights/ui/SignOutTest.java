/*
 * Signs in, signs out from My account, and checks the stored preferences, the next screen and its
 * flags, then signs the same user back in. The test expects the old id to be kept under
 * user_id_old while the tokens and user_id are removed. It also expects the re-login to reach Home
 * without any dialog titled Different User.
 */
package com.tcs.tcsinsights.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.ui.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class SignOutTest extends AppTestBase {

	@Test
	public void signOutDropsTheSessionOpensLoginInAClearedTaskAndTheSameUserComesBackStraightIn() throws Exception {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		signIn();
		MyAccountActivity account = start(MyAccountActivity.class, new Intent());
		click(account, R.id.btnSignOut);

		assertEquals(String.valueOf(server.userId()), prefs.getString("user_id_old", null));
		assertFalse(prefs.contains("access_token"));
		assertFalse(prefs.contains("refresh_token"));
		assertFalse(prefs.contains("user_id"));
		assertTrue(account.isFinishing());
		Intent next = nextStarted(account);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// Masking with both flags requires each one, so a new task that is not cleared would fail.
		int cleared = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(cleared, next.getFlags() & cleared);

		LoginActivity login = start(LoginActivity.class, next);
		((EditText) login.findViewById(R.id.etUserEmail)).setText(server.userEmail());
		((EditText) login.findViewById(R.id.etUserPassword)).setText(server.password());
		click(login, R.id.btnLogin);
		waitForStart(login, HomeActivity.class);
		// getShownDialogs covers every dialog shown so far, and each is cast to AlertDialog to
		// read its title.
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			assertNotEquals("Different User", String.valueOf(shadowOf((AlertDialog) shown).getTitle()));
		}
	}
}
