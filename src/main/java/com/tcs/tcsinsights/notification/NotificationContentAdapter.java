/*
 * Feeds a list view from a list of notification JSON objects: each row shows the title, a
 * shortened description, a progress bar for any matching download in the app's download manager,
 * and a button labelled Download or Update. A button click registers a download with the shared
 * download manager and refreshes the list, so the next getView pass finds that download and shows
 * its progress. A row click opens PreviewActivity with the row's JSON. The list sits in a static
 * field, so the latest constructor call sets the list for every adapter instance and every click
 * handler.
 */
package com.tcs.tcsinsights.notification;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.downloadmanager.Download;
import com.tcs.tcsinsights.downloadmanager.DownloadManager;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.UrlBuilder;
import com.tcs.tcsinsights.ui.PreviewActivity;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Adapter class for the Notification tray
 */

public class NotificationContentAdapter extends BaseAdapter {
	Context context;
	/**
	 * Static, so constructing a second adapter replaces the list that earlier adapters and their
	 * click handlers read.
	 */
	private static ArrayList<JSONObject> notificationList;
	LayoutInflater inflater;
	/**
	 * Row index taken from the clicked button's tag at click time; it is shared by all rows and
	 * only valid during one onClick.
	 */
	private int mPosition;
	/**
	 * Set on each download click; getView's version check uses its own local variable of the same
	 * name.
	 */
	String strVersion;

