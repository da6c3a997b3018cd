/*
 * Reads the three password fields on each button tap and checks the network first, then blank
 * fields, then whether the two new entries match; only when all pass does it start
 * ChangePasswordAsyncTask with the current and new password. The task puts up the activity-wide
 * pDialog, posts one JSON body to the change-password URL on a worker thread, and records the
 * outcome in a flag. onPostExecute dismisses the dialog and either closes the screen with a
 * success toast or stays open with a failure toast.
 */
package com.tcs.tcsinsights.ui.settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.ServerCommunicator;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changes the signed-in user's password. The server answers with a non-empty data array when the
 * current password was right and the new one is stored.
 */
public class ChangeAccountPasswordActivity extends Activity {

	/**
	 * Bound once in onCreate; the click listener reads their text on every tap, so the latest
	 * input is what gets sent.
	 */
	private EditText txtCurrentPwd;
	private EditText txtNewPwd;
	private EditText txtConfirmNewPwd;
	/**
	 * Shared by the task's onPreExecute, which creates and shows it, and its onPostExecute, which
	 * dismisses it; setCancelable(false) keeps Back from closing it while the request runs.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try {
			setContentView(R.layout.change_my_account_password);

			txtCurrentPwd = (EditText) findViewById(R.id.txtCurrentPwd);
			txtNewPwd = (EditText) findViewById(R.id.txtNewPwd);
			txtConfirmNewPwd = (EditText) findViewById(R.id.txtConfirmNewPwd);

			Button btnChangeAccPwd = (Button) findViewById(R.id.btnChangeAccPwd);
			btnChangeAccPwd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						String currentPwd = txtCurrentPwd.getText().toString();
						String newPwd = txtNewPwd.getText().toString();
						String confirmPwd = txtConfirmNewPwd.getText()
								.toString();

						// Only the first failing check shows a toast; for example, offline with
						// empty fields shows just the connection message.
						if (!NetUtils
								.isNetworkConnected(ChangeAccountPasswordActivity.this)) {
							Toast.makeText(
									ChangeAccountPasswordActivity.this,
									getResources()
											.getString(
													R.string.no_internet_connection_please_check_your_internet_and_try_again_),
									Toast.LENGTH_LONG).show();
						} else if (currentPwd.length() == 0
								|| newPwd.length() == 0
								|| confirmPwd.length() == 0) {
							Toast.makeText(ChangeAccountPasswordActivity.this,
									"Please fill in all the fields",
									Toast.LENGTH_SHORT).show();
						} else if (!newPwd.equals(confirmPwd)) {
							Toast.makeText(ChangeAccountPasswordActivity.this,
									"New password and confirm password do not match",
									Toast.LENGTH_SHORT).show();
						} else {
							// The passwords travel in the task's fields, so execute() is called
							// with no arguments.
							new ChangePasswordAsyncTask(currentPwd, newPwd)
									.execute();
						}
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}

	private class ChangePasswordAsyncTask extends
			AsyncTask<String, Void, String> {

		private String oldPassword;
		private String newPassword;
		/**
		 * Written by doInBackground on the worker thread and read by onPostExecute on the UI
		 * thread; AsyncTask orders those two calls, so no lock is used.
		 */
		private boolean changePasswordSuccessfull = false;

		private ChangePasswordAsyncTask(String oldPassword, String newPassword) {
			this.oldPassword = oldPassword;
			this.newPassword = newPassword;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(ChangeAccountPasswordActivity.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();
			} catch (Exception e) {
			}
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The whole request goes as one JSON string in the objJSON form field.
				List<NameValuePair> parameters = new ArrayList<NameValuePair>();
				parameters.add(new BasicNameValuePair("objJSON",
						getChangePasswordJson().toString()));

				ServerCommunicator handler = new ServerCommunicator(
						ChangeAccountPasswordActivity.this);

				// Stays null when makeServiceCall throws, which leaves the flag false and makes
				// onPostExecute show the failure toast.
				String jsonStr = null;
				try {
					jsonStr = handler.makeServiceCall(AppService
							.getAppService().getUrlBuilder()
							.getChangePasswordUrl(), ServerCommunicator.POST, parameters);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
				if (jsonStr != null) {
					try {
						// Success needs at least one element in the reply's data array; an empty
						// array or a reply that throws while parsing both leave the flag false.
						if (IO.dataArray(jsonStr).length() > 0)
							changePasswordSuccessfull = true;
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
			// The result is not used; onPostExecute reads changePasswordSuccessfull instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Checked because onPreExecute may not have created or shown the dialog.
				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}
				if (changePasswordSuccessfull) {
					Toast.makeText(ChangeAccountPasswordActivity.this,
							"Password changed successfully",
							Toast.LENGTH_LONG).show();
					// The screen closes only on success, so after a failure the typed passwords
					// stay in the form for another try.
					finish();
				} else {
					Toast.makeText(ChangeAccountPasswordActivity.this,
							"Password could not be changed. Please check the current password",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
			}
		}

		/**
		 * UserName comes from the stored e-mail id and UserId from getUserId() parsed to an int;
		 * if that text is not a number, parseInt throws, the password keys are never added, and
		 * the object goes out with only UserName.
		 */
		private JSONObject getChangePasswordJson() {
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("UserName", AppService.getAppService()
						.getUserEmailId());
				jsonObj.put("UserId", Integer.parseInt(AppService
						.getAppService().getUserId()));
				jsonObj.put("OldPassword", oldPassword);
				jsonObj.put("NewPassword", newPassword);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
			}
			return jsonObj;
		}
	}
}
