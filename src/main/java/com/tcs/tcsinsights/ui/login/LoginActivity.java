/*
 * Runs the login screen: it checks the network and the typed email and password, then asks
 * AppService to authenticate them. On success it compares the previous and new user ids. A
 * different user must confirm before continuing, and cancelling deletes the stored tokens.
 * Continuing reaches afterAuthentication, which fetches and caches each collection of the selected
 * industry on background threads and then opens HomeActivity in a fresh task. The industry picker
 * popup is built from AppService's industry list and records the chosen id, name and index.
 * Config-manager callbacks dismiss the wait dialog, set a default industry and start a category
 * prefetch thread.
 */
package com.tcs.tcsinsights.ui.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.listeners.ContentLevelListener;
import com.tcs.tcsinsights.listeners.IndustryCollectionDetailsListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;
import com.tcs.tcsinsights.net.security.AuthenticationManagerListner;
import com.tcs.tcsinsights.thread.CategoryContentDetailsThread;
import com.tcs.tcsinsights.thread.GetAllCategoryContentDetailsThread;
import com.tcs.tcsinsights.ui.HomeActivity;
import com.tcs.tcsinsights.utils.ProgressDialogUtility;
import com.tcs.tcsinsights.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for showing the login screen. Once the credentials are validated
 * and the user is authenticated, goes to the home screen.
 */
