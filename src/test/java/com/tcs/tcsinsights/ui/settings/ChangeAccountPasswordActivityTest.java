package com.tcs.tcsinsights.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.net.security.Authentication;
import com.tcs.tcsinsights.net.security.AuthenticationListner;
import com.tcs.tcsinsights.ui.MyAccountActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ChangeAccountPasswordActivityTest extends AppTestBase {

	private static final String CHANGED = "Password changed successfully";

	private static void submit(ChangeAccountPasswordActivity screen, String current, String next, String confirm) {
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.txtCurrentPwd)).setText(current);
		((EditText) screen.findViewById(R.id.txtNewPwd)).setText(next);
		((EditText) screen.findViewById(R.id.txtConfirmNewPwd)).setText(confirm);
		click(screen, R.id.btnChangeAccPwd);
	}

	private static String waitForToast() {
		waitFor("a toast", () -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static boolean logsIn(String password) {
		final boolean[] ok = new boolean[1];
		new Authentication().authenticate(server.userEmail(), password, RuntimeEnvironment.getApplication(),
				new AuthenticationListner() {
					public void onAuthenticationSuccess(String message) {
						ok[0] = true;
					}

					public void onAuthenticationFail(String message) {
					}
				});
		return ok[0];
	}

	@Test
	public void changedPasswordLogsInAndCanBeChangedBack() throws Exception {
		signIn();
		String before = server.password();
		String after = before + "-new";
		MyAccountActivity account = start(MyAccountActivity.class, new Intent());
		click(account, R.id.txtchangePwd);
		ChangeAccountPasswordActivity screen = start(ChangeAccountPasswordActivity.class, nextStarted(account));

		submit(screen, before, after, after);
		assertEquals(CHANGED, waitForToast());
		assertTrue(screen.isFinishing());
		assertTrue(logsIn(after));
		assertFalse(logsIn(before));

		ChangeAccountPasswordActivity again = start(ChangeAccountPasswordActivity.class, new Intent());
		submit(again, after, before, before);
		assertEquals(CHANGED, waitForToast());
		assertEquals(before, server.password());
	}

	@Test
	public void wrongCurrentOrUnmatchedOrEmptyIsRefused() throws Exception {
		signIn();
		String before = server.password();
		ChangeAccountPasswordActivity screen = start(ChangeAccountPasswordActivity.class, new Intent());
		submit(screen, "not-" + before, "other1", "other1");
		assertEquals("Password could not be changed. Please check the current password", waitForToast());
		submit(screen, before, "other1", "other2");
		assertEquals("New password and confirm password do not match", waitForToast());
		submit(screen, before, "", "");
		assertEquals("Please fill in all the fields", waitForToast());
		assertFalse(screen.isFinishing());
		assertEquals(before, server.password());
	}
}
