/*
 * Shows the user's private folders as a row of folder-icon tabs, with the contents of the selected
 * folder listed below them. The folder list comes from Globals. For the selected folder, a cached
 * response (Hardware.getResponseFromFile) is parsed at once. A fresh copy is then fetched on a
 * worker thread and handed back to the UI thread. parseCategoryContentDetailsJson fills
 * collectionList, and setFolderUI rebinds the adapter; selectedFolderUrl decides which replies are
 * accepted. Deleting a folder, first opening with no folder flagged, or a cancelled add-folder
 * screen starts checkPrivateCategory, which can start getPrivateCategoryContents; that task stores
 * a new folder list in Globals and restarts MyListContainerActivity.
 */
package com.tcs.tcsinsights.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.adapters.MyFolderContentAdapter;
import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.asynctask.DeletePrivateCollection;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;
import com.tcs.tcsinsights.ui.ContentActivity;
import com.tcs.tcsinsights.ui.CreatePrivateFolderActivity;
import com.tcs.tcsinsights.ui.SecondLevelActivity;
import com.tcs.tcsinsights.ui.ShareActivity;
import com.tcs.tcsinsights.ui.settings.MyListContainerActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * mContext and activity are set in onAttach, which the fragment lifecycle runs before
 * onCreateView, so every handler built in onCreateView can rely on them.
 */
public class MyFolder extends Fragment {
	private View myfolder;
	Context mContext;
	Activity activity;
	TextView tvNoContent;
	ListView lvMyFolderContent;
	TextView tvFolderName;
	private int tabIndex=0;
	/**
	 * Items of the folder on show, in server order. The list object is reused, never replaced,
	 * because the adapter and the item click handler both read it by position.
	 */
	private ArrayList<JSONObject> collectionList = new ArrayList<JSONObject>();
	MyListContainerActivity listContainerActivity;

	/**
	 * Index into privateFolderList of the tab last tapped. It stays 0 until a tab is tapped, so
	 * the trash button then acts on the first folder.
	 */
	private int selectedFolderPosition = 0;
	// The content URL of the folder on show; a late reply for another folder is not shown.
	private String selectedFolderUrl;
		
		private MyFolderContentAdapter adapter = null;
		/**
		 * Each entry is one folder's JSON text. onCreateView replaces this empty list with the
		 * list held by Globals.
		 */
		private ArrayList<String> privateFolderList = new ArrayList<String>();
		
