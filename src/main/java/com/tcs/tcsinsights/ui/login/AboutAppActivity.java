/*
 * Fills the about screen with the installed version name, taken from the package manager, and an
 * HTML page read from a raw resource into a WebView; Done only finishes the activity.
 */
package com.tcs.tcsinsights.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Shows the app version and the about text. Done returns to the screen that opened it; the
 * "flag" extra only names that screen.
 */
public class AboutAppActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.aboutapp);

			TextView tvVersion = (TextView) findViewById(R.id.tvVersion);
			// A lookup failure leaves the version text as the layout sets it, and the page still
			// loads.
			try {
				String versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				tvVersion.setText("Version " + versionName);
			} catch (Exception e) {
			}

			WebView webview = (WebView) findViewById(R.id.webview);
			webview.loadDataWithBaseURL(null, readRawText(this, R.raw.about),
					"text/html", "utf-8", null);

			Button btnDone = (Button) findViewById(R.id.btnDone);
			btnDone.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
		}
	}

	/** The raw resource's text; LicenseActivity reads its licence with it too. */
	static String readRawText(Activity activity, int resId) {
		// Returned unchanged when opening or reading the resource throws, so the WebView then
		// shows an empty page.
		String text = "";
		try {
			InputStream is = activity.getResources().openRawResource(resId);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int count;
			while ((count = is.read(buffer)) != -1) {
				baos.write(buffer, 0, count);
			}
			is.close();
			// The bytes are collected in full before decoding, so a UTF-8 character split across
			// two 1024-byte reads still decodes correctly.
			text = baos.toString("UTF-8");
		} catch (Exception e) {
		}
		return text;
	}
}
