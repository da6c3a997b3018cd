/*
 * Shows the license page, read from a raw resource through AboutAppActivity.readRawText, and
 * offers Accept and Decline. Accept writes the acceptance flag to the default shared preferences,
 * then starts SplashActivity and finishes. Decline only finishes.
 */
package com.tcs.tcsinsights.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppKeys;

/**
 * Shows the license. Accepting stores the acceptance and starts the splash screen again;
 * declining, or Back, leaves the app, and the license is asked again on the next launch.
 */
public class LicenseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.license);

			WebView webview = (WebView) findViewById(R.id.webview);
			webview.loadDataWithBaseURL(null, AboutAppActivity.readRawText(this, R.raw.license),
					"text/html", "utf-8", null);

			// In this layout the accept button has the id btnDone.
			Button btnAccept = (Button) findViewById(R.id.btnDone);
			btnAccept.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Read back by SplashActivity with a default of false.
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(LicenseActivity.this);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean(AppKeys.KEY_LICENSE_ACCEPTED, true);
						// commit writes synchronously, so the flag is stored before SplashActivity
						// starts and reads it.
						editor.commit();

						Intent intent = new Intent(LicenseActivity.this,
								SplashActivity.class);
						startActivity(intent);
						// Finishing removes the license screen from the back stack, so Back from
						// the splash does not return here.
						finish();
					} catch (Exception e) {
					}
				}
			});

			Button btnDecline = (Button) findViewById(R.id.cancel);
			btnDecline.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
		}
	}
}