public class LoginActivity extends Activity implements
		IndustryCollectionDetailsListener, ContentLevelListener {

	/**
	 * True while the industry popup is open. industryTypeClick sets it, and the popup's dismiss
	 * listener clears it, so the arrow icon swaps once per opening.
	 */
	private boolean editPopupOpened = false;
	private ProgressBar llProgressBar = null;
	private AlertDialog createDialog;
	/**
	 * Maps an industry's display name to its id. It is refilled each time the popup is built and
	 * read by the row click handler to turn the picked name back into an id. If two industries
	 * share a name, the later one's id wins.
	 */
	private HashMap<String, String> industryListMap = new HashMap<String, String>();
	/**
	 * Created only when the industry list is not loaded at onCreate, so it may stay null.
	 * onAllDataDownloadSuccess checks for null before dismissing it.
	 */
	private ProgressDialog dialog;
	/**
	 * Starts true. The toggle listener flips it on every change and stores it under
	 * key_remember_me.
	 */
	private boolean rememberMe = true;
	LinearLayout llConfigMsg;
	PopupWindow popup;

	/**
	 * Registers this instance with the config manager for both listener interfaces. onDestroy
	 * releases only the industry listener.
	 */
	public LoginActivity() {
		AppService.getAppService().getConfigMgr()
				.registerIndustryCollectionDetailsListener(this);
		AppService.getAppService().getConfigMgr()
				.registerContentLevelListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			// Must come before setContentView, because Android rejects window feature requests
			// once content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.login);

			// Stores the starting value so the preference matches the field even if the toggle is
			// never touched.
			AppPreferences.putBoolean("key_remember_me", rememberMe);
			llProgressBar = (ProgressBar) findViewById(R.id.pbLoginProgress);

			// Login button click
			Button btnLogin = (Button) findViewById(R.id.btnLogin);
			final EditText etUserEmail = (EditText) findViewById(R.id.etUserEmail);
			final EditText etUserPassword = (EditText) findViewById(R.id.etUserPassword);
			llConfigMsg = (LinearLayout) findViewById(R.id.llConfigMsg);

			btnLogin.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					try {
						// Without a connection, only the network dialog is shown and no field
						// checks run.
						if (!NetUtils.isNetworkConnected(LoginActivity.this)) {
							showNetworkDialog("Poor connectivity. Please try logging in later!");
						} else {

							// The format check uses the trimmed email, while the two empty checks
							// below use the untrimmed text. startLogin runs only when all three
							// pass, and it trims both fields again.
							if (!Utils.isValidEmaillId(etUserEmail.getText()
									.toString().trim())) {
								Toast.makeText(getApplicationContext(),
										"Please enter correct user name",
										Toast.LENGTH_SHORT).show();
							} else if (etUserEmail.getText().toString()
									.equalsIgnoreCase("")){
								showAlertDialog("Please Enter Email");
							} else if (etUserPassword.getText().toString()
									.equalsIgnoreCase("")) {
								showAlertDialog("Please Enter Password");
							} else {
								startLogin(etUserEmail, etUserPassword);
							}
						}
					} catch (Exception e) {
					}
				}
			});

			// Register button click
			Button btnRegister = (Button) findViewById(R.id.btnRegister);
			btnRegister.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
				}
			});
			// If industries are not loaded yet, a cancellable wait dialog is shown and
			// onAllDataDownloadSuccess later closes it and picks the default. Otherwise the
			// default is chosen now.
			JSONArray indArray = AppService.getAppService().getIndustries();

			if (indArray == null) {
				dialog = new ProgressDialog(LoginActivity.this);
				dialog.setMessage("Please wait, Fetching Industry Details..");
				dialog.setCancelable(true);
				dialog.show();
			} else
				setDeafultIndustry();
			Button btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);

			// forgot password click
			btnForgotPassword.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(LoginActivity.this,
							ResetPasswordActivity.class);

					// CLEAR_TOP means that if the reset screen is already in the back stack, the
					// activities above it are removed instead of a second copy being stacked.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

					startActivity(intent);
				}
			});

			// about app click
			ImageView imgBtnInfo = (ImageView) findViewById(R.id.imgBtnInfo);
			imgBtnInfo.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(LoginActivity.this,
							AboutAppActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("flag", "Login");

					startActivity(intent);
				}
			});

			// Remember me button
			ToggleButton toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
			toggleButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(CompoundButton arg0,
								boolean isChecked) {
							// Flips the field rather than reading isChecked, so each change
							// inverts the stored value, starting from true.
							if (rememberMe) {
								rememberMe = false;
							} else {
								rememberMe = true;
							}
							AppPreferences.putBoolean("key_remember_me",
									rememberMe);
						}

					});
			// Registration text click
			TextView tvRegistartion = (TextView) findViewById(R.id.tvRegRegistration);
			tvRegistartion.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					Intent intent = new Intent(LoginActivity.this,
							RegistrationActivity.class);
					startActivity(intent);

				}
			});

		} catch (Exception e) {

		}
	}

	/**
	 * Title is fixed to "Invalid Login Credentials". Only the empty-email and empty-password
	 * checks use it, and OK simply dismisses.
	 */
	private void showAlertDialog(String message) {
		try {
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
			dialogbuilder.setTitle("Invalid Login Credentials");
			dialogbuilder.setMessage(message);
			dialogbuilder.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
			Dialog dialog = dialogbuilder.create();
			dialog.show();
		} catch (Exception ex) {
		
		}
	}

	/**
	 * Keeps the dialog in the createDialog field so the button listener can dismiss it. Each call
	 * replaces the field with the new dialog.
	 */
	private void showNetworkDialog(String msg) {
		try {
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
			dialogbuilder.setTitle(R.string.network_error);
			dialogbuilder.setNeutralButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							createDialog.dismiss();
						}
					});
			dialogbuilder.setMessage(msg);
			createDialog = dialogbuilder.create();
			createDialog.show();
		} catch (Exception e) {

		}
	}

	/**
	 * Checks connectivity again. When offline it shows a toast and hides the config message.
	 * Otherwise it shows the progress bar and message, then hands the trimmed credentials and a
	 * result listener to AppService.
	 */
	private void startLogin(EditText etUserEmail, EditText etUserPassword) {
		try {
			if (!NetUtils.isNetworkConnected(this)) {
				Toast.makeText(this, "No Internet Connection", Toast.LENGTH_LONG)
						.show();
				llConfigMsg.setVisibility(View.GONE);
			} else {
				String usrEmail = etUserEmail.getText().toString().trim();
				String usrPassword = etUserPassword.getText().toString().trim();
				ProgressDialogUtility.showProgressDialog(llProgressBar);
				llConfigMsg.setVisibility(View.VISIBLE);
				// Both callbacks post their UI work through runOnUiThread, so they do not rely on
				// the thread the result arrives on.
				AppService.getAppService().handleUserAuthentication(usrEmail,
						usrPassword, this, new AuthenticationManagerListner() {

							@Override
							public void onUserAuthenticationSuccess(String msg) {

								try {
									Log.v("ON AUTHENTICATION",
											"ON AUTHENTICATION");
									// Creates the per-user directories on storage, keyed by the
									// new user id, before any content is downloaded into them.
									Hardware.makeDirectoriesOnSDCard(AppService
											.getAppService().getUserId());
									String userIdOld = AppService
											.getAppService().getUserIdOld();
									String userIdNew = AppService
											.getAppService().getUserId();
									if (userIdOld != null) {
										if (!userIdOld
												.equalsIgnoreCase(userIdNew)) {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													AlertDialog.Builder builder = new AlertDialog.Builder(
															LoginActivity.this);
													builder.setTitle("Different User");
													builder.setMessage("Your previous login user data will be lost. Do you want to continue?");
													builder.setPositiveButton(
															"Continue",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	afterAuthentication();
																}
															});

													builder.setNegativeButton(
															"Cancel",
															new DialogInterface.OnClickListener() {

																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																	// On cancel, hides the progress bar and removes
																	// access_token, refresh_token and user_id from
																	// default preferences. commit writes synchronously
																	// before the dialog closes.
																	llProgressBar
																			.setVisibility(View.GONE);
																	SharedPreferences pref = PreferenceManager
																			.getDefaultSharedPreferences(AppService
																					.getAppService()
																					.getApplicationContext());
																	SharedPreferences.Editor edit = pref
																			.edit();
																	edit.remove("access_token");
																	edit.remove("refresh_token");
																	edit.remove("user_id");
																	edit.commit();
																	dialog.dismiss();
																	llConfigMsg
																			.setVisibility(View.GONE);
																}
															});
													Dialog dialog = builder
															.create();
													dialog.show();
												}
											});

										} else
											afterAuthentication();

									} else {
										afterAuthentication();
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onUserAuthenticationFail(String msg) {
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// On failure, hides the progress bar and config message
										// and shows the "Login Failed" dialog.
										ProgressDialogUtility
												.hideProgressDialog(llProgressBar);
										showConfirmationDialog();
										llConfigMsg.setVisibility(View.GONE);
									}
								});

							}
						});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * For each middle entry of the selected industry, builds a content-by-level URL from its
	 * collection id and the user id, and starts a thread to download and cache it. These threads
	 * are not awaited, so HomeActivity opens while downloads are still running.
	 */
	private void afterAuthentication() {
		try {
			ArrayList<JSONObject> middleJsonList = AppService.getAppService()
					.getIndustryAtSelectedIndex().getMiddle();
			for (int i = 0; i < middleJsonList.size(); i++) {
				JSONObject featureMiddleObj = middleJsonList.get(i);
				ArrayList<String> tempNameArray = new ArrayList<String>();
				String collectionId = Content.getCollectionId(featureMiddleObj);

				// Declared final so the Runnable below can capture it; each loop pass captures its
				// own URL.
				final String path = AppService.getAppService().getUrlBuilder()
						.getContentByLevelUrl(collectionId,
								AppService.getAppService().getUserId());

				// A null URL skips that collection without starting a thread.
				if (path != null) {
					// Download the content of this level and cache it on disk
					new Thread(new Runnable() {

						@Override
						public void run() {

							String response = null;
							try {
								// execute(path).get() blocks this worker thread until the request
								// result is ready; any failure leaves response null and nothing is
								// written.
								response = new JsonGetMethod(AppService
										.getAppService().getApplicationContext())
										.execute(path).get();
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
						} catch (Exception e) {
						}

							if (response != null) {

								JSONArray dataArray = null;
								boolean writeResponseToFileFlag = false;

								try {
									// A response is written only if its parsed data array has at
									// least one element. An empty array leaves the cache
									// untouched. A parse failure is caught below and also writes
									// nothing.
									dataArray = IO
											.dataArray(response);
									if (dataArray.length() > 0) {
										writeResponseToFileFlag = true;
									}

									if (writeResponseToFileFlag) {
										// Passes the request URL along with the body, so the
										// cached file is tied to the URL it came from.
										Hardware.writeResponseToFile(response,
												path, LoginActivity.this);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}

						}
					}).start();
				}
			}

			// Starts after the download threads are launched, not after they finish, so it runs
			// alongside them.
			new CategoryContentDetailsThread().start();
		 
		} catch (Exception e) {
			
		}

		// Sits outside the try, so the home screen still opens if building the downloads throws.
		// NEW_TASK with CLEAR_TASK replaces the whole task, so Back cannot return to login, and
		// finish ends this instance as well.
		Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

		startActivity(intent);
		finish();
	}

	/**
	 * The loop runs only for index 0, so the default is always the first industry in the list. It
	 * is written only when neither preference key exists, which keeps a choice made earlier in the
	 * popup.
	 */
	private void setDeafultIndustry() {

		try {

			JSONArray indArray = AppService.getAppService().getIndustries();
			if(indArray != null) {
			String[] industryIdArray = new String[indArray.length()];
			for (int a = 0; a < 1; a++) {
				JSONObject jsObjIndustry = null;
				try {
					jsObjIndustry = indArray.getJSONObject(a);

				} catch (JSONException e) {
					e.printStackTrace();
				}
				Industry industry = new Industry(jsObjIndustry);
				String selectedIndustryId = industry.getIndustryId();
				String selectedIndustryName = industry.getIndustryName();

				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(AppService
								.getAppService().getApplicationContext());

				// Both keys must be missing. If only one of them is present, nothing is written.
				if (!pref.contains("selected_industry_id")
						&& !pref.contains("selected_industry_name")) {

					AppPreferences
							.putString("selected_industry_id",
									selectedIndustryId);
					AppPreferences.putString(
							"selected_industry_name",
							selectedIndustryName);

				}

			}
		}
		} catch (Exception e) {


		}

	}

	
	/**
	 * Industry type spinner click
	 */
	public void industryTypeClick(View v){
		try{
			// The popup is built and shown on every tap. The flag controls only the arrow icon
			// swap to the "up" drawable.
			addPopupToEditText(v);
			if (!editPopupOpened) {
				editPopupOpened = true;
				((EditText) v).setCompoundDrawablesWithIntrinsicBounds(0, 0,
						R.drawable.icon_arrow_gray_up, 0);
			}
		}catch(Exception ex)
		{
		
		}
	}
	
	/**
	 * Popup to show the industry type
	 */
	private void addPopupToEditText(final View v) {
		try {
			final View popupView = getLayoutInflater().inflate(
					R.layout.edit_text_popup_window, null);
			// The width is round(xdpi * screenSize / 3). For example, a screen size of 6.0 and an
			// xdpi of 320 give 2.0 × 320 = 640 pixels.
			final double screenSize = Hardware
					.getScreenSize(LoginActivity.this) / 3.0;
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			float mXDpi = metrics.xdpi;
			float mYDpi = metrics.ydpi;

			final int popupWidth = (int) (Math.round(mXDpi * screenSize));
			final int popupHeightDynamic = (int) (Math.round(mYDpi * screenSize));

			// This 200-pixel popup is replaced inside the try below once the list is filled. If
			// filling fails, this first popup is the one shown.
			final int popupHeight = 200;
			popup = new PopupWindow(popupView, popupWidth, popupHeight, true);
			popup.setBackgroundDrawable(new BitmapDrawable());

			final ListView listView = (ListView) popupView
					.findViewById(R.id.list);
			JSONArray indArray;
			try {
				indArray = AppService.getAppService().getIndustries();
				// Despite its name, the array holds display names, in the same order as the JSON
				// array. A row's position therefore equals the industry's index, which the click
				// handler stores as the selected index.
				String[] industryIdArray = new String[indArray.length()];
				for (int a = 0; a < indArray.length(); a++) {
					JSONObject jsObjIndustry = null;
					try {
						jsObjIndustry = indArray.getJSONObject(a);

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}
					Industry industry = new Industry(jsObjIndustry);
					String selectedIndustryId = industry.getIndustryId();
					String selectedIndustryName = industry.getIndustryName();
					industryListMap.put(selectedIndustryName,
							selectedIndustryId);
					industryIdArray[a] = selectedIndustryName;
				}
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
						R.layout.popup_window_row_item, R.id.tvRowItem,
						industryIdArray);
				listView.setAdapter(adapter);
				int listViewHeights = 1;

				// Size the popup to fit between two and five rows
				if (industryIdArray.length > 5) {
					listViewHeights = getItemHeightofListView(listView, 5) - 5;
				} else if (industryIdArray.length < 2) {
					listViewHeights = getItemHeightofListView(listView, 2);
				} else if (industryIdArray.length > 1
						&& industryIdArray.length < 6) {
					listViewHeights = getItemHeightofListView(listView,
							industryIdArray.length) + 65;
				}
				// Replaces the first popup but reuses the same popupView and list, so the click
				// listener set below applies to whichever popup is shown.
				popup = new PopupWindow(popupView, popupWidth, listViewHeights,
						true);

				popup.setBackgroundDrawable(new BitmapDrawable());
			} catch (Exception e) {
			}
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					try {
						String itemValue = (String) listView
								.getItemAtPosition(position);
						popup.dismiss();

						// Looks the id up by the clicked name, stores id and name in preferences,
						// records the row index in AppService and shows the name as the field's
						// hint.
						String industryCodeName = industryListMap.get(itemValue);
						AppPreferences.putString(
								"selected_industry_id",
								industryCodeName);
						AppPreferences.putString(
								"selected_industry_name", itemValue);
						AppService.getAppService().setSelectedIndustryIndex(
								position);
						((EditText) v).setHint(itemValue);
					} catch (Exception ex) {
		
					}
				}

			});
			// Together with the background drawable set above, this lets a touch outside the popup
			// dismiss it.
			popup.setOutsideTouchable(true);
			// If locateView returns null, reading its fields throws, and the outer catch leaves
			// the popup unshown.
			Rect locationRect = locateView(v);
			// Placed in screen coordinates, 50 pixels right of the field's left edge and flush
			// with its bottom.
			popup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, locationRect.left + 50,
					locationRect.bottom);
			popup.update();

			// Runs however the popup closes, whether by a row click or an outside touch. It resets
			// the flag and restores the "down" arrow.
			popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					editPopupOpened = false;
					((EditText) v)
							.setCompoundDrawablesWithIntrinsicBounds(
									0,
									0,
									R.drawable.icon_arrow_gray_down, 0);
				}
			});

		} catch (Exception ex) {
	
		}
	}

	/** total height of the first given number of list items **/
	public static int getItemHeightofListView(ListView listView, int items) {
		// Asks the adapter for each row in turn without a recycled view and measures it with
		// UNSPECIFIED specs, so each row reports its natural height. Any exception, such as an
		// index past the adapter's count, ends the loop and returns the sum so far.
		int listviewElementsheight = 0;
		try {
			ListAdapter mAdapter = listView.getAdapter();

			for (int i = 0; i < items; i++) {
				View mView = mAdapter.getView(i, null, listView);
				mView.measure(
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
						View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
				listviewElementsheight += mView.getMeasuredHeight();
			}
		}catch (Exception ex){

		}
		return listviewElementsheight;
	}

	/**
	 * Returns the on-screen bounds of the view, or null if they can't be found
	 */
	public static Rect locateView(View v) {
		try {
		// Builds the view's screen bounds from its on-screen origin and size. For example, a
		// 200×50 view at (100, 300) gives left 100, top 300, right 300, bottom 350.
		int[] loc_int = new int[2];
		if (v == null)
			return null;
		Rect location = null;
		try {
			// Get the x,y co-ordinates of the view on screen.
			v.getLocationOnScreen(loc_int);
		} catch (NullPointerException npe) {
			return location;
		}
		location = new Rect();
		location.left = loc_int[0];
		location.top = loc_int[1];
		location.right = location.left + v.getWidth();
		location.bottom = location.top + v.getHeight();
		return location;

		} catch (Exception ex) {
		
	}
		return null;

	}

	/**
	 * Both the tvLogin case and the default case set the same visibility: login panel,
	 * credentials, bottom login bar and forgot-password are shown, and the registration panels are
	 * hidden.
	 */
	public void setUIPanel(View view) {
		try {
			LinearLayout llLoginPanel = (LinearLayout) findViewById(R.id.llLoginPanel);
			LinearLayout llLoginCredintial = (LinearLayout) findViewById(R.id.llLoginCredential);
			LinearLayout llRegistrationPanel = (LinearLayout) findViewById(R.id.llRegistrationPanel);
			LinearLayout llBottomLoginLayout = (LinearLayout) findViewById(R.id.llBottomLoginLayout);
			LinearLayout llBottomRegisterLayout = (LinearLayout) findViewById(R.id.llBottomRegisterLayout);
			LinearLayout llForgotPassword = (LinearLayout) findViewById(R.id.llForgotPassword);

			switch (view.getId()) {
			case R.id.tvLogin:
				llLoginPanel.setVisibility(View.VISIBLE);
				llLoginCredintial.setVisibility(View.VISIBLE);
				llBottomLoginLayout.setVisibility(View.VISIBLE);
				llRegistrationPanel.setVisibility(View.GONE);
				llBottomRegisterLayout.setVisibility(View.GONE);
				llForgotPassword.setVisibility(View.VISIBLE);

				break;
			default:
				llLoginPanel.setVisibility(View.VISIBLE);
				llLoginCredintial.setVisibility(View.VISIBLE);
				llBottomLoginLayout.setVisibility(View.VISIBLE);
				llRegistrationPanel.setVisibility(View.GONE);
				llBottomRegisterLayout.setVisibility(View.GONE);
				llForgotPassword.setVisibility(View.VISIBLE);
				break;
			}

		} catch (Exception ex) {

		}

	}

	/**
	 * Uses a local dialog, not the createDialog field. OK hides the progress bar again, although
	 * the failure callback has already hidden it.
	 */
	private void showConfirmationDialog() {
		try {
			AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(this);
			dialogbuilder.setTitle("Login Failed");
			dialogbuilder.setNeutralButton(getString(R.string.ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {

							ProgressDialogUtility
									.hideProgressDialog(llProgressBar);
							
						}
					});
			dialogbuilder
					.setMessage("Login failed, Please check login credentials and try again");
			AlertDialog createDialog = dialogbuilder.create();
			createDialog.show();
		} catch (Exception ex) {

		}
	}

	/**
	 * Download callbacks of the listener interfaces are left empty; this screen reacts only to
	 * onAllDataDownloadSuccess and onJsonSuccess.
	 */
	@Override
	public void featureTopDownloadSuccess() {
	}

	@Override
	public void featureTopDownloadFail() {

	}

	@Override
	public void featureBottomDownloadSuccess() {

	}

	@Override
	public void featureBottomDownloadFail() {

	}

	@Override
	public void middleDownloadSuccess() {

	}

	@Override
	public void middleDownloadFail() {

	}

	/**
	 * Only the industry listener is released here: the content-level listener stays, because its
	 * onJsonSuccess starts the category prefetch after login has already finished this screen.
	 */
	@Override
	protected void onDestroy() {
		// Removes only the industry listener before calling super.
		AppService.getAppService().getConfigMgr()
				.unregisterIndustryCollectionDetailsListener(this);
		super.onDestroy();
	}

	/**
	 * Called when all industry data has arrived. Dismisses the wait dialog if onCreate created
	 * one, then applies the default industry.
	 */
	@Override
	public void onAllDataDownloadSuccess() {
		if (dialog != null)
			dialog.dismiss();
		setDeafultIndustry();

	}

	/**
	 * Each call starts a new GetAllCategoryContentDetailsThread, so repeated callbacks start
	 * repeated prefetches.
	 */
	@Override
	public void onJsonSuccess() {

		try {
			Log.v("STARTING HOME ACTIVITY", "STARTING HOME ACTIVITY");
			new GetAllCategoryContentDetailsThread().start();	
			

		} catch (Exception e) {
			
		}

	}

	@Override
	public void onJsonFailed() {

	}

}
