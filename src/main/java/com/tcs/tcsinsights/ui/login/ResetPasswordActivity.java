/*
 * Requests a password reset for an email address. The reset button checks the network, then the
 * email format through Utils. It then shows the progress bar and runs a JsonGetMethod task against
 * a URL from AppService's URL builder. On success the task returns to LoginActivity. Cancel also
 * returns to LoginActivity, and the info icon opens AboutAppActivity.
 */
package com.tcs.tcsinsights.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;
import com.tcs.tcsinsights.utils.Utils;

public class ResetPasswordActivity extends Activity {
	private ProgressBar llProgressBar=null;
	private AlertDialog createDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try{
			setContentView(R.layout.resetpassword);
			final EditText etEmail = (EditText) findViewById(R.id.etEmail);
			llProgressBar = (ProgressBar) findViewById(R.id.pbLoginProgress);
			// The bar stays hidden until a request starts; each path after it is shown hides it
			// again.
			llProgressBar.setVisibility(View.GONE);
			Button btnCanel = (Button) findViewById(R.id.btnCancel);
			btnCanel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ResetPasswordActivity.this,
							LoginActivity.class);
					// CLEAR_TOP reuses a LoginActivity already in the back stack and closes the
					// activities above it.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
			});
			
			Button btnResetPassword = (Button) findViewById(R.id.btnResetPassword);
			btnResetPassword.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						
					
					if(!NetUtils.isNetworkConnected(ResetPasswordActivity.this)){
						// Without a connection, the email is not checked and no request is sent;
						// only the network dialog appears.
						showConfirmationDialog(getString(R.string.no_internet_connection_please_check_your_internet_and_try_again_));
						
					}
					else
					{
						if (!Utils.isValidEmaillId(etEmail.getText().toString().trim())) {

							Toast.makeText(
									getApplicationContext(),
									"Please enter correct user name",
									Toast.LENGTH_SHORT).show();

						} else {

							// invalidate asks for a redraw, so the bar appears before the request
							// is built.
							llProgressBar.setVisibility(View.VISIBLE);

							llProgressBar.invalidate();
							if (etEmail.getText().length() < 1) {

								Toast.makeText(getApplicationContext(),
										"Please enter user name",
										Toast.LENGTH_SHORT).show();
										llProgressBar.setVisibility(View.GONE);

							} else {
								
								// The trimmed email is passed to the URL builder.
								String url = AppService.getAppService().getUrlBuilder()
										.getResetPassword(etEmail.getText().toString().trim());
								
								try {
									// The request runs in the background; its reply is handled
									// on this thread in onPostExecute.
									new JsonGetMethod(AppService.getAppService().getApplicationContext()) {
									@Override
									protected void onPostExecute(String response) {
									// Success means the response contains "1" anywhere. A null
									// response (the request failed) is an error.
									if (response != null && response.contains("1")) {
										Toast.makeText(
												getApplicationContext(),
												"New password has been sent successfully to your email id",
												Toast.LENGTH_SHORT).show();
										Intent intent = new Intent(ResetPasswordActivity.this,
												LoginActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
										llProgressBar.setVisibility(View.GONE);
										
										finish();
														
									} else {

										Toast.makeText(
												getApplicationContext(),
												"Error occured!",
												Toast.LENGTH_SHORT).show();
										// On failure the user stays on this screen with the
										// entered email, so they can retry.
										llProgressBar.setVisibility(View.GONE);
									}
									}
									}.execute(url);
									
								} catch (Exception e) {}

							}
							
						}
						
					}
					
					}
					catch(Exception e){}
				}
			});
			
			ImageView imgBtnInfo = (ImageView) findViewById(R.id.imgBtnInfo);
			imgBtnInfo.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					Intent aboutAppIntent = new Intent(ResetPasswordActivity.this, AboutAppActivity.class);
					aboutAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					aboutAppIntent.putExtra("flag", "Resetpassword");
					startActivity(aboutAppIntent);
					}
					catch(Exception e){}
				}
			});
		}
		
		
		catch(Exception e){}
	}
	
	private void showConfirmationDialog(String msg){
		try{
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
			
			dialogbuilder.setTitle(R.string.network_error);
			dialogbuilder.setNeutralButton(getString(R.string.ok), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface arg0, int arg1)
				{
					// Like the other screens' network dialog, OK dismisses through createDialog,
					// which is assigned before show.
					createDialog.dismiss();
				}
			});
			dialogbuilder.setMessage(msg);
			createDialog = dialogbuilder.create();
			createDialog.show();
		}catch(Exception e){}
	}
}