		/**
		 * Created by showDialog and closed by dismissDialog; it stays null until showDialog first
		 * runs.
		 */
		ProgressDialog progressDialog;
	public MyFolder() {
		
	}
	
	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the fragment returns the view and the framework adds it to
		// the container.
		myfolder = inflater.inflate(R.layout.myfolder_frag, container, false);
		try {
			tvNoContent = (TextView) myfolder.findViewById(R.id.tvNoContent);
			Context context = inflater.getContext();
			lvMyFolderContent = (ListView) myfolder
					.findViewById(R.id.lvMyFolderContent);
			tvFolderName = (TextView) myfolder.findViewById(R.id.tvFolderName);

			// The click position indexes collectionList directly, which matches because the
			// adapter is built over the same list. Type "Collection" opens SecondLevelActivity,
			// "pdf" opens MuPDFActivity, and anything else opens ContentActivity; all three
			// comparisons ignore case.
			lvMyFolderContent
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

							Intent intent;
							try {
								JSONObject itemObj = collectionList
										.get(position);
								if (Content.getType(itemObj).equalsIgnoreCase("Collection")) {
									intent = new Intent(mContext,
											SecondLevelActivity.class);
									intent.putExtra("key_id", Content.getId(itemObj));
									intent.putExtra("key_navigation_group_clicked",
											false);
									intent.putExtra("key_type", Content.getType(itemObj));
									startActivity(intent);
								} else {
									if (Content.getType(itemObj).equalsIgnoreCase("pdf")) {
										intent = new Intent(mContext,
												MuPDFActivity.class);

									} else {
										intent = new Intent(mContext,
												ContentActivity.class);

									}
									intent.putExtra("key_id", Content.getId(itemObj));
									intent.putExtra("key_collection_id", Content
											.getCollectionId(itemObj));
									// Every item of the folder is passed as JSON text, in list
									// order, next to the id of the tapped item. For example, a
									// folder of three items sends a three-entry list whichever
									// item was tapped.
									ArrayList<String> list = new ArrayList<String>();
									for (int i = 0; i < collectionList.size(); i++) {
										list.add(collectionList.get(i)
												.toString());
									}
									intent.putStringArrayListExtra("key", list);
									intent.putExtra("key_type", Content.getType(itemObj));
									intent.setAction(Intent.ACTION_VIEW);
									startActivity(intent);
								}
							} catch (Exception e) {

							}
						}

					});

			// Deletes the folder whose tab was last tapped, as read from privateFolderList at
			// selectedFolderPosition.
			ImageButton imgbtnTrash = (ImageButton) myfolder
					.findViewById(R.id.imgbtnTrash);
			imgbtnTrash.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						JSONObject jsonObj = null;
					    try {
						 jsonObj = new JSONObject(
								privateFolderList.get(selectedFolderPosition));
					    } catch (JSONException e) {
							e.printStackTrace();
						}
						// The reply is handled in onPostExecute, so the screen is not held while
						// the delete runs. Any failure leaves dSuccess false, so no reload happens.
						new DeletePrivateCollection(mContext,Content.getId(jsonObj)) {
						@Override
						protected void onPostExecute(Boolean dSuccess) {
						if (dSuccess == true) {
							Toast.makeText(mContext, "Deleted successfully", Toast.LENGTH_LONG).show();
							
							// The dialog stays up until getPrivateCategoryContents.onPostExecute
							// calls dismissDialog, or until the folder check finds no folder to
							// load.
							showDialog();
							
							// Reloads the folder ids after a successful delete, so the tab row is
							// rebuilt without the removed folder.
							new checkPrivateCategory().execute();
						}
						}
						}.execute();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			ImageButton imgbtnShare = (ImageButton) myfolder
					.findViewById(R.id.imgbtnShare);
			imgbtnShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(mContext, ShareActivity.class);
						startActivity(intent);
					} catch (Exception e) {
					}

				}
			});

			ImageButton imgbtnAddFolder = (ImageButton) myfolder
					.findViewById(R.id.imgbtnAddFolder);
			// The key_folder_present flag picks the launch mode. With no folder, the collection id
			// passed is 0 and the stored id is not read. Both branches use request code 1, which
			// onActivityResult checks.
			imgbtnAddFolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent;
						final SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(mContext);

						// The id is stored as a string and defaults to "0". A stored value that is
						// not a number throws NumberFormatException, which is caught below, so no
						// screen opens.
						int userFolderCollectionId = Integer.parseInt(prefs
								.getString("key_user_folder_collection_id",
										"0"));
						boolean isFolderPresent = prefs.getBoolean(
								"key_folder_present", false);

						Bundle bundle;
						if (isFolderPresent) {
							intent = new Intent(mContext,
									CreatePrivateFolderActivity.class);
							intent.putExtra("launch_mode", CreatePrivateFolderActivity.MODE_SECOND_TIME);
							intent.putExtra("user_folder_collection_id",
									userFolderCollectionId);
							intent.putExtra("call_from_my_folder", true);
							bundle = new Bundle();
							bundle.putString("ContentJSON", null);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						} else {
							intent = new Intent(mContext,
									CreatePrivateFolderActivity.class);
							bundle = new Bundle();
							intent.putExtra("launch_mode", CreatePrivateFolderActivity.MODE_FIRST_TIME);
							intent.putExtra("user_folder_collection_id", 0);
							intent.putExtra("call_from_my_folder", true);
							bundle.putString("ContentJSON", null);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			Globals g = Globals.getInstance();
			// The size is taken from this list once and fixes how many tabs are built below.
			privateFolderList = g.getFolderCollectionList();
			int size = privateFolderList.size();
			Log.v("SIZE", String.valueOf(size));
			Log.v("PRIVATE FOLDER LIST SIZE 1111111-----",
					String.valueOf(privateFolderList.size()));

			LinearLayout llFolderTabs = (LinearLayout) myfolder
					.findViewById(R.id.llFolderLayout);

			// With no folders, the empty-state text replaces the list. The tab loop below then
			// adds no tabs.
			if (privateFolderList.size() == 0) {
				RelativeLayout rlBottomStrip = (RelativeLayout) myfolder
						.findViewById(R.id.rlBottomStrip);
				
				tvNoContent.setVisibility(View.VISIBLE);
				lvMyFolderContent.setVisibility(View.GONE);
			}
			// The first folder is shown when the fragment opens, matching the tab that starts
			// active.
			if (size > 0) {
				JSONObject jsonObj= null;
				try {
					jsonObj = new JSONObject(
							privateFolderList.get(0));
					tvFolderName.setText(Content.getTitle(jsonObj));
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				catch(Exception e)
				{
					
				}

				// The same URL also keys the response cache. It is stored in selectedFolderUrl
				// before any parse, so parseCategoryContentDetailsJson accepts replies for it.
				final String url = AppService
						.getAppService()
						.getUrlBuilder()
						.getContentByLevelUrl(Content.getId(jsonObj),
								AppService.getAppService().getUserId());
				selectedFolderUrl = url;

				// A non-null value means an earlier reply was cached. It is parsed at once so the
				// list appears without waiting, and is refreshed only when the network is
				// connected.
				String categoryContentDetailsJson = Hardware
						.getResponseFromFile(url, mContext);
				if (categoryContentDetailsJson != null) { // data has already
															// been fetched
															// previously
					parseCategoryContentDetailsJson(categoryContentDetailsJson, url);

					JSONObject obj = new JSONObject();
					try {
						// On an empty list the get throws and is caught, so obj stays an empty
						// JSONObject for the log line.
						obj = collectionList.get(0);

					} catch (Exception e) {
					}

					if (NetUtils.isNetworkConnected(mContext)) {
						// JsonGetMethod.execute(url).get() blocks this worker thread, not the UI
						// thread, until the reply arrives. Only then is the parse posted to the UI
						// thread.
						new Thread(new Runnable() {
							public void run() {
								try {
									String categoryContentDetailsJson = new JsonGetMethod(
											AppService.getAppService()
													.getApplicationContext())
											.execute(url).get();
									activity.runOnUiThread(new Runnable() {// needed
																			// to
																			// execute
																			// code
																			// on
																			// UI
																			// thread
																			// from
																			// other
																			// thread

												public void run() {
													parseCategoryContentDetailsJson(
															categoryContentDetailsJson,
															url);
													JSONObject obj = new JSONObject();
													try {
														obj = collectionList
																.get(0);
													} catch (Exception e) {
													}
												}
											});

								}

								catch (NullPointerException e) {
									e.printStackTrace();
								} catch (InterruptedException e) {
									e.printStackTrace();
								} catch (ExecutionException e) {
									e.printStackTrace();
								} catch (Exception e) {
								}
							}
						}).start();
					}
					Log.v("SIZE OBJ", obj.toString());
				} else {
					// No data for this category in offline mode
					final ProgressBar pb = (ProgressBar) myfolder
							.findViewById(R.id.pbProgress);
					pb.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						public void run() {

							try {
								String categoryContentDetailsJson = new JsonGetMethod(
										AppService.getAppService()
												.getApplicationContext())
										.execute(url).get();
								activity.runOnUiThread(new Runnable() {// needed
																		// to
																		// execute
																		// code
																		// on UI
																		// thread
																		// from
																		// other
																		// thread

											public void run() {
												pb.setVisibility(View.GONE);
												parseCategoryContentDetailsJson(
														categoryContentDetailsJson,
														url);
												JSONObject obj = new JSONObject();
												try {
													obj = collectionList.get(0);
												} catch (Exception e) {
												}
											}
										});

							}

							catch (NullPointerException e) {
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							} catch (Exception e) {
							}
						}
					}).start();
				}
			}
			// Builds one tab per folder. The index is stored both as the view id and as the tag:
			// the id marks which tab is active, and the tag gives the position on click.
			for (int i = 0; i < size; i++) {
				JSONObject jsonObj = null;
				
				try {
					jsonObj = new JSONObject(
							privateFolderList.get(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch(Exception e)
				{
					
				}
				ImageView imgTab = new ImageView(activity);
				imgTab.setId(i);
				imgTab.setTag(i);

				imgTab.setImageDrawable(mContext.getResources().getDrawable(
						R.drawable.icon_folder_inactive));

				// The first tab starts active and sits 15 px from the left edge; later tabs get 30
				// px. For example, three folders give left margins of 15, 30 and 30, each tab 74
				// px wide.
				if (i == 0) {
					imgTab.setImageDrawable(mContext.getResources().getDrawable(
							R.drawable.icon_folder_active));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(74,
							LinearLayout.LayoutParams.MATCH_PARENT);
					lp.setMargins(15, 0, 0, 0);
					imgTab.setLayoutParams(lp);
				} else {
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(74,
							LinearLayout.LayoutParams.MATCH_PARENT);
					lp.setMargins(30, 0, 0, 0);
					imgTab.setLayoutParams(lp);
				}
				imgTab.requestLayout();

				imgTab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						try {
							ImageView imgV = (ImageView) v;
							// Every child of the tab row is cast to ImageView, so the row must
							// hold only these tabs. The tapped tab gets the active icon and all
							// others the inactive one.
							LinearLayout ll = (LinearLayout) v.getParent();
							int childcount = ll.getChildCount();
							for (int i = 0; i < childcount; i++) {
								ImageView img = (ImageView) ll.getChildAt(i);

								if (img.getId() == imgV.getId()) {
									img.setImageDrawable(mContext.getResources()
											.getDrawable(R.drawable.icon_folder_active));
								} else
									img.setImageDrawable(mContext.getResources()
											.getDrawable(
													R.drawable.icon_folder_inactive));
							}
							// Recording the position here makes the trash button delete this
							// folder.
							int position = (Integer) v.getTag();
							selectedFolderPosition = position;
							JSONObject jsonObj = null;
							try {
								
								// If the fragment's list is empty, it is reloaded from Globals
								// before the position is looked up.
								if (privateFolderList.size() == 0) {
									Globals g = Globals.getInstance();
									privateFolderList = g.getFolderCollectionList();
								}
								Log.v("PRIVATE FOLDER LIST SIZE-----",
										String.valueOf(privateFolderList.size()));
								
								jsonObj = new JSONObject(privateFolderList.get(position));
								tvFolderName.setText(Content.getTitle(jsonObj));

								Log.v("PRIVATE FOLDER LIST JSON OBJECT-----",
										jsonObj.toString());
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							catch(Exception e)
							{
								
							}

							final String url = AppService
									.getAppService()
									.getUrlBuilder()
									.getContentByLevelUrl(Content.getId(jsonObj),
											AppService.getAppService().getUserId());
							// Set before the cache read, so any reply still in flight for the
							// previously chosen tab is dropped when it reaches
							// parseCategoryContentDetailsJson.
							selectedFolderUrl = url;

							Log.v("PRIVATE FOLDER LIST URL-----", url);

							String categoryContentDetailsJson = Hardware
									.getResponseFromFile(url, mContext);

							// Same cache-then-refresh order as the first folder in onCreateView.
							if (categoryContentDetailsJson != null) {// data
																		// has
																		// already
																		// been
																		// fetched
																		// previously
								parseCategoryContentDetailsJson(
										categoryContentDetailsJson, url);
								JSONObject obj = new JSONObject();
								try {
									obj = collectionList.get(0);
								} catch (Exception e) {
								}

								if (NetUtils.isNetworkConnected(mContext)) {
									new Thread(new Runnable() {
										public void run() {

											try {
												String categoryContentDetailsJson = new JsonGetMethod(
														AppService
																.getAppService()
																.getApplicationContext())
														.execute(url).get();
												// The parse changes the list the adapter reads, so it
												// runs on the UI thread, as in onCreateView.
												try {
													activity.runOnUiThread(new Runnable() {// needed
																							// to
																							// execute
																							// code
																							// on UI
																							// thread
																							// from
																							// other
																							// thread

														public void run() {
															parseCategoryContentDetailsJson(
																	categoryContentDetailsJson,
																	url);
															JSONObject obj = new JSONObject();
															try {
																obj = collectionList.get(0);
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

											catch (NullPointerException e) {
												e.printStackTrace();
											} catch (InterruptedException e) {
												e.printStackTrace();
											} catch (ExecutionException e) {
												e.printStackTrace();
											} catch (Exception e) {
											}
										}
									}).start();
								}
							} else {
								// No data for this category in offline mode
								try {
									// Clearing the list and binding an empty adapter removes the
									// previous folder's items from view while this folder is
									// fetched.
									collectionList.clear();
									adapter = new MyFolderContentAdapter(
											mContext, collectionList);
									// Binds the Adapter to the ListView
									lvMyFolderContent.setAdapter(adapter);
								} catch (Exception e) {
									
									e.printStackTrace();
								}
								final ProgressBar pb = (ProgressBar) myfolder
										.findViewById(R.id.pbProgress);
								pb.setVisibility(View.VISIBLE);
								new Thread(new Runnable() {
									public void run() {

										try {
											String categoryContentDetailsJson = new JsonGetMethod(
													AppService.getAppService()
															.getApplicationContext())
													.execute(url).get();
											try {
												activity.runOnUiThread(new Runnable() {// needed
																						// to
																						// execute
																						// code
																						// on
																						// UI
																						// thread
																						// from
																						// other
																						// thread

													public void run() {
														parseCategoryContentDetailsJson(
																categoryContentDetailsJson,
																url);
														JSONObject obj = new JSONObject();
														try {
															obj = collectionList.get(0);
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												});
											} catch (Exception e) {
												e.printStackTrace();
											}

										}

										catch (NullPointerException e) {
											e.printStackTrace();
										} catch (InterruptedException e) {
											e.printStackTrace();
										} catch (ExecutionException e) {
											e.printStackTrace();
										} catch (Exception e) {
										}
									}
								}).start();
							}
						} catch (Exception e) {
						}
					}
				});// imgTab.setOnClickListener
				// Tabs are added in folder order, so child index, view id and tag all match.
				llFolderTabs.addView(imgTab);
			}// for
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even if building the view above threw. With no folder flagged in preferences, the
		// server is asked for the user's folder ids.
		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean isFolderPresent = prefs.getBoolean(
				"key_folder_present", false);
		if (!isFolderPresent) {
			new checkPrivateCategory().execute();
		}
		return myfolder;
	}

	/**
	 * Each call makes a new dialog and overwrites the field. It cannot be cancelled, so the user
	 * waits until dismissDialog runs.
	 */
	private void showDialog(){
    	progressDialog = new ProgressDialog(mContext);
    	progressDialog.setMessage("Please wait...");
    	progressDialog.setCancelable(false);
    	progressDialog.show();
    }
    
    /**
     * If showDialog never ran, progressDialog is null; the exception from isShowing is caught, so
     * the call does nothing.
     */
    private void dismissDialog(){
    	try{
    		if(progressDialog.isShowing()){
    			progressDialog.dismiss();
    		}
    	}catch (Exception e) {

		}
    }
    
    /*
	 * parse the contents response and keep only active collections
	 */
	private ArrayList<String> getFolderList(String jsonStr) {
		ArrayList<String> folderCollectionList = new ArrayList<String>();
		try {
			if (jsonStr != null) {
				JSONArray contents = IO.dataArray(jsonStr);
				for (int i = 0; i < contents.length(); i++) {
					JSONObject obj = contents.getJSONObject(i);
					String type = Content.getType(obj);
					String status = Content.getStatus(obj);
					if (type.equalsIgnoreCase("Collection") && status.equalsIgnoreCase("Active")) {
						folderCollectionList.add(obj.toString());
					}
				}
			}
		} catch (JSONException e) {
			try{
			e.printStackTrace();
			}catch (Exception ex) {
			}
		} catch (Exception e) {
		}
		return folderCollectionList;
	}

	/**
	 * A reply whose URL is not selectedFolderUrl is ignored, so a slow reply for one folder cannot
	 * overwrite another. The list is cleared before the null check, so a failed fetch (null)
	 * leaves the folder showing "No content". If the data array cannot be read, the list is left
	 * cleared or partly filled and the view is not refreshed.
	 */
	public void parseCategoryContentDetailsJson(
			String categoryContentDetailsJson, String url) {
		if (!url.equals(selectedFolderUrl))
			return;
		collectionList.clear();

		try {
			if (categoryContentDetailsJson != null) {
				try {
					JSONArray contents = IO.dataArray(categoryContentDetailsJson);
					for (int k = 0; k < contents.length(); k++) {
						JSONObject mObj = contents.getJSONObject(k);
						collectionList.add(mObj);
					}
					// The raw reply is cached only after every item parsed, so an unreadable reply
					// is not written to the cache.
					Hardware.writeResponseToFile(categoryContentDetailsJson, url,
							mContext);
					// Refresh the view
					activity.runOnUiThread(new Runnable() {// needed to execute code on UI thread from other thread
						public void run() {
							setFolderUI();
						}
					});

				} catch (JSONException e) {
					e.printStackTrace();
				}
				catch(Exception e)
				{
					
				}	
			} else {
				activity.runOnUiThread(new Runnable() {// needed to execute code
														// on UI thread from
														// other thread
					public void run() {

						setFolderUI();
					}
				});
			}
		} catch (Exception e) {

		}
	}

	/**
	 * A new adapter is built over collectionList on every call, so the list shows whatever the
	 * latest accepted parse left in it.
	 */
	private void setFolderUI() {
		try {
			ProgressBar pb = (ProgressBar) myfolder
					.findViewById(R.id.pbProgress);
			pb.setVisibility(View.GONE);
			if (collectionList.size() > 0) {
				tvNoContent.setVisibility(View.GONE);
				lvMyFolderContent.setVisibility(View.VISIBLE);
				
				adapter = new MyFolderContentAdapter(mContext, collectionList);
				lvMyFolderContent.setAdapter(adapter);
			} else {
				tvNoContent.setVisibility(View.VISIBLE);
				tvNoContent.setText("No content in this folder.");
				lvMyFolderContent.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
	}

	@Override
	public void onAttach(Activity activity) {
		// listContainerActivity is set only when the host is MyListContainerActivity; mContext and
		// activity are set for any non-null host.
		if(activity instanceof MyListContainerActivity){
			listContainerActivity = (MyListContainerActivity)activity;
		}
		if (activity != null) {
			mContext = activity;
			this.activity = activity;
		}
		super.onAttach(activity);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 comes from the add-folder button. Only a cancelled result triggers a
		// reload; any other result code is ignored.
		if (requestCode == 1 && resultCode == Activity.RESULT_CANCELED) {
			refresh();
		}
	}

	public void refresh() {

		// Unlike the delete path, no progress dialog is opened here. dismissDialog then has
		// nothing to close, or closes a dialog still open from a delete.
		new checkPrivateCategory().execute();
	}

	/**
	 * Asks the server for the user's folder collection ids. doInBackground returns null on any
	 * request failure, and onPostExecute then only closes the progress dialog.
	 */
	public class checkPrivateCategory extends AsyncTask<Void, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			
			// A GET for the user's folder ids, built from the user id alone. Each listed exception
			// leaves jsonStr null.
			ServerCommunicator requestHandler = new ServerCommunicator(
					AppService.getAppService().getApplicationContext());
			String jsonStr = null;
			// Making a request to url and getting response
			try {
				jsonStr = requestHandler.makeServiceCall(AppService
						.getAppService()
						.getUrlBuilder()
						.getCheckPrivateCategoryUrl(
								AppService.getAppService().getUserId()),
						ServerCommunicator.GET);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{}
			
			if (jsonStr == null) {
				Log.e("RequestHandler", "Couldn't get any data from the url");
				return null;
			} else
				return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONArray contents;
			// Becomes true once any getPrivateCategoryContents task starts; that task then closes
			// the dialog.
			boolean loading = false;
			try {
				if (result != null) {
					contents = IO.dataArray(result, false);

					// load the contents of each folder collection id returned
					for (int i = 0; i < contents.length(); i++) {
						// Each id other than -1 is stored, as the drawer stores it, and starts its
						// own getPrivateCategoryContents task. With several ids, each finished task
						// replaces the Globals folder list and restarts the container activity in turn.
						int userFolderCollectionId = contents.getInt(i);
						if (userFolderCollectionId!= -1) {
							AppPreferences.putBoolean("key_folder_present", true);
							AppPreferences.putString("key_user_folder_collection_id", String.valueOf(userFolderCollectionId));
							new getPrivateCategoryContents()
									.execute(String.valueOf(userFolderCollectionId));
							loading = true;
						}
					}
				}
			} catch (JSONException e) {
				try{
				e.printStackTrace();
				}catch (Exception ex) {
				}
			} catch (Exception e) {
			}
			// With no folder list loading, nothing else closes the dialog a delete opened.
			if (!loading)
				dismissDialog();
		}
	}
	
	/*
	 * Get Private Category Contents
	 */
	private class getPrivateCategoryContents extends AsyncTask<String, Void, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// params[0] is the folder collection id as a string, and the request combines it with
			// the user id.
			ServerCommunicator requestHandler = new ServerCommunicator(
					AppService.getAppService().getApplicationContext());
			String jsonStr = null;
			// Making a request to url and getting response
			try {
				jsonStr = requestHandler.makeServiceCall(AppService
						.getAppService()
						.getUrlBuilder()
						.getPrivateCategoryContentsUrl(params[0],
								AppService.getAppService().getUserId()),
						ServerCommunicator.GET);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			catch(Exception e)
			{}
			
			if (jsonStr == null) {
				Log.e("RequestHandler", "Couldn't get any data from the url");
				return null;
			} else
				return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				
				// A null result gives an empty list, so a failed request still sets the folder
				// count to 0 and stores an empty list in Globals before the restart.
				ArrayList<String> folderCollectionList = getFolderList(result);
				
				Globals g = Globals.getInstance();
				g.setMyFolderCount(folderCollectionList.size());
				g.setFolderCollectionList(folderCollectionList);
				dismissDialog();
				try{
					// CLEAR_TOP with tab position 0 reopens the container on its first tab with
					// the new folder list. The current host activity is then finished.
					Intent intent = new Intent(mContext, MyListContainerActivity.class); 
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Globals.getInstance().setfragmentTabPos(0);
					intent.putExtra("Tabposition", 0);
					intent.putStringArrayListExtra("key_folder_list", folderCollectionList);
					startActivity(intent);
					
					activity.finish();
					}catch (Exception e) {
					}
				
			} catch (Exception e) {
			}
		}
	}

}
