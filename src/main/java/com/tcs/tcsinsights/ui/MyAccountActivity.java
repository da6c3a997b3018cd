/*
 * Runs the account screen for the signed-in user. It shows notifications newest first, folder,
 * likes and library counts, and actions to change password or industry, sign out, and download,
 * update or cancel notification content. onCreate fills the list from the app service's
 * notifications and wires the buttons, and downloads are queued on the shared download manager,
 * which reports back through the DownloadListener callbacks. When a download completes, the item
 * is stored as downloaded, its notification is deleted, and the list and counters are refreshed.
 * notificationContent, notificationList and updateCount are shared by onCreate, onResume, the
 * click handlers and these callbacks.
 */
package com.tcs.tcsinsights.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.db.DatabaseManager;
import com.tcs.tcsinsights.downloadmanager.Download;
import com.tcs.tcsinsights.downloadmanager.DownloadListener;
import com.tcs.tcsinsights.downloadmanager.DownloadManager;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.listeners.NotificationDownloadListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.model.ManageDataItem;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.UrlBuilder;
import com.tcs.tcsinsights.notification.NotificationContentAdapter;
import com.tcs.tcsinsights.ui.login.LoginActivity;
import com.tcs.tcsinsights.ui.settings.ChangeAccountPasswordActivity;
import com.tcs.tcsinsights.ui.settings.ChangeIndustryActivity;
import com.tcs.tcsinsights.ui.settings.MyListContainerActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

public class MyAccountActivity extends Activity implements DownloadListener {

	/**
	 * Rows of this list carry their notification JSON as the view tag; the download callbacks read
	 * that tag to find the row for a download.
	 */
	private ListView notificationContentListView;
	/**
	 * Replaced by a new adapter each time the notification list is reloaded or rebound.
	 */
	private NotificationContentAdapter adapter;
	private AdapterView.OnItemClickListener onItemClickListener;
	private TextView tvNoNotification;
	

	/**
	 * Created in onCreate; onDownloadComplete calls it to rebind the list after removing the
	 * finished item.
	 */
	private NotificationDownloadListener listener;
	/**
	 * The list that onDownloadComplete searches and shrinks. onCreate, onResume and Clear All
	 * point it at the same list object as notificationContent.
	 */
	private ArrayList<JSONObject> notificationList;
	/**
	 * Notifications as fetched from the app service. Sorted by recency in onCreate, and reloaded
	 * by Clear All and onResume.
	 */
	private ArrayList<JSONObject> notificationContent;
	/**
	 * Assigned in the listener's onNotificationAdapterListShown.
	 */
	private ArrayList<View> notificationViewList;
	private TextView tvNotificationCount;
	AppPreferences appPreferance;

	private TextView txtmyFolder, txtmyDownload;
	/**
	 * Replaced in onCreate by the list held in Globals, and passed as the "key_folder_list" extra
	 * to MyListContainerActivity.
	 */
	private ArrayList<String> folderCollectionList = new ArrayList();
	private int mProgressStatus = 0;

	private Handler mHandler = new Handler();
	/**
	 * Number of notifications whose downloaded copy has a lower version than the notification. It
	 * is subtracted from the total to get the "new" count shown in the counter text.
	 */
	int updateCount = 0;
	
	/**
	 * Reloaded from the database after each completed download; its size becomes the library
	 * count.
	 */
	ArrayList<ManageDataItem> myDownloadContentList = new ArrayList<ManageDataItem>();

	/**
	 * Registers in the constructor, so this activity is a download listener before onCreate has
	 * looked up any views. It stays registered: a download started here and finished after the
	 * screen has closed is still recorded by it.
	 */
	public MyAccountActivity() {
		AppService.getAppService().getDownloadManager().registerDownloadListener(this);
	}

	/**
	 * Sorts the given list in place, ascending by modified date string, then reverses it, so the
	 * date that is greatest as text comes first. Any exception is swallowed, and the same list
	 * object is returned either way.
	 */
	private ArrayList<JSONObject> recencySortedList(
			ArrayList<JSONObject> contentArray) {
		try {
			Collections.sort(contentArray, new RecencyJSONComparator());
			Collections.reverse(contentArray);
		} catch (Exception e) {

		}

		return contentArray;

	}

