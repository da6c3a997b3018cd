package com.tcs.tcsinsights.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.net.ServerCommunicator;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;

public class ResetPasswordActivityTest extends AppTestBase {

	private static void request(ResetPasswordActivity reset, String email) {
		((EditText) reset.findViewById(R.id.etEmail)).setText(email);
		click(reset, R.id.btnResetPassword);
	}

	/** Puts the catalogue password back, as the app's change-password screen would, for the tests after. */
	private static void restorePassword(String password) throws Exception {
		JSONObject body = new JSONObject().put("UserName", server.userEmail()).put("UserId", server.userId())
				.put("OldPassword", server.password()).put("NewPassword", password);
		new ServerCommunicator(RuntimeEnvironment.getApplication()).makeServiceCall(
				AppService.getAppService().getUrlBuilder().getChangePasswordUrl(), 2,
				Collections.singletonList(new BasicNameValuePair("objJSON", body.toString())));
		assertEquals(password, server.password());
	}

	@Test
	public void forgottenPasswordTypedWithATrailingSpaceIsMailedAndLogsIn() throws Exception {
		String before = server.password();
		int mails = server.outbox().size();
		LoginActivity login = start(LoginActivity.class, new Intent());
		click(login, R.id.btnForgotPassword);
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, nextStarted(login));
		try {
			// a trailing space, as a keyboard leaves it, is trimmed
			request(reset, server.userEmail() + " ");
			waitForToast("New password has been sent successfully to your email id");
			assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
			assertTrue(reset.isFinishing());
			List<JSONObject> outbox = server.outbox();
			assertEquals(mails + 1, outbox.size());
			JSONObject mail = outbox.get(mails);
			assertEquals(server.userEmail(), mail.getString("To"));
			assertNotEquals(before, mail.getString("Password"));
			assertEquals(mail.getString("Password"), server.password());
			signIn();
		} finally {
			restorePassword(before);
		}
	}

	@Test
	public void unknownOrMalformedAddressOrAFailedRequestIsRefused() throws Exception {
		String before = server.password();
		ResetPasswordActivity reset = start(ResetPasswordActivity.class, new Intent());
		request(reset, "nobody@example.com");
		waitForToast("Error occured!");
		request(reset, "not-an-address");
		assertEquals("Please enter correct user name", ShadowToast.getTextOfLatestToast());
		// nothing answers on this port, so the request fails: the user is told and the bar goes
		int port;
		try (ServerSocket closed = new ServerSocket(0)) {
			port = closed.getLocalPort();
		}
		AppService.getAppService().setAPIHost("https://localhost:" + port + "/api");
		request(reset, server.userEmail());
		waitForToast("Error occured!");
		assertEquals(View.GONE, reset.findViewById(R.id.pbLoginProgress).getVisibility());
		assertNull(nextStarted(reset));
		assertFalse(reset.isFinishing());
		assertEquals(before, server.password());
	}
}
