/*
 * Checks that the info button on Login, Registration and Reset password each starts About with a
 * flag naming the screen that opened it, then opens About from the last of those intents and
 * checks its version text, its web content and that Done finishes it.
 */
package com.tcs.tcsinsights.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.AppTestBase;

import org.junit.Test;

/** Job 7: the (i) icon on Login, Registration and Reset password opens About; Done closes it. */
public class AboutAppActivityTest extends AppTestBase {

	@Test
	public void infoIconOnEachLoginScreenOpensAboutAndDoneReturns() {
		Class<?>[] openers = { LoginActivity.class, RegistrationActivity.class, ResetPasswordActivity.class };
		// Flags are matched to openers by index, so the two arrays must keep the same order.
		String[] names = { "Login", "Registration", "Resetpassword" };
		Intent about = null;
		for (int i = 0; i < openers.length; i++) {
			// The cast lets start take entries from the mixed Class array as activity classes.
			@SuppressWarnings("unchecked")
			Activity opener = start((Class<Activity>) openers[i], new Intent());
			click(opener, R.id.imgBtnInfo);
			about = waitForStart(opener, AboutAppActivity.class);
			assertEquals(names[i], about.getStringExtra("flag"));
		}

		AboutAppActivity screen = start(AboutAppActivity.class, about);
		assertEquals("Version 1.0", ((TextView) screen.findViewById(R.id.tvVersion)).getText().toString());
		String shown = shadowOf((WebView) screen.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		assertTrue(shown, shown.contains("About TCS Insights"));
		click(screen, R.id.btnDone);
		assertTrue(screen.isFinishing());
	}
}