	/**
	 * Orders by String.compareTo on the modified dates. This is a character-by-character
	 * comparison, so it follows time order only when every date uses the same fixed-width text
	 * format.
	 */
	private class RecencyJSONComparator implements Comparator<JSONObject> {

		@Override
		public int compare(JSONObject lhs, JSONObject rhs) {

			String date1 = Content.getModifiedDate(lhs);
			String date2 = Content.getModifiedDate(rhs);

			int compare_date = date1.compareTo(date2);

			return compare_date;
		}

	}

	/**
	 * All setup runs inside one try. Any exception prints a stack trace and returns, which also
	 * skips the Clear All setup in the second block.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Must come before setContentView; Android rejects window features requested after the
			// content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.settings);

			TextView tvUserInfo = (TextView) this.findViewById(R.id.tvUserInfo);
			tvUserInfo.setText(getResources().getString(R.string.logged_in) + ": "
					+ AppService.getAppService().getUserName());

			final	Globals g = Globals.getInstance();

			folderCollectionList = g.getFolderCollectionList();

			notificationContent = AppService.getAppService()
					.getNotifications();
			
			notificationContent = recencySortedList(notificationContent);

			tvNotificationCount = (TextView) findViewById(R.id.tvNotificationCount);
			tvNotificationCount.setSelected(true);

			// updateCount is still 0 here because it is first computed by the loop further down.
			// So newNot equals the total and the "New" branch is taken. This text is overwritten
			// at the end of the block.
			String notificationCount = String.valueOf(notificationContent.size());

			try {
				
				int newNot = Integer.parseInt(notificationCount) - updateCount;
				
				if (updateCount > 0) {
					
					tvNotificationCount.setText("Notifications - "
							+ String.valueOf(newNot) + "New &" + " "
							+ String.valueOf(updateCount) + "Updates");
					
				} else {
					
					tvNotificationCount.setText("Notifications - "
							+ String.valueOf(newNot) + "New");
				}

			} catch (Exception e) {

			}

			tvNoNotification = (TextView) findViewById(R.id.tvNoNotification);

			// Shows the empty-state label only when there are no notifications.
			if (Integer.parseInt(notificationCount) == 0) {

				tvNoNotification.setVisibility(View.VISIBLE);

			} else {
				
				tvNoNotification.setVisibility(View.GONE);

			}

			txtmyDownload = (TextView) findViewById(R.id.txtmyDownload);

			notificationContentListView = (ListView) findViewById(R.id.notificationContentListView);

			// On success the listener takes the given list as notificationContent and binds a
			// fresh adapter over it. Exceptions are ignored.
			listener = new NotificationDownloadListener() {
				@Override
				public void onNotificationDownloadSuccess(
						ArrayList<JSONObject> notificationList) {
					try {

						notificationContent = notificationList;
						adapter = new NotificationContentAdapter(
								MyAccountActivity.this, notificationContent);
						ArrayList<JSONObject> filteredNotificationList = notificationContent;
						notificationContentListView.setAdapter(adapter);

					} catch (Exception e) {

					}

				}

				@Override
				public void onNotificationAdapterListShown(
						ArrayList<View> notificationViewList) {
					MyAccountActivity.this.notificationViewList = notificationViewList;
				}
			};
			
			 
			
			
			adapter = new NotificationContentAdapter(this, notificationContent);
			// From here on, notificationList and notificationContent refer to the same list
			// object.
			notificationList = notificationContent;
			
			notificationContentListView.setAdapter(adapter);

			notificationContentListView.setOnItemClickListener(onItemClickListener);

			// Opens the password screen with CLEAR_TOP and finishes this activity.
			TextView txtchangePwd = (TextView) findViewById(R.id.txtchangePwd);
			txtchangePwd.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intentFeedBackActivity = new Intent(MyAccountActivity.this, ChangeAccountPasswordActivity.class);
						intentFeedBackActivity
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentFeedBackActivity);

						finish();
					} catch (Exception ex) {

					}

				}

			});

			ImageView imgBackButton = (ImageView) this.findViewById(R.id.imgHomeButton);
			imgBackButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();

				}
			});

			// If no industry is selected or the lookup throws, the label keeps its layout text,
			// and the click handler is still attached.
			TextView txtchangeIndustry = (TextView) this.findViewById(R.id.txtchangeIndustry);

			try {
				Industry selectedIndutry = AppService.getAppService()
						.getIndustryAtSelectedIndex();

				String selectedIndustryName = "Change Industry: "
						+ selectedIndutry.getIndustryName();
				txtchangeIndustry.setText(selectedIndustryName);

			} catch (Exception e) {

			}
			txtchangeIndustry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
					

						// Unlike the other links, this one adds NEW_TASK and NO_ANIMATION and does
						// not finish this screen.
						Intent intentChangeIndustryActivity = new Intent(
								MyAccountActivity.this,
								ChangeIndustryActivity.class);
						intentChangeIndustryActivity
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
										| Intent.FLAG_ACTIVITY_CLEAR_TOP
										| Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(intentChangeIndustryActivity);
					}catch(Exception ex){
						
					}

				}
			});

			// The library, likes and folder links all open MyListContainerActivity. They differ
			// only in tab position (2, 1 and 0), which is written both to Globals and to the
			// "Tabposition" extra.
			txtmyDownload.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					try {

					Intent intentMyListContainerActivity = new Intent(
							MyAccountActivity.this, MyListContainerActivity.class);
					intentMyListContainerActivity
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					g.setfragmentTabPos(2);
					intentMyListContainerActivity.putExtra("Tabposition", 2);
					intentMyListContainerActivity.putStringArrayListExtra(
							"key_folder_list", folderCollectionList);
					startActivity(intentMyListContainerActivity);

					finish();
					
					}catch(Exception ex){
						
					}
				}

			});

			TextView txtmyLikes = (TextView) findViewById(R.id.txtmyLikes);

			txtmyLikes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					try {

					Intent intentMyListContainerActivity = new Intent(
							MyAccountActivity.this, MyListContainerActivity.class);
					intentMyListContainerActivity
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					g.setfragmentTabPos(1);
					intentMyListContainerActivity.putExtra("Tabposition", 1);

					intentMyListContainerActivity.putStringArrayListExtra(
							"key_folder_list", folderCollectionList);
					startActivity(intentMyListContainerActivity);

					finish();

					}catch(Exception ex){
						
					}
				}

			});
			
			txtmyFolder = (TextView) findViewById(R.id.txtmyFolder);

			txtmyFolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					try {

					Intent intentMyListContainerActivity = new Intent(
							MyAccountActivity.this, MyListContainerActivity.class);
					intentMyListContainerActivity
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					g.setfragmentTabPos(0);
					intentMyListContainerActivity.putExtra("Tabposition", 0);
					intentMyListContainerActivity.putStringArrayListExtra(
							"key_folder_list", folderCollectionList);
					startActivity(intentMyListContainerActivity);

					finish();

					}catch(Exception ex){
						
					}
				
				}

			});

			new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> adapterView, View view,
						int position, long id) {
					Toast.makeText(getApplicationContext(), "Clicked!",
							Toast.LENGTH_SHORT).show();
				}
			};

			// These counts come from Globals at creation time. The library count is refreshed
			// again in onResume and onDownloadComplete.
			txtmyFolder.setText("My Folder ("
					+ g.getMyFolderCount() + ")");
			txtmyFolder.invalidate();
			txtmyLikes.setText("My Likes ("
					+ g.getMyfavouriteCount() + ")");
			txtmyLikes.invalidate();

			txtmyDownload.setText("My Library ("
					+ g.getMyDownloadCount() + ")");

			// Sign-out saves the current user id under "user_id_old" before removing the tokens
			// and user id. commit writes synchronously, so the values are stored before the login
			// screen starts. CLEAR_TASK with NEW_TASK empties the back stack.
			Button btnSignOut = (Button) findViewById(R.id.btnSignOut);
			btnSignOut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						SharedPreferences pref = PreferenceManager
								.getDefaultSharedPreferences(AppService.getAppService().getApplicationContext());
						SharedPreferences.Editor editor = pref.edit();

						editor.putString("user_id_old", AppService.getAppService().getUserId());
						editor.remove("access_token");
						editor.remove("refresh_token");
						editor.remove("user_id");
						editor.commit();
						Intent intentLoginActivity = new Intent(
								MyAccountActivity.this, LoginActivity.class);
						intentLoginActivity
								.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intentLoginActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intentLoginActivity);
						finish();
					} catch (Exception ex) {

					}
				}
			});
			
			// Checks connectivity first; without a network only a toast is shown and nothing is
			// queued.
			Button btnDownloadAll = (Button) findViewById(R.id.btnDownloadAll);
			btnDownloadAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try {
					
					if (!NetUtils
							.isNetworkConnected(AppService.getAppService()
									.getApplicationContext())) {

						Toast.makeText(
								MyAccountActivity.this,

								getResources()
										.getString(
												R.string.no_internet_connection_please_check_your_internet_and_try_again_),
								Toast.LENGTH_LONG).show();
					} else {

						downloadAll(v);
					}
					
					}catch(Exception ex){
						
					}
				}
			});

			// Delegates to cancelAll, which asks the download manager to cancel all of its
			// downloads.
			Button btnCancelAll = (Button) findViewById(R.id.btnCancelAll);
			btnCancelAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
					cancelAll(v);
					}catch(Exception ex){
						
					}
					
				}
			});
			
			// The layout decides the button's initial visibility. The loop below makes it visible
			// as soon as one downloaded item has a newer version.
			Button btnUpdatedAll = (Button) findViewById(R.id.btnUpdatedAll);
			
			// Count downloaded notifications whose version is newer than the stored one
			for (int i = 0; i < notificationContent.size(); i++) {

				try{
					
				JSONObject json = notificationContent.get(i);
				// If the stored version cannot be read, it stays empty and parseInt throws. The
				// per-item catch then skips that notification, so it is not counted.
				String strOldVersion = "";

				String strRootContentId = Content.getRootContentId(json);

				boolean isDownloaded = AppService
						.getAppService()
						.getDatabaseManager()
						.isNotificationPresentInDownload(strRootContentId);

				if (isDownloaded) {

					Log.v("NOTIFICATION PRESENT IN DOWNLOAD", "TRUE");

					try {
						strOldVersion = AppService.getAppService()
								.getDatabaseManager()
								.getNotificationVersion(strRootContentId);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					int iVersion = Integer.parseInt(Content.getVersion(json));
								
					int iOldVersion = Integer.parseInt(strOldVersion);

					
					// Example: notification version 3 against stored version 2 counts as an
					// update. Equal versions, or a lower notification version, do not.
					if (iVersion > iOldVersion) {

						btnUpdatedAll.setVisibility(View.VISIBLE);
						
						updateCount++;
					}
				}

				}catch(Exception ex){
					
				}
			}
			
			btnUpdatedAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					try{
					updateAll(v);
					}catch(Exception ex){
						
					}
					
				}
			});
			
			Globals.getInstance();
			
			String mnotificationCount = String.valueOf(notificationContent.size());
			
			// This replaces the earlier counter text with the plain total. Example: 5
			// notifications with 2 updates shows "Notifications - 5 New Items".
			tvNotificationCount.setText("Notifications - "
					+ mnotificationCount + " New Items");

		} catch (Exception e) {

			e.printStackTrace();
			return;
		}

		// Set up in a separate try, so a failure here leaves the rest of the screen working. It is
		// only reached if the first block completed.
		try {

			TextView tvClearAll = (TextView) findViewById(R.id.tvClearAll);

			SpannableString content = new SpannableString("Clear All");
			// The underline spans all characters of "Clear All", from index 0 to its length.
			content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
			tvClearAll.setText(content);

			tvClearAll.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						// Deletes each notification by its root content id. A failure on one item
						// is logged and the loop moves on to the next.
						for (int i = 0; i < notificationContent.size(); i++) {

							try {
								JSONObject json = notificationContent.get(i);
								
								String rootContentId = Content.getRootContentId(json);
								
								
								AppService.getAppService().deleteNotification(
										rootContentId);

							} catch (Exception ex) {
								Log.v("ROOT CONTENT ID BEFORE", "ERROR");
							}

						}

						// Reloads from the service after the deletions. The reloaded size decides
						// the empty-state label and the counter.
						notificationContent = AppService.getAppService()
								.getNotifications();

						String notificationCount = String
								.valueOf(notificationContent.size());
						
						if (Integer.parseInt(notificationCount) == 0) {

							tvNoNotification.setVisibility(View.VISIBLE);

						} else {

							tvNoNotification.setVisibility(View.GONE);

						}

						adapter = new NotificationContentAdapter(
								MyAccountActivity.this, notificationContent);
						notificationList = notificationContent;
						notificationContentListView.setAdapter(adapter);
						Hardware.setNotificationrequestTime(MyAccountActivity.this);

						try {
							
							// Uses updateCount from its last computation; Clear All does not
							// recount it.
							int newNot = Integer.parseInt(notificationCount) - updateCount;
							
							if(updateCount > 0)
							{
							tvNotificationCount.setText("Notifications - "
									+ String.valueOf(newNot) + "New &" + " "
									+ String.valueOf(updateCount) + "Updates");
							}
							else
							{
								tvNotificationCount.setText("Notifications - "
										+ String.valueOf(newNot) + " New");	   
							}


						} catch (Exception ex) {
							

						}

					} catch (Exception e1) {

						Log.v("ROOT CONTENT ID BEFORE", "ERROR");
					}

				}

				
			});

		} catch (Exception e) {

		}

	}

	
	/**
	 * Queues a fresh download for each notification that is already downloaded and whose version
	 * is higher than the stored one. The comparison is the same as the counting loop in onCreate.
	 * There is only the outer try, so a version that fails to parse stops the loop and later items
	 * are not queued.
	 */
	private void updateAll(View view) {

		try {
			
			for (int i = 0; i < notificationContent.size(); i++) {

				JSONObject json = notificationContent.get(i);
				String strOldVersion = "";

				String strRootContentId = Content.getRootContentId(json);

				boolean isDownloaded = AppService.getAppService()
						.getDatabaseManager()
						.isNotificationPresentInDownload(strRootContentId);

				if (isDownloaded) {

					Log.v("NOTIFICATION PRESENT IN DOWNLOAD", "TRUE");

					try {
						strOldVersion = AppService.getAppService()
						.getDatabaseManager()
						.getNotificationVersion(strRootContentId);
					} catch (Exception ex) {
						ex.printStackTrace();
					}

					String strVersion = Content.getVersion(json);

					int iVersion = Integer.parseInt(strVersion);

					int iOldVersion = Integer.parseInt(strOldVersion);

					if (iVersion > iOldVersion) {
						
						Download download;
						
						UrlBuilder urlBuilder = AppService.getAppService().getUrlBuilder();
									
									// Turns the content link into a download URL. The target file
									// is the user's SD-card content directory, a "/", and the file
									// name taken from that URL.
									String contentDownloadLink = Content.getContentLink(notificationContent.get( i ));
									String downloadDataLink = urlBuilder.getContentDownloadLink(contentDownloadLink);
									String filePath = urlBuilder.getContentDownloadPathForSDCard(Hardware.getuserId(this )) + "/" + Hardware.getFileName(downloadDataLink);
									DownloadManager downloadManager = AppService.getAppService().getDownloadManager();
									// Falls back to getId when there is no content id.
									// onDownloadComplete and getListItemViewFromDownload use the
									// same fallback, so a download's identifier matches its list
									// row and notification.
									String id = Content.getContentId(notificationContent.get(i));
									if( id == null ) {
										id = Content.getId(notificationContent.get(i));
									}
									download = new Download( String.valueOf(id), downloadDataLink, filePath, downloadManager );
									download.setName(Content.getTitle(notificationContent.get( i )));
									download.setModifiedDate(Content.getModifiedDate(notificationContent.get( i )));
									downloadManager.registerDownloadListener(this);
									// Registers the download with the manager using the id, URL,
									// file path, title and modified date.
									downloadManager.registerDownload(String.valueOf(id), downloadDataLink, filePath, Content.getTitle(notificationContent.get( i ) ), Content.getModifiedDate(notificationContent.get( i ) ) );
				}
				}
				}
		} catch (Exception e) {
			
		}
	}

	
	/**
	 * Any exception from the manager is swallowed.
	 */
	private void cancelAll( View view ) {
		
		try {
			
			DownloadManager downloadManager = AppService.getAppService().getDownloadManager();
			downloadManager.onDownloadCancelAll();
		}
		catch( Exception e ) {
			
		}
	}
	
	
	/**
	 * Queues every notification the service currently holds, whether or not it was downloaded
	 * before. An exception ends the loop, so later items are not queued.
	 */
	private void downloadAll(View v) {
		
		try {
			
			DownloadManager downloadManager = AppService.getAppService().getDownloadManager();
			downloadManager.registerDownloadListener(this);
			// This local list shadows the field and is immediately replaced by the service's
			// notifications, so the field is not touched.
			ArrayList<JSONObject> notificationContent = new ArrayList<JSONObject>();

			notificationContent = AppService.getAppService()
					.getNotifications();

			
			for( int i=0; i<notificationContent.size(); i++ ) {
				
				
				UrlBuilder urlBuilder = AppService.getAppService().getUrlBuilder();
				
				
				String contentDownloadLink = Content.getContentLink(notificationContent.get( i ));
				String downloadDataLink = urlBuilder.getContentDownloadLink(contentDownloadLink);
				String filePath = urlBuilder.getContentDownloadPathForSDCard(Hardware.getuserId(this )) + "/" + Hardware.getFileName(downloadDataLink);
				String id = Content.getContentId(notificationContent.get(i));
				if( id == null ) {
					id = Content.getId(notificationContent.get(i));
				}
				
				downloadManager.registerDownload(String.valueOf(id), downloadDataLink, filePath, Content.getTitle(notificationContent.get( i ) ), Content.getModifiedDate(notificationContent.get( i ) ) );
			}
		}
		catch( Exception e ) {
			
		}
	}
	
	
	/**
	 * Scans only the row views currently attached to the list, reading each row's JSON tag and
	 * comparing its id with the download identifier, ignoring case. Returns the last matching row.
	 * Returns null if the row is not attached or if the list cannot be read. Rows whose tag is not
	 * usable are skipped by the inner catch.
	 */
	private View getListItemViewFromDownload(Download download) {
		
		int listItemViewCount;
		View listItemView;
		View convertView = null;
		JSONObject content;
		
		try {
			
			listItemViewCount = notificationContentListView.getChildCount();
		}
		catch( Exception e ) {
			return convertView;
		}
			
		for (int i=0; i<listItemViewCount; i++) {
			
			try {
				listItemView = notificationContentListView.getChildAt(i);
				content = (JSONObject) listItemView.getTag();
				String id = Content.getContentId(content);
				if( id == null ) {
					id = Content.getId(content);
				}
				if (download.getIdentifier().equalsIgnoreCase(id)) {
					convertView = listItemView;
				}
			}
			catch( Exception e ) {
			}
		}
		return convertView;
		
	}
	

