/*
 * Collects a first name, last name and email and checks them in that order. When all pass, it
 * starts ShareAppFunctionality with them as the first_name, last_name and email extras. Only the
 * first failing field is reported, by a short toast, so the user fixes one at a time.
 */
package com.tcs.tcsinsights.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.utils.Utils;

/**
 * Asks for the name and email of the person to share the app with, then hands them to
 * ShareAppFunctionality, where the industries are picked.
 */
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.share);

			final EditText etFirstName = (EditText) findViewById(R.id.FirstName);
			final EditText etLastName = (EditText) findViewById(R.id.LastName);
			final EditText etEmail = (EditText) findViewById(R.id.EmailId);

			Button btnShare = (Button) findViewById(R.id.btnShare);
			btnShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						String firstName = etFirstName.getText().toString()
								.trim();
						String lastName = etLastName.getText().toString()
								.trim();
						String email = etEmail.getText().toString().trim();

						// Both names are trimmed before the check, so a name of whitespace alone
						// fails.
						if (firstName.length() == 0) {
							Toast.makeText(ShareActivity.this,
									"Please enter first name",
									Toast.LENGTH_SHORT).show();
						} else if (lastName.length() == 0) {
							Toast.makeText(ShareActivity.this,
									"Please enter last name",
									Toast.LENGTH_SHORT).show();
						} else if (!Utils.isValidEmaillId(email)) {
							Toast.makeText(ShareActivity.this,
									"Please enter correct email id",
									Toast.LENGTH_SHORT).show();
						} else {
							Intent intent = new Intent(ShareActivity.this,
									ShareAppFunctionality.class);
							intent.putExtra("first_name", firstName);
							intent.putExtra("last_name", lastName);
							intent.putExtra("email", email);
							startActivity(intent);
							// Finishing here means Back from ShareAppFunctionality skips this
							// form.
							finish();
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
}
