/*
 * Lets a user tick industries in a multiple-choice list and send a share request for them to the
 * person whose first name, last name and email arrive in the launching intent's extras. onCreate
 * fills the list from AppService's industries and keeps two maps, one from industry name to
 * collection id and one from name to a checked flag that each row tap flips. Save copies the
 * checked names into selectedList and starts a ShareApp task. The task shows a progress dialog and
 * posts getShareAppJson's output as "objJSON" to the share URL. It then reads a status from the
 * reply's "data" array, and on the UI thread shows a result dialog whose OK button closes the
 * screen, or closes the screen at once when no status came back.
 */
package com.tcs.tcsinsights.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.UrlBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareAppFunctionality extends Activity {
	/**
	 * Read from the intent extras in onCreate, then used by getShareAppJson and by the success
	 * dialog's message.
	 */
	String firstName, lastName, email;
	/**
	 * Maps each industry name to a checked flag. Every flag starts false, each row tap flips one,
	 * and Save reads the map.
	 */
	HashMap<String, Boolean> selectedIndustryMap;
	/**
	 * Maps each industry name to its collection id. If two industries share a name, the later one
	 * wins and only one row's id can be sent.
	 */
	private HashMap<String, String> industryListMap = new HashMap<String, String>();
	/**
	 * The Save handler adds to this list without clearing it first, and getShareAppJson joins its
	 * entries in order.
	 */
	List<String> selectedList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Android requires this call before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.share_functionality);

			// If the intent has no extras, the next line throws and the outer catch skips the rest
			// of setup.
			Bundle extras = getIntent().getExtras();
			firstName = extras.getString("first_name");
			lastName = extras.getString("last_name");
			email = extras.getString("email");

			final ListView list = (ListView) findViewById(R.id.myList);

			JSONArray configs = AppService.getAppService().getIndustries();
			// The index in values matches the row position, which lets the click listener map a
			// position back to a name.
			final String[] values = new String[configs.length()];
			for (int i = 0; i < configs.length(); i++) {
				JSONObject jsonObject = null;
				try {
					// If this fails, jsonObject stays null and is still passed to Industry.
					jsonObject = configs.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Industry industry = new Industry(jsonObject);
				String industryCollectionId = industry.getIndustryCollectionId();
				String industryName = industry.getIndustryName();
				industryListMap.put(industryName, industryCollectionId);
				values[i] = industryName;
			}
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_multiple_choice, values);
			// The ListView draws the checkmarks, but its check state is never read; selection is
			// tracked only in selectedIndustryMap.
			list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			list.setAdapter(adapter);

			selectedIndustryMap = new HashMap<String, Boolean>();
			for (int i = 0; i < values.length; i++) {
				selectedIndustryMap.put(values[i], false);
			}

			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view,
						int position, long id) {
					try {
						String selectedIndustry = values[position];
						Boolean isSelected = selectedIndustryMap
								.get(selectedIndustry);
						// Tapping the same row twice takes its flag from false to true and back to
						// false.
						if (isSelected) {
							selectedIndustryMap.put(selectedIndustry, false);
						} else {
							selectedIndustryMap.put(selectedIndustry, true);
						}
					} catch (Exception e) {

					}
				}
			});

			TextView tvSave = (TextView) findViewById(R.id.tvSave);
			tvSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					try {

						// HashMap order is not screen order, so the order of the sent collection
						// ids can differ from the order of the rows.
						Set set = selectedIndustryMap.keySet();
						Iterator iterator = set.iterator();

						while (iterator.hasNext()) {
							String key = (String) iterator.next();
							Boolean val = selectedIndustryMap.get(key);
							if (val) {
								selectedList.add(key);
							}

						}
						// An AsyncTask can run only once, so each tap creates a new one.
						ShareApp shareApp = new ShareApp();
						shareApp.execute();

					} catch (Exception e) {
					}
				}
			});

			TextView tvCancel = (TextView) findViewById(R.id.tvClose);
			tvCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					finish();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Joins the collection ids of the selected names with commas. For example, ids "12" and "7"
	 * give "12,7", and an empty selection gives "". The other fields are sender data and fixed
	 * values.
	 */
	public JSONObject getShareAppJson() {
		JSONObject jsObject = new JSONObject();
		try {
			String CollectionId = "";
			for (int i = 0; i < selectedList.size(); i++) {
				CollectionId = CollectionId + industryListMap.get(selectedList.get(i));
				// No comma is added after the last id.
				if (i != selectedList.size() - 1) {
					CollectionId = CollectionId + ",";
				}
			}

			try {
				jsObject.put("CollectionId", CollectionId);
				jsObject.put("ContentId", "");
				jsObject.put("CreatorId", AppService.getAppService().getUserId());
				jsObject.put("EmailId", email);
				jsObject.put("FirstName", firstName);
				jsObject.put("LastName", lastName);
				jsObject.put("LevelId", 1);
				jsObject.put("ParentCollectionId", 0);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception exception) {
			}

		} catch (Exception e) {

		}

		return jsObject;
	}

	/************************************************************
	 * Share App AsyncTask
	 ************************************************************/
	private class ShareApp extends AsyncTask<String, Void, String> {

		private ProgressDialog pDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				pDialog = new ProgressDialog(ShareAppFunctionality.this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(false);
				pDialog.show();
			} catch (Exception exception) {
			}

		}

		@Override
		protected String doInBackground(String... args) {
			String status = null;
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("objJSON",
						getShareAppJson().toString()));

				ServerCommunicator sh = new ServerCommunicator(
						ShareAppFunctionality.this);

				String jsonStr = null;
				UrlBuilder urlBuilder = AppService.getAppService().getUrlBuilder();
				try {
					String serviceUrl = urlBuilder.getShareAppUrl();
					// Any failure here leaves jsonStr null, so the method returns a null status.
					jsonStr = sh.makeServiceCall(serviceUrl, ServerCommunicator.POST, nameValuePairs);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					Log.v("", "");
				}

				if (jsonStr != null) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						JSONArray contentsEnclosed = jsonObj
								.getJSONArray("data");
						if (contentsEnclosed.length() > 0) {
							JSONObject jObj = null;
							// Each entry overwrites status, so the last entry's status is the one
							// returned. With two entries, the second one's status is returned.
							for (int i = 0; i < contentsEnclosed.length(); i++) {
								jObj = (JSONObject) contentsEnclosed.get(i);
								status = Content.getStatus(jObj);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception exception) {
			}
			return status;
		}

		@Override
		protected void onPostExecute(String status) {
			super.onPostExecute(status);
			try {
				// A null status closes the screen without dismissing the progress dialog. A status
				// that matches neither text dismisses the progress dialog, shows nothing and keeps
				// the screen open.
				if (status != null) {
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
					// This is a substring match, so extra text around the phrase still counts.
					if (status.contains("App Shared with the User and Email sent successfully")) {
						AlertDialog.Builder alert_box = new AlertDialog.Builder(
								ShareAppFunctionality.this);
						alert_box.setTitle("Share App");
						alert_box.setMessage("Your request is being processed.\r\n\r\n'" + firstName + " " + lastName + "'"
								+ " will receive access details on " + email);
						alert_box.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									// OK closes both the dialog and the activity.
									public void onClick(DialogInterface dialog, int id) {
										dialog.dismiss();
										finish();
									}
								});

						Dialog dlg = alert_box.create();
						dlg.show();

					} else if (status.contains("App Shared with the User but Email sending failed")) {
						AlertDialog.Builder alert_box = new AlertDialog.Builder(
								ShareAppFunctionality.this);
						alert_box.setTitle("Share App");
						alert_box.setMessage("App Shared with the User but Email sending failed");
						alert_box.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.dismiss();
										finish();
									}
								});

						Dialog dlg = alert_box.create();
						dlg.show();
					}
				} else {
					finish();
				}
			} catch (Exception exception) {
			}
		}
	}
}