	/**
	 * Pausing, resuming or cancelling a single download leaves this screen unchanged.
	 */
	@Override
	public void onDownloadPause(Download download) {
		
	}


	@Override
	public void onDownloadResume(Download download) {
		
	}


	@Override
	public void onDownloadCancel(Download download) {
		
	}

	
	/**
	 * Matches the finished download against notificationList by id, stopping at the first match.
	 * When a match is found, the download is recorded, the notification is deleted, the item is
	 * removed from the list, the library and notification counters are refreshed, the row's
	 * progress bar is hidden and the list is rebound. With no match, only the adapter refresh at
	 * the end runs.
	 */
	@Override
	public void onDownloadComplete(Download download) {
		try {
			
			Log.v( "DOWMLOAD COMPLETE", download.getName() + "completed" );
			
					String downloadContentContentID = download.getIdentifier();
					String strVersion = "";
					JSONObject downloadedObject = null;
					
					
					for (int i = 0; i < notificationList.size(); i++) {
						
						JSONObject content = notificationList.get(i);
						String contentId = Content.getContentId(content);
						if( contentId == null ) {
							contentId = Content.getId( content );
						}
						if (downloadContentContentID
								.equalsIgnoreCase(contentId)) {

							downloadedObject = notificationList
									.get(i);

							break;
						}
					}

					
					// Looked up before the listener rebinds the list further down.
					View contentView = getListItemViewFromDownload(download);
					
					if (downloadedObject != null) {
						
						try {
							strVersion = Content.getVersion(downloadedObject);
							
						} catch (Exception ex) {

						}
					}

					if ( downloadedObject != null) {

						Toast.makeText(this,
								download.getName() + " Downloaded",
								Toast.LENGTH_LONG).show();


						Log.v("DOWMLOAD 1", download.getName() + "11111" );
												
						String rootContentId = null;
				
						try
						{
							Log.v("ROOT CONTENT ID BEFORE", "NULL");
							rootContentId = Content.getRootContentId(downloadedObject);
							Log.v("ROOT CONTENT ID BEFORE", Content.getRootContentId(downloadedObject));        
						}
						catch(Exception e)
						{
							Log.v("ROOT CONTENT ID BEFORE", "ERROR");
						}								         
						
						
						// strVersion comes from the finished item itself, so it is stored even
						// when its row is off screen. rootContentId is null if it could not be
						// read, and it is passed on as is.
						AppService.getAppService().insertDownload(downloadedObject.toString(), downloadContentContentID, strVersion, download.getPath(), rootContentId);
						// Deletes by root content id, which is null if it could not be read above.
						AppService.getAppService().deleteNotification(rootContentId);
						
						Log.v("DOWMLOAD 2", download.getName() + "22222" );
																		
						Log.v("DOWMLOAD 3", download.getName() + "33333" );
								
						
						try {

							// JSONObject does not override equals, so this removes by reference.
							// That works because downloadedObject was taken from this same list.
							notificationList.remove(downloadedObject);
							Log.v("DOWMLOAD 4", download.getName() + "44444" );
							

						} catch (Exception e) {
							e.printStackTrace();
						}

						DatabaseManager dbMgr = AppService.getAppService().getDatabaseManager();
						
						Log.v("DOWMLOAD 5", download.getName() + "55555" );

						
						// The library count comes from the database rows, not from an in-memory
						// tally.
						myDownloadContentList = dbMgr.getDownloadedContent();
						
						Globals g = Globals.getInstance();
						
						Log.v("DOWMLOAD 6", download.getName() + "66666" );
						
						
						g.setMyDownloadCount(myDownloadContentList.size());
						g.setMyDownloadList(myDownloadContentList);
						Log.v("DOWMLOAD 7", download.getName() + "77777" );

						
						txtmyDownload.setText("My Library ("
								+ g.getMyDownloadCount() + ")");

						txtmyDownload.invalidate();

						

						ProgressBar selectedProgress = null;
						
						
						if (contentView != null) {
							selectedProgress = (ProgressBar) contentView
									.findViewById(R.id.downloadProgressBar);
						}

						
						
						if (selectedProgress != null) {
							selectedProgress.setVisibility(View.INVISIBLE);
						}

						
						// Rebinds the list over the shortened notificationList, which also becomes
						// notificationContent inside the listener.
						listener.onNotificationDownloadSuccess(notificationList);
						
						Log.v("DOWMLOAD 8", download.getName() + "88888" );
						
						
						// The remaining count comes from the service after the deletion, not from
						// the local list.
						String notificationCount = String
								.valueOf(AppService.getAppService()
										.getNotifications().size());

						try {

							// Recomputes updateCount over notificationContent, which is now the
							// list just passed to the listener. Example: 4 notifications left with
							// 1 update gives "Notifications - 3 New & 1Updates".
							updateCount = getUpdateCount();
							
							int newNot = Integer.parseInt(notificationCount) - updateCount;
							
							if (updateCount > 0)
							{
								tvNotificationCount.setText("Notifications - "
								+ String.valueOf(newNot) + " New &"
								+ " " + String.valueOf(updateCount) + "Updates");
						
							} else {
							
								tvNotificationCount
								.setText("Notifications - "
										+ String.valueOf(newNot) + " New");

							}
	
						} catch (Exception ex) {

						}
	
						tvNotificationCount.invalidate();

						if (Integer.parseInt(notificationCount) == 0) {

							tvNoNotification.setVisibility(View.VISIBLE);

						} else {

							tvNoNotification.setVisibility(View.GONE);

						}


					}

						// Runs whether or not a matching notification was found.
						NotificationContentAdapter ncAdapter = (NotificationContentAdapter) notificationContentListView.getAdapter();
						ncAdapter.notifyDataSetChanged();
					
		}
		catch( Exception e ) {
			
		}
	}
	
	
	@Override
	public void onDownloadExists(Download download) {
		
	}
	
	
	/**
	 * Shows the progress bar of the matching row only if that row is currently attached. The
	 * progress value is passed to setProgress unchanged, so it is read against the bar's maximum
	 * from the layout.
	 */
	@Override
	public void onDownloadProgress(Download download, int progress) {

		try {

			String id = download.getIdentifier();
			
			View convertView = getListItemViewFromDownload(download);
			
			if( convertView != null ) {
				
				ProgressBar pbProgress = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
				pbProgress.setVisibility(View.VISIBLE);
				pbProgress.setProgress(progress);
				pbProgress.invalidate();
				
			}
			
			NotificationContentAdapter ncAdapter = (NotificationContentAdapter) notificationContentListView.getAdapter();
			ncAdapter.notifyDataSetChanged();
			
		}
		catch( Exception e ) {
			
		}
	}
	
	
	/**
	 * Hides the progress bar on each attached row, then refreshes the adapter. Rows not currently
	 * attached are not touched here.
	 */
	@Override
	public void onDownloadCancelAll() {
		
		try {

			int listItemViewCount = notificationContentListView.getChildCount();
			for (int i=0; i<listItemViewCount; i++) {
				
				View convertView = notificationContentListView.getChildAt(i);
				
				ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);
				if( progress != null ) {
					progress.setVisibility(View.GONE);
				}				
				
			}
			DownloadManager downloadManager = AppService.getAppService().getDownloadManager();
			downloadManager.getDownloads();
			NotificationContentAdapter ncAdapter = (NotificationContentAdapter) notificationContentListView.getAdapter();
			ncAdapter.notifyDataSetChanged();
		}
		catch( Exception e ) {
			
		}
	
	}
	
	@Override
	public void onDownloadFail(Download download) {
		
	}

	
	/**
	 * Also runs right after onCreate. The library count is read straight from the database. The
	 * counter uses updateCount as last computed, and then the notifications are reloaded into a
	 * new adapter.
	 */
	@Override