	public NotificationContentAdapter(Context context, ArrayList<JSONObject> values) {
		this.context = context;
		notificationList = values;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Stays 0 when the list is null, because the NullPointerException from size() is caught.
		int result = 0;
		try {
			result = notificationList.size();
		} catch (Exception ex) {
		}
		return result;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the notification JSON; callers needing the JSON must
		// index the list themselves.
		Integer result = null;
		try {
			result = position;
		} catch (Exception ex) {
		}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// A recycled row is reused as is, and every field below is set again so no stale data
			// from an earlier position shows.
			if (convertView == null) {

				LayoutInflater inflator = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflator.inflate(R.layout.notification_listview_item, null);
			}

			TextView txtContent = (TextView) convertView.findViewById(R.id.txtContent);
			txtContent.setTag(position);
			TextView txtContentTitle = (TextView) convertView.findViewById(R.id.txtContentTitle);

			Button btn_notificationContent_download = (Button) convertView
					.findViewById(R.id.btn_notificationContent_download);
			ProgressBar downloadProgressBar = (ProgressBar) convertView.findViewById(R.id.downloadProgressBar);

			txtContent.setText(Content.getTitle(notificationList.get(position)));

			String strContentTitle = Content.getDescription(notificationList.get(position));

			// Descriptions over 76 characters keep their first 75 plus "...", so an 80-character
			// text becomes 78 characters; one of exactly 76 is shown whole.
			if (strContentTitle.length() > 76) {
				strContentTitle = strContentTitle.substring(0, 75);
				strContentTitle = strContentTitle.concat("...");
			}

			txtContentTitle.setText(strContentTitle);
			ArrayList<Download> downloadList = AppService.getAppService().getDownloadManager().getDownloads();

			boolean isDownloading = false;
			Download download = null;
			String contentId = Content.getContentId(notificationList.get(position));
			// When there is no content id, the plain id is used, the same fallback the click
			// handler applies before registering a download.
			if (contentId == null){
				//handling for item type content
				contentId = Content.getId(notificationList.get(position));
			}
			// The first download whose identifier matches the id, ignoring case, decides whether
			// this row shows progress.
			for (int i = 0; i < downloadList.size(); i++) {
				Download dn = downloadList.get(i);

				String downloadContentContentID = dn.getIdentifier();
				if (contentId.equalsIgnoreCase(downloadContentContentID)) {
					isDownloading = true;
					download = dn;
					break;
				}
			}
			if (isDownloading && download != null) {
				downloadProgressBar.setVisibility(View.VISIBLE);
				downloadProgressBar.setProgress(download.getProgress());
				downloadProgressBar.invalidate();
			} else {
				downloadProgressBar.setVisibility(View.GONE);
			}

			// Offer an update when a newer version than the downloaded one is available
			boolean update = false;
			// Both versions are parsed as integers; for example new "3" against stored "2" gives
			// Update, while any parse failure or lookup error leaves the label as Download.
			try {
				JSONObject json = notificationList.get(position);
				String strOldVersion = "";
				String strRootContentId = Content.getRootContentId(json);
				boolean isDownloaded = AppService.getAppService().getDatabaseManager()
						.isNotificationPresentInDownload(strRootContentId);
				if (isDownloaded) {
					try {
						strOldVersion = AppService.getAppService().getDatabaseManager()
								.getNotificationVersion(strRootContentId);
					} catch (Exception es) {
						es.printStackTrace();
					}
					String strVersion = Content.getVersion(notificationList.get(position));
					int iVersion = Integer.parseInt(strVersion);
					int iOldVersion = Integer.parseInt(strOldVersion);
					if (iVersion > iOldVersion) {
						update = true;
					}
				}
			} catch (Exception exception) {
			}
			if (!update) {
				btn_notificationContent_download.setText("Download");
			} else {
				btn_notificationContent_download.setText("Update");
			}

			txtContent.setTag(position);
			// The click handler reads this tag to know which list entry the recycled button
			// currently belongs to.
			btn_notificationContent_download.setTag(position);

			btn_notificationContent_download.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (!NetUtils.isNetworkConnected(AppService.getAppService().getApplicationContext())) {
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.no_internet_connection_please_check_your_internet_and_try_again_),
									Toast.LENGTH_LONG).show();
						} else {
							// The position comes from the tag rather than from getView's argument,
							// so a recycled button uses the row it shows now.
							mPosition = (Integer) v.getTag();
							// Getting the control from the view
							LinearLayout vwParentRow = (LinearLayout) (v.getParent());

							// ProgressBar
							ProgressBar pProgressBar = (ProgressBar) vwParentRow.findViewById(R.id.downloadProgressBar);
							pProgressBar.setVisibility(View.VISIBLE);
							// DownLoading File
							UrlBuilder builder = AppService.getAppService().getUrlBuilder();
							String url = builder.getContentDownloadLink(Content.getContentLink(notificationList
									.get(mPosition)));

							// The target is the user's download folder plus "/" plus the file name
							// taken from the URL.
							String filePath = builder.getContentDownloadPathForSDCard(Hardware.getuserId(context))
									+ "/" + Hardware.getFileName(url);

							DownloadManager downloadManager = AppService.getAppService().getDownloadManager();
							String contentID = Content.getContentId(notificationList.get(mPosition));
							strVersion = Content.getVersion(notificationList.get(mPosition));
							if (contentID == null){
								//handling for item type content
								contentID = Content.getId(notificationList.get(mPosition));
							}
							
							// The identifier registered here is the same id getView matches
							// against, which links the new download to this row's progress bar.
							downloadManager.registerDownload(
									String.valueOf(contentID),
									url, filePath,
									Content.getTitle(notificationList.get(mPosition)),
									Content.getModifiedDate(notificationList.get(mPosition)));

							// Rebuilding the rows makes getView find the new download and set the
							// progress bar from it.
							notifyDataSetChanged();

						}
					} catch (Exception e) {
					}
				}
			});

			// The row's tag holds the JSON itself, which the row click sends to the preview screen
			// as a string.
			convertView.setTag(notificationList.get(position));
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(AppService.getAppService().getApplicationContext(),
								PreviewActivity.class);
						intent.putExtra("ContentJSON", ((JSONObject) v.getTag()).toString());
						// Required because the activity is started from the application context
						// instead of an activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppService.getAppService().getApplicationContext().startActivity(intent);
					} catch (Exception e) {
					}

				}
			});
		} catch (Exception exp) {
		}
		return convertView;
	}
}