protected void onResume() {
	super.onResume();

	try {

		Globals.getInstance();
		txtmyDownload.setText("My Library ("
				+ AppService.getAppService().getDatabaseManager()
						.getDownloadedContent().size() + ")");

		txtmyDownload.invalidate();
		
		String notificationCount = String
				.valueOf(AppService.getAppService()
						.getNotifications().size());

		// Example: 6 notifications with updateCount 2 gives newNot 4, shown as "Notifications - 4
		// New & 2Updates".
		int newNot = Integer.parseInt(notificationCount) - updateCount;
		
		try {
			
			if (updateCount > 0)
			{
				tvNotificationCount.setText("Notifications - "
				+ String.valueOf(newNot) + " New &"
				+ " " + String.valueOf(updateCount) + "Updates");
		
			} else {
			
				tvNotificationCount
				.setText("Notifications - "
						+ String.valueOf(newNot) + " New");

			}

		} catch (Exception ex) {

		}
		
		tvNotificationCount.invalidate();
		
		notificationContent = AppService.getAppService()
				.getNotifications();
		notificationList = notificationContent;
		adapter = new NotificationContentAdapter(this, notificationContent);
		notificationList = notificationContent;
		notificationContentListView.setAdapter(adapter);

	} catch (Exception e) {

	}
}

/**
 * Resets the updateCount field to 0, counts the downloaded notifications whose version is higher
 * than the stored one, and returns the field. An exception stops the count early; the partial
 * total is both stored and returned.
 */
private int getUpdateCount() {
	
	try {
		updateCount = 0;
	
		for (int i = 0; i < notificationContent.size(); i++) {
			
			JSONObject json = notificationContent.get(i);
			String strOldVersion = "";

			String strRootContentId = Content.getRootContentId(json);

			boolean isDownloaded = AppService.getAppService()
					.getDatabaseManager()
					.isNotificationPresentInDownload(strRootContentId);

			if (isDownloaded) {

				Log.v("NOTIFICATION PRESENT IN DOWNLOAD", "TRUE");

				try {
					strOldVersion = AppService.getAppService()
							.getDatabaseManager()
							.getNotificationVersion(strRootContentId);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				String strVersion = Content.getVersion(json);

				int iVersion = Integer.parseInt(strVersion);

				// An empty or non-numeric stored version throws here and ends the whole count,
				// since only the outer try catches it.
				int iOldVersion = Integer.parseInt(strOldVersion);

				if (iVersion > iOldVersion) {
					
					updateCount++;
				} 
			}
		}
	} catch (Exception e) {
		
	}	
	return updateCount;
}

}
