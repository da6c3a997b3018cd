/*
 * Displays one content item picked from a list passed in the launching intent. It fetches the
 * item's metadata, downloads its file when no local copy exists, and renders it according to its
 * type: a WebView page, an image, a video, an unpacked zip, a list of feed items, or a hand-off to
 * a pdf screen. onCreate reorders the incoming list so the chosen item comes first, reads cached
 * server responses through Hardware, and starts background tasks for anything not yet cached.
 * Shared fields such as link, contentName, showFavourite and pdfUri are written by onCreate or
 * getContentDownloadLink and read by later steps. setLayoutXml must bind the views before
 * displayContent uses them. Time spent on screen, together with view, click and download events,
 * is sent to the server or queued for later.
 */
package com.tcs.tcsinsights.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.adapters.CollectionListAdapter;
import com.tcs.tcsinsights.analytics.AnalyticClickItem;
import com.tcs.tcsinsights.analytics.AnalyticContentClickAsyncTask;
import com.tcs.tcsinsights.analytics.AnalyticFavouriteItem;
import com.tcs.tcsinsights.analytics.AnalyticTimeSpentItem;
import com.tcs.tcsinsights.analytics.AnalyticViewItem;
import com.tcs.tcsinsights.app.AppKeys;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.db.DatabaseManager;
import com.tcs.tcsinsights.downloadmanager.Download;
import com.tcs.tcsinsights.downloadmanager.DownloadListener;
import com.tcs.tcsinsights.downloadmanager.DownloadManager;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.model.ManageDataItem;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.UrlBuilder;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;
import com.tcs.tcsinsights.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint warning is silenced because displayContent and exploreZipFolder switch JavaScript on in
 * the WebView.
 */
@SuppressLint("SetJavaScriptEnabled")
public class ContentActivity extends Activity implements DownloadListener {
	/**
	 * These values are stored as the tag of imgFavourite. FAVORITED means the next tap adds the
	 * item to favourites, and UNFAVORITED means the next tap removes it. They are compared by
	 * Integer equality after autoboxing.
	 */
	private final int TAG_MAKE_FAVORITED = 0;
	private final int TAG_MAKE_UNFAVORITED = 1;
	/**
	 * Reads and changes the favourite state of contentId and reports back through
	 * ContentInteractionCallback.
	 */
	private ContentInteraction contentInteractions = new ContentInteraction();
	/**
	 * Feed items shown by setCollectionUi. The list is filled by parseCategoryContentDetailsJson,
	 * possibly on a worker thread, and then read on the UI thread by the adapter and the click
	 * handler.
	 */
	ArrayList<JSONObject> collectionList = new ArrayList<JSONObject>();
	/**
	 * Holds the index of the current item within navigationList at first. setLayoutXml halves it
	 * into a flipper page number, because each page shows two titles.
	 */
	private int selectedItemPage = 0;
	/**
	 * Milliseconds on screen, summed over every resume/pause pair. start is set in onResume and
	 * end in onPause.
	 */
	private long spentTime = 0;
	private long start = 0;
	private long end = 0;
	/**
	 * Local file path of the downloaded content, parsed into a Uri with no scheme. It is set by
	 * checkFileAlreadyExist or downloadContentFile, and displayContent reads it for photos, videos
	 * and zips.
	 */
	public Uri pdfUri;
	/**
	 * When isPDF is true, every view lookup goes through this inflated layout instead of the
	 * activity's content view. Nothing in this class sets isPDF to true.
	 */
	protected View mButtonsView;
	public boolean isPDF = false;
	public SlidingDrawer drawerLeft;
	public SlidingDrawer drawerBottom;
	public ViewFlipper mViewFlipper;
	private ProgressBar pbProgress;
	private ProgressBar cachedProgress;
	public TextView tvContentTitle;
	public LinearLayout llContentView;
	public ImageView leftHandle;
	public ImageView bottomHandle;
	public ImageView imgFavourite;
	public ImageView imgFolder;
	public ImageView imgComment;
	public ImageView imgShare;
	ImageView imgDelete;
	public String contentName;

	public String modifiedDate;
	public String contentThumbnail;
	public String contentId;
	public String collectionId;
	private String htmlText;
	public String type;
	public String contentLink;
	public Bundle bundle;
	/**
	 * The fling distance is in pixels and the velocity in pixels per second. Both are used by
	 * SwipeGestureDetector.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	/**
	 * Key of the array that every server response here is expected to carry.
	 */
	private static final String TAG_CONTENT = "data";
	String emailEncryption = null;
	/**
	 * First element of the data array from the encrypted-email response. The share button turns it
	 * into a mail view URL when it is present.
	 */
	String encryptedKey = null;

	public TextView tvClose;

	/**
	 * Index 0 is always the item being shown once onCreate has reordered and de-duplicated the
	 * list. The other entries feed the bottom navigation flipper.
	 */
	public ArrayList<JSONObject> navigationList;

	/**
	 * Link of the current content. It is used to build the download URL, to name the local file,
	 * and as the page loaded for feed and other web types.
	 */
	public String link;
	DatabaseManager dbManager;
	private PinProgressButton pinProgress;

	private ProgressDialog pDialog;

	public Animation.AnimationListener mAnimationListener;
	
	/**
	 * Server flags kept as strings. A value of "0" hides the matching icon in displayLeftIcons.
	 * For contentFavouriteStatus, null or "0" means the item is not yet a favourite.
	 */
	String showFavourite;
	String showComment;
	String showEmail;
	String contentFavouriteStatus;

	/**
	 * Restarts the timer every time the screen comes back to the foreground, so time spent paused
	 * is not counted.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			start = Calendar.getInstance().getTimeInMillis();
		} catch (Exception e) {
		}
	}

	/**
	 * onPause has already added the last stretch to spentTime by now. The total is posted only
	 * when an item id is known.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (contentId != null) {
				SaveTimeSpent timeSpent = new SaveTimeSpent();
				timeSpent.execute();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			end = Calendar.getInstance().getTimeInMillis();
			// Each session adds its own length. For example, resuming at 10000 and pausing at
			// 25000 adds 15000; resuming again at 40000 and pausing at 46000 brings the total to
			// 21000 ms.
			spentTime += end - start;
			double spentSec = (double) spentTime / 1000;

		} catch (Exception e) {
		}
	}

	/**
	 * Plays the left-side animations and moves the flipper to its next page. ViewFlipper wraps
	 * from the last page back to the first.
	 */
	private void showPrevious() {
		try {
			this.mViewFlipper
					.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.left_in));
			this.mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					this, R.anim.left_out));
			// A fresh Animation is loaded on every call, so the listener has to be attached again
			// each time.
			this.mViewFlipper.getInAnimation().setAnimationListener(
					this.mAnimationListener);

			this.mViewFlipper.showNext();
		} catch (Exception e) {
		}
	}

	/**
	 * Plays the right-side animations and moves the flipper to its previous page, wrapping from
	 * the first page to the last.
	 */
	private void showNext() {
		try {
			this.mViewFlipper
					.setInAnimation(AnimationUtils.loadAnimation(this,
							R.anim.right_in));
			this.mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
					this, R.anim.right_out));
			this.mViewFlipper.getInAnimation().setAnimationListener(
					this.mAnimationListener);

			this.mViewFlipper.showPrevious();
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the screen in this order: action bar, progress layout, navigation list,
	 * encrypted-email key, then a type-dependent display path, and finally the click and view
	 * analytics. Every failure is swallowed by the outer catch, which can leave the progress
	 * layout showing.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			// The custom action bar view is in place before setContentView, so the title and close
			// views below are found inside the action bar layout.
			final ActionBar actionbar = getActionBar();
			actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
					| ActionBar.DISPLAY_SHOW_HOME);
			actionbar.setCustomView(R.layout.custom_content_action_bar);
			ActionBar bar = getActionBar();

			bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_tcs_dark_blue)));
			bar.setDisplayShowHomeEnabled(false);

			dbManager = AppService.getAppService().getDatabaseManager();

			TextView tvTitle = (TextView) findViewById(R.id.tvTitle);

			TextView tvFinish = (TextView) findViewById(R.id.tvClose);
			tvFinish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						finish();
					} catch (Exception e) {
					}
				}
			});

			// This progress layout stays on screen until setLayoutXml replaces it with the buttons
			// layout once content is ready to show.
			setContentView(R.layout.content_progress);
			TextView tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);
			pinProgress = (PinProgressButton) findViewById(R.id.pin_progress_2);
			cachedProgress = (ProgressBar) findViewById(R.id.pbCachedProgress);

			// Expected extras are key_id, key_collection_id, key_type, and key, a list of JSON
			// strings. A missing key list throws, which skips the rest of setup.
			bundle = getIntent().getExtras();
			contentId = bundle.getString("key_id");
			collectionId = bundle.getString("key_collection_id");
			type = bundle.getString("key_type");
			ArrayList<String> list = bundle.getStringArrayList("key");
			navigationList = new ArrayList<JSONObject>();

			// First pass: the first entry whose id equals contentId goes to the front. The id
			// comes from getContentId and falls back to getId. Only the first match is taken
			// because of the size check.
			for (int i = 0; i < list.size(); i++) {
				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(list.get(i));
				} catch (JSONException e) {

					e.printStackTrace();
				} catch (Exception e) {
				}
				String itemId = Content.getContentId(jsonObj);
				if (itemId == null) {
					itemId = Content.getId(jsonObj);
				}
				if (itemId.equalsIgnoreCase(contentId)
						&& navigationList.size() == 0) {
					selectedItemPage = i;
					navigationList.add(jsonObj);
				}
			}

			// Second pass: every entry whose id differs from contentId is appended in its original
			// order. For example, [A, B, C] with contentId B becomes [B, A, C].
			for (int i = 0; i < list.size(); i++) {

				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(list.get(i));
				} catch (JSONException e) {

					e.printStackTrace();
				} catch (Exception e) {
				}
				String itemId = Content.getContentId(jsonObj);
				if (itemId == null) {
					itemId = Content.getId(jsonObj);
				}
				if (!itemId.equalsIgnoreCase(contentId)) {
					navigationList.add(jsonObj);
				}

			}

			// Removes duplicates by comparing JSON text and keeps the first occurrence, then
			// parses the text back into objects. For example, [B, A, C, A] becomes [B, A, C].
			ArrayList<String> stringList = new ArrayList<String>();
			for (int i = 0; i < this.navigationList.size(); i++) {
				if (!stringList.contains(this.navigationList.get(i).toString())) {
					stringList.add(this.navigationList.get(i).toString());
				}
			}
			navigationList.clear();
			for (int i = 0; i < stringList.size(); i++) {

				JSONObject jsonObj = null;
				try {
					jsonObj = new JSONObject(stringList.get(i));
				} catch (JSONException e) {

					e.printStackTrace();
				} catch (Exception e) {
				}

				navigationList.add(jsonObj);

			}

			// Uses the cached response when there is one. Otherwise the key is fetched in the
			// background and may only be ready after the screen is already showing.
			UrlBuilder builder = AppService.getAppService().getUrlBuilder();
			String url = builder.getEncryptedEmailUrl(collectionId, contentId);

			String readEncryptedEmail = Hardware.getResponseFromFile(url,
					AppService.getAppService().getApplicationContext());

			if (readEncryptedEmail == null) {
				getEmailEncryptionKey enc = new getEmailEncryptionKey();
				enc.execute();

			} else {
				if (readEncryptedEmail != null) {
					try {
						JSONObject jsonObj = new JSONObject(readEncryptedEmail);

						// The key is taken from the first element of the response's data array.
						JSONArray contentsEnclosed = jsonObj
								.getJSONArray(TAG_CONTENT);
						if (contentsEnclosed.length() > 0) {
							for (int k = 0; k < contentsEnclosed.length(); k++) {
								String value = contentsEnclosed.getString(0);
								encryptedKey = value;
							}

						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// The title goes to the action bar, and the copy in the progress layout is hidden.
			tvContentTitle
					.setText(Content.getTitle(this.navigationList.get(0)));
			tvContentTitle.setVisibility(View.GONE);
			tvTitle.setText(Content.getTitle(this.navigationList.get(0)));

			// Feed-like types need no file download and go straight to the buttons layout.
			// InternalFeed loads its link in the WebView through displayContent's final branch,
			// while the other feed types show the feed's items as a list.
			if (type.equals("Flickr") || type.equals("Text")
					|| type.equals("Youtube")
					|| type.equals("Facebook")
					|| type.equals("Twitter")
					|| type.equals("InternalFeed")) {
				setLayoutXml();
				if (type.equals("InternalFeed")) {
					link = Content.getLink(this.navigationList.get(0));
					displayContent();

				} else {
					setCollectionLayout(contentId,
							Content.getCollectionName(this.navigationList
									.get(0)));
				}

			} else {

				// All other types need download metadata, which is read from the cache first.
				UrlBuilder oBuilder = AppService.getAppService().getUrlBuilder();
				String purl = oBuilder.getContentDownloadUrl(contentId);

				String readContentdownloadresponse = Hardware.getResponseFromFile(purl,
						AppService.getAppService().getApplicationContext());

				// With no cached metadata, the task fetches it and then displays the content
				// (displayDoc true).
				if (readContentdownloadresponse == null) {

					getContentDownloadLink get = new getContentDownloadLink(
							true);
					get.execute(purl);

				} else {

					try {

						// With cached metadata, the content is shown straight away from the cache.
						// When online, a second task refreshes the cache with displayDoc false, so
						// the content is not displayed twice.
						if (NetUtils.isNetworkConnected(this)) {
							getContentDownloadLink get = new getContentDownloadLink(
									false);
							get.execute(purl);

						}

						JSONArray contentsEnclosed = IO.dataArray(
								readContentdownloadresponse, false);

						// Each element overwrites the same fields, so when the array holds several
						// items the last one wins. The collection thumbnail is used ahead of the
						// content thumbnail.
						for (int k = 0; k < contentsEnclosed.length(); k++) {

							JSONObject obj = contentsEnclosed.getJSONObject(k);
							link = Content.getContentLink(obj);
							contentName = Content.getContentName(obj);
							contentId = Content.getContentId(obj);
							contentThumbnail = Content
									.getCollectionThumbnailPath(obj);
							String contentDownloadLink = Content
									.getContentLink(obj);
							if (contentThumbnail == null) {
								contentThumbnail = Content
										.getContentThumbnailPath(obj);
							}
							contentLink = Content.getContentTag(obj);
							modifiedDate = Content.getModifiedDate(obj);
							if (type.equalsIgnoreCase("HtmlEditor")) {
								htmlText = Content.getHtmlText(obj);
							}
							showFavourite = Content.getFavourite(obj);
							showComment = Content.getComment(obj);
							showEmail = Content.getEmail(obj);
							contentFavouriteStatus = Content.getFavouriteStatus(obj);
						}

						// HtmlEditor text is rendered inline with no file. Photo downloads its
						// thumbnail path, and every other type downloads the content link.
						if (type.equalsIgnoreCase("HtmlEditor")) {
							setLayoutXml();
							displayContent();
						} else if (type.equalsIgnoreCase("Photo")) {
							downloadContentFile(contentThumbnail);
						} else {
							downloadContentFile(link);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
					}

				}
			}

			// Looked up in whichever layout is current at this point. downloadContentFile looks it
			// up again only if this lookup returned null.
			imgDelete = (ImageView) findViewById(R.id.imgDelete);
			imgDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Removes the database record first, then deletes the local file. The file
						// path is built from link by the same rule as checkFileAlreadyExist. The
						// shared download list and count are then reloaded before the screen
						// closes.
						dbManager.deleteDownload(contentId);
						contentLink = contentLink.replace(" ", "_");

						deleteExistingFile(link);
						final ArrayList<ManageDataItem> myDownloadContentList = dbManager
								.getDownloadedContent();
						Globals g = Globals.getInstance();
						g.setMyDownloadCount(myDownloadContentList.size());
						g.setMyDownloadList(myDownloadContentList);
						Toast.makeText(getApplicationContext(),
								"Content Deleted!", Toast.LENGTH_SHORT).show();
						finish();
					} catch (Exception e) {
					}
				}
			});

			// The click event is sent at once when online, or queued as an analytics item to be
			// sent later.
			if (NetUtils.isNetworkConnected(ContentActivity.this)) {
				AnalyticContentClickAsyncTask analyticsContent = new AnalyticContentClickAsyncTask(
						this.navigationList.get(0));
				analyticsContent.execute();
			} else {
				AnalyticClickItem acAnalytics = new AnalyticClickItem();
				acAnalytics.setCollectionId(collectionId);
				acAnalytics.setContentId(contentId);
				AppService.getAppService().pushAnalyticsInQueue(acAnalytics);
			}

			// When online, the view event is posted by a task that queues the event itself if the
			// server does not confirm it.
			if (NetUtils.isNetworkConnected(ContentActivity.this)) {
				SaveViewContent viewContent = new SaveViewContent();
				viewContent.execute();
			} else {
				AnalyticViewItem acAnalytics = new AnalyticViewItem();
				acAnalytics.setCollectionId(String.valueOf(collectionId));
				acAnalytics.setContentId(String.valueOf(contentId));
				AppService.getAppService().pushAnalyticsInQueue(acAnalytics);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any value other than "0" shows the icon. A null flag throws inside the try, so that icon and
	 * the ones after it keep their current visibility.
	 */
	private void displayLeftIcons() {
		try {
			if (showFavourite.equalsIgnoreCase("0")) {
				imgFavourite.setVisibility(View.GONE);
			} else {
				imgFavourite.setVisibility(View.VISIBLE);
			}
			imgFavourite.invalidate();
			
			if (showComment.equalsIgnoreCase("0")) {
				imgComment.setVisibility(View.GONE);
			} else {
				imgComment.setVisibility(View.VISIBLE);
			}
			imgComment.invalidate();
			if (showEmail.equalsIgnoreCase("0")) {
				imgShare.setVisibility(View.GONE);
			} else {
				imgShare.setVisibility(View.VISIBLE);
			}
			imgShare.invalidate();
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the file path the same way as downloadContentFile: office types go through
	 * getMSDocUrl and all others through getContentDownloadLink. The file name is taken from that
	 * URL and placed under the user's download folder. The result of delete is ignored.
	 */
	private void deleteExistingFile(String link) {
		try {
			String downloadUrl = "";
			if (this.type.equalsIgnoreCase("MSWord")
					|| this.type.equalsIgnoreCase("MSExcel")
					|| this.type.equalsIgnoreCase("MSPpt")) {

				downloadUrl = AppService.getAppService().getUrlBuilder()
						.getMSDocUrl(link);

			} else {
				downloadUrl = AppService.getAppService().getUrlBuilder()
						.getContentDownloadLink(link);
			}
			String downloadPath = "";
			downloadPath = Hardware.getContentDownloadPathForSDCard(AppService
					.getAppService().getUserId())
					+ "/"
					+ Hardware.getFileName(downloadUrl);
			File file = new File(downloadPath);
			boolean deleted = file.delete();

		} catch (Exception e) {
		}
	}

	/**
	 * Binds every control, sets the favourite icon from the cached status and then from the
	 * server, wires the drawers and icon buttons, and fills the bottom flipper with pages of two
	 * titles each. It must run before displayContent, which relies on pbProgress, llContentView
	 * and the WebView found here.
	 */
	public void setLayoutXml() {

		try {

			final ImageView swipe_left;
			final ImageView swipe_right;

			if (isPDF) {

				mButtonsView = getLayoutInflater().inflate(R.layout.buttons,
						null);
				swipe_left = (ImageView) mButtonsView
						.findViewById(R.id.swipe_left);
				swipe_right = (ImageView) mButtonsView
						.findViewById(R.id.swipe_right);
				leftHandle = (ImageView) mButtonsView
						.findViewById(R.id.sdLeftHandle);
				drawerLeft = (SlidingDrawer) mButtonsView
						.findViewById(R.id.sdDrawerLeft);

				bottomHandle = (ImageView) mButtonsView
						.findViewById(R.id.sdBottomHandle);
				drawerBottom = (SlidingDrawer) mButtonsView
						.findViewById(R.id.sdDrawerBottom);

				imgFavourite = (ImageView) mButtonsView
						.findViewById(R.id.imgFavourite);
				imgFolder = (ImageView) mButtonsView
						.findViewById(R.id.imgFolder);
				imgComment = (ImageView) mButtonsView
						.findViewById(R.id.imgComment);
				imgShare = (ImageView) mButtonsView.findViewById(R.id.imgShare);
				llContentView = (LinearLayout) mButtonsView
						.findViewById(R.id.llContentView);

				pinProgress = (PinProgressButton) mButtonsView
						.findViewById(R.id.pin_progress_2);
				pbProgress = (ProgressBar) mButtonsView
						.findViewById(R.id.pbProgress);

				mViewFlipper = (ViewFlipper) mButtonsView
						.findViewById(R.id.sdBottomContent);
				tvContentTitle = (TextView) mButtonsView
						.findViewById(R.id.tvContentTitle);

			} else {
				setContentView(R.layout.buttons);

				swipe_left = (ImageView) findViewById(R.id.swipe_left);
				swipe_right = (ImageView) findViewById(R.id.swipe_right);
				leftHandle = (ImageView) findViewById(R.id.sdLeftHandle);
				drawerLeft = (SlidingDrawer) findViewById(R.id.sdDrawerLeft);

				bottomHandle = (ImageView) findViewById(R.id.sdBottomHandle);
				drawerBottom = (SlidingDrawer) findViewById(R.id.sdDrawerBottom);

				imgFavourite = (ImageView) findViewById(R.id.imgFavourite);
				imgFolder = (ImageView) findViewById(R.id.imgFolder);
				imgComment = (ImageView) findViewById(R.id.imgComment);
				imgShare = (ImageView) findViewById(R.id.imgShare);

				llContentView = (LinearLayout) findViewById(R.id.llContentView);

				pinProgress = (PinProgressButton) findViewById(R.id.pin_progress_2);
				pbProgress = (ProgressBar) findViewById(R.id.pbProgress);

				mViewFlipper = (ViewFlipper) findViewById(R.id.sdBottomContent);
				tvContentTitle = (TextView) findViewById(R.id.tvContentTitle);

			}
			System.out.println("contentFavouriteStatus--"+contentFavouriteStatus);
			// The icon is first drawn from the status cached in the metadata, so it has the right
			// look before the server answers.
			imgFavourite.setTag(TAG_MAKE_FAVORITED);
			if(contentFavouriteStatus == null || contentFavouriteStatus.equalsIgnoreCase("0"))
			{
				imgFavourite.setTag(TAG_MAKE_FAVORITED);
				imgFavourite.setImageDrawable(getResources().getDrawable(R.drawable.icon_preview_like_content));
				imgFavourite.invalidate();	
			}
			else
			{
				imgFavourite.setTag(TAG_MAKE_UNFAVORITED);
				imgFavourite.setImageDrawable(getResources().getDrawable(R.drawable.icon_preview_unlike_content));
				imgFavourite.invalidate();
			}
			
			
			// When the callback arrives, the server's answer replaces the cached state.
			contentInteractions.getContentFavouriteStatus(contentId, new ContentInteractionCallback() {

				public void onStatus(boolean isFavorited) {
					try {
						if (isFavorited) {
							imgFavourite.setTag(TAG_MAKE_UNFAVORITED);
							imgFavourite
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.icon_preview_unlike_content));

							imgFavourite.invalidate();
						} else {
							imgFavourite.setTag(TAG_MAKE_FAVORITED);
							imgFavourite
									.setImageDrawable(getResources()
											.getDrawable(
													R.drawable.icon_preview_like_content));

							imgFavourite.invalidate();
						}
					} catch (Exception e) {
					}
				}
			});

			drawerLeft
					.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
						public void onDrawerOpened() {
						}
					});

			drawerLeft
					.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
						public void onDrawerClosed() {
						}
					});

			// The swipe arrows are visible only while the bottom drawer is open.
			drawerBottom
					.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
						public void onDrawerOpened() {
							swipe_left.setVisibility(View.VISIBLE);
							swipe_right.setVisibility(View.VISIBLE);
						}
					});

			drawerBottom
					.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
						public void onDrawerClosed() {
							swipe_left.setVisibility(View.GONE);
							swipe_right.setVisibility(View.GONE);
						}
					});

			swipe_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPrevious();

				}
			});
			swipe_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showNext();

				}
			});
			// The tag decides whether a tap adds or removes the favourite. The progress dialog is
			// dismissed on every branch. The tag and icon change only after the server reports
			// success. An offline favourite is queued as an analytics item, while an offline
			// unfavourite only shows a toast.
			imgFavourite.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {

					try {
						final ImageView ibFavorite = (ImageView) v;
						showDialog();

						if (ibFavorite.getTag().equals(TAG_MAKE_FAVORITED)) {
							if ((NetUtils.isNetworkConnected(ContentActivity.this))) {
								contentInteractions.favouriteContent(
										contentId, collectionId,
										new ContentInteractionCallback() {

											public void onStatus(
													boolean success) {
												try {
													if (success) {
														dismissDialog();
														Toast
																.makeText(
																		AppService
																				.getAppService()
																				.getApplicationContext(),
																		"Added to My Likes!(favourites)",
																		Toast.LENGTH_LONG)
																.show();
														ibFavorite
																.setTag(TAG_MAKE_UNFAVORITED);
														ibFavorite
																.setImageDrawable(getResources()
																		.getDrawable(
																				R.drawable.icon_preview_unlike_content));
														ibFavorite
																.invalidate();

													} else {
														dismissDialog();
														Toast
																.makeText(
																		AppService
																				.getAppService()
																				.getApplicationContext(),
																		getResources()
																				.getString(
																						R.string.favorite_failure),
																		Toast.LENGTH_LONG)
																.show();
													}
												} catch (Exception e) {
												}
											}
										});

							} else {
								dismissDialog();

								AnalyticFavouriteItem acAnalytics = new AnalyticFavouriteItem();
								acAnalytics.setCollectionId(collectionId);
								acAnalytics.setContentId(contentId);
								AppService.getAppService()
										.pushAnalyticsInQueue(acAnalytics);
								Toast
										.makeText(
												ContentActivity.this,
												"This item will be favourited when you are online",
												Toast.LENGTH_LONG).show();
							}

						} else {
							if((NetUtils.isNetworkConnected(AppService.getAppService().getApplicationContext())))
							{
								contentInteractions.unfavouriteContent(
										contentId, collectionId,
										new ContentInteractionCallback() {

											public void onStatus(
													boolean success) {
												if (success) {
													try {
														dismissDialog();
														Toast
																.makeText(
																		AppService
																				.getAppService()
																				.getApplicationContext(),
																		"Removed from My Likes!",
																		Toast.LENGTH_LONG)
																.show();
														ibFavorite
																.setTag(TAG_MAKE_FAVORITED);
														ibFavorite
																.setImageDrawable(getResources()
																		.getDrawable(
																				R.drawable.icon_preview_like_content));

														ibFavorite
																.invalidate();

													} catch (Exception e) {
													}
												} else {
													try {
														dismissDialog();
														Toast
																.makeText(
																		AppService
																				.getAppService()
																				.getApplicationContext(),
																		getResources()
																				.getString(
																						R.string.unfavorite_failure),
																		Toast.LENGTH_LONG)
																.show();
													} catch (Exception e) {
													}
												}
											}

										});
							}else
							{
								dismissDialog();
								Toast
								.makeText(AppService.getAppService().getApplicationContext(),
										"No Internet Connection",
										Toast.LENGTH_LONG)
								.show();
							}
							
						}
					} catch (Exception e) {
					}

				}
			});

			// Passes the current item's JSON text to the next screen under ContentJSON. The
			// comment button below does the same.
			imgFolder.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						Intent intent = new Intent(ContentActivity.this,
								PrivatePresentationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ContentJSON", navigationList.get(0)
								.toString());
						intent.putExtras(bundle);
						startActivity(intent);
					} catch (Exception e) {
					}

				}
			});

			imgComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try {
						Intent intent = new Intent(ContentActivity.this,
								CommentActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ContentJSON", navigationList.get(0)
								.toString());
						intent.putExtras(bundle);
						startActivity(intent);
					} catch (Exception e) {
					}

				}
			});

			// The default shared URL is the content download link. It is replaced by the mail view
			// URL once encryptedKey is known, which may happen after the screen has opened.
			imgShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {

						String title = Content.getTitle(navigationList.get(0));
						String desc = Content.getDescription(navigationList
								.get(0));
						UrlBuilder builder = AppService.getAppService()
								.getUrlBuilder();
						String url = builder.getContentDownloadLink(link);
						// encryptedKey is written by getEmailEncryptionKey on a background thread,
						// so a tap made before that task finishes shares the plain download link.
						if (encryptedKey != null)
							url = AppService.getAppService().getUrlBuilder()
									.getSaveMailContentViewUrl(encryptedKey);
						String thumbnailUrl = AppService.getAppService()
								.getUrlBuilder()
								.getContentDownloadLink(contentThumbnail);
						Utils.emailClick(title, desc, url, thumbnailUrl,
								ContentActivity.this, navigationList.get(0));
					} catch (Exception e) {
					}

				}
			});
			// Shows the content area, hides the download ring, and leaves the spinner on until
			// displayContent or the WebView client hides it.
			llContentView.setVisibility(View.VISIBLE);

			pinProgress.setVisibility(View.GONE);
			pinProgress.invalidate();
			pbProgress.setVisibility(View.VISIBLE);

			displayLeftIcons();

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// Each pass consumes two items, because i is also advanced inside the body. With 5
			// items the pages are [0,1], [2,3] and [4], and on the last page the second title is
			// hidden.
			for (int i = 0; i < navigationList.size(); i++) {

				View viewLoader = mInflater.inflate(
						R.layout.content_bottom_flipper, null);

				TextView tvBottomFlipperOne = (TextView) viewLoader
						.findViewById(R.id.tvBottomFlipperOne);
				String itemId = Content.getContentId(navigationList.get(i));
				if (itemId == null) {
					itemId = Content.getId(navigationList.get(i));
				}
				if (itemId.equalsIgnoreCase(contentId)) {
					selectedItemPage = i;
					tvBottomFlipperOne
							.setBackgroundResource(R.drawable.bg_content_bottom_navigation);
				} else {
					tvBottomFlipperOne.setBackgroundColor(getResources()
							.getColor(R.color.color_tcs_white));
				}
				tvBottomFlipperOne.setText(Content.getTitle(navigationList
						.get(i)));
				// The tag stores the item's index in navigationList, so the click opens that exact
				// entry.
				tvBottomFlipperOne.setTag(i);
				tvBottomFlipperOne.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						try {
							int selectedIndex = (Integer) v.getTag();
							displayDocuments(navigationList.get(selectedIndex));
						} catch (Exception e) {
						}
					}
				});
				tvBottomFlipperOne.invalidate();

				// each flipper page holds two items
				i++;

				// After the increment, i points at the second slot of the page. It may be past the
				// end of the list.
				TextView tvBottomFlipperTwo = (TextView) viewLoader
						.findViewById(R.id.tvBottomFlipperTwo);

				if (i < navigationList.size()) {
					String secondItemId = Content.getContentId(navigationList.get(i));
					if (secondItemId == null) {
						secondItemId = Content.getId(navigationList.get(i));
					}
					if (secondItemId.equalsIgnoreCase(contentId)) {
						selectedItemPage = i;
						tvBottomFlipperTwo
								.setBackgroundResource(R.drawable.bg_content_bottom_navigation);
					} else {
						tvBottomFlipperTwo.setBackgroundColor(getResources()
								.getColor(R.color.color_tcs_white));
					}
					tvBottomFlipperTwo.setText(Content.getTitle(navigationList
							.get(i)));
					tvBottomFlipperTwo.setTag(i);
					tvBottomFlipperTwo.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							try {
								int selectedIndex = (Integer) v.getTag();
								displayDocuments(navigationList
										.get(selectedIndex));
							} catch (Exception e) {
							}
						}
					});
				} else {
					tvBottomFlipperTwo.setVisibility(View.GONE);
				}

				mViewFlipper.addView(viewLoader);
			}
			// Turns the item index into a page index. For example, item 3 is on page 1 and item 4
			// is on page 2.
			selectedItemPage /= 2;
			for (int i = 0; i < selectedItemPage; i++) {
				if (i == 0) {

				} else {
					mViewFlipper.showNext();
				}
			}

			// Every touch goes to the gesture detector and is consumed, so flings on the flipper
			// turn pages.
			mViewFlipper.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					detector.onTouchEvent(event);
					return true;
				}
			});

			// Assigned last, so animations started before this point have no listener.
			mAnimationListener = new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}
			};

		} catch (Exception e) {

		}

	}

	/**
	 * Opens another item in a new screen and closes this one. pdf items go to MuPDFActivity and
	 * everything else to a new ContentActivity. The chosen item comes first in the key list,
	 * followed by every other entry whose JSON text differs from it, and its type is passed on.
	 * The id is read with getId first here, which is the reverse of the order used elsewhere in
	 * this class.
	 */
	private void displayDocuments(JSONObject jsonObj) {
		try {
			Intent intent = null;

			if (Content.getType(jsonObj).equalsIgnoreCase("pdf")) {
				intent = new Intent(ContentActivity.this, MuPDFActivity.class);
			} else {
				intent = new Intent(ContentActivity.this, ContentActivity.class);
			}

			String Id = Content.getId(jsonObj);
			if (Id == null) {
				Id = Content.getContentId(jsonObj);
			}

			intent.putExtra("key_id", Id);
			intent.putExtra("key_collection_id",
					Content.getCollectionId(jsonObj));

			ArrayList<String> list = new ArrayList<String>();
			list.add(jsonObj.toString());

			for (int i = 0; i < navigationList.size(); i++) {
				if (!jsonObj.toString().equalsIgnoreCase(
						navigationList.get(i).toString())) {
					list.add(navigationList.get(i).toString());
				}
			}

			intent.putStringArrayListExtra("key", list);
			intent.putExtra("key_type", Content.getType(jsonObj));
			intent.setAction(Intent.ACTION_VIEW);
			startActivity(intent);
			finish();
		} catch (Exception e) {
		}
	}

	/**
	 * If the file is already on disk, the content is shown at once and the delete icon appears. If
	 * not and the device is offline, the screen shows a toast and closes. Otherwise the download
	 * is registered under contentId, and its progress moves pinProgress until onDownloadComplete
	 * takes over.
	 */
	private void downloadContentFile(String link) {
		try {
			boolean isFileAlreadyExist = checkFileAlreadyExist(link);

			if (isFileAlreadyExist) {
				setLayoutXml();
				displayContent();
				try {
					if (imgDelete == null) {
						imgDelete = (ImageView) findViewById(R.id.imgDelete);

					}
					imgDelete.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();

				}
			} else {
				if (!NetUtils.isNetworkConnected(AppService.getAppService()
						.getApplicationContext())) {
					Toast.makeText(
							ContentActivity.this,
							getResources()
									.getString(
											R.string.no_internet_connection_please_check_your_internet_and_try_again_),
							Toast.LENGTH_LONG).show();
					finish();
				} else {
					cachedProgress.setVisibility(View.GONE);
					cachedProgress.invalidate();
					pinProgress.setVisibility(View.VISIBLE);
					pinProgress.invalidate();
					// Office types use a different URL builder. The local file name is derived
					// from whichever URL is chosen here, and checkFileAlreadyExist and
					// deleteExistingFile make the same choice.
					String downloadUrl = (type.equalsIgnoreCase("MSWord") || type.equalsIgnoreCase("MSExcel") || type.equalsIgnoreCase("MSPpt"))
							? AppService.getAppService().getUrlBuilder().getMSDocUrl(link) : AppService.getAppService()
							.getUrlBuilder().getContentDownloadLink(link);
					String downloadPath = Hardware
							.getContentDownloadPathForSDCard(AppService
									.getAppService().getUserId())
							+ "/"
							+ Hardware.getFileName(downloadUrl);
					// Set before the download starts, so displayContent can find the file once
					// onDownloadComplete runs.
					pdfUri = Uri.parse(downloadPath);

					DownloadManager downloadManager = AppService
							.getAppService().getDownloadManager();
					// The listener can hear about other downloads, so onDownloadComplete compares
					// the identifier with contentId.
					downloadManager.registerDownloadListener(this);
					downloadManager.registerDownload(contentId, downloadUrl,
							downloadPath, contentName, modifiedDate);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Walks the unpacked folder depth-first and loads every .html or .htm file it meets into the
	 * same WebView. The page left showing is the last one reached, in the unspecified order
	 * returned by listFiles. If rootPath is not a directory, listFiles returns null and the
	 * resulting exception is caught, so nothing loads.
	 */
	private void exploreZipFolder(String rootPath) {
		try {
			final File rootDir = new File(rootPath);
			File[] files = rootDir.listFiles();
			for (int i = 0; i < files.length; i++) {
				final File file = files[i];

				if (file.isDirectory()) {
					String fileName = file.getName();
					exploreZipFolder(rootPath + "/" + fileName);
				} else if (!file.isDirectory()) {
					String fileName = file.getName();
					if (fileName.equalsIgnoreCase("Index.html")
							|| fileName.equalsIgnoreCase("Index.htm")) {
						WebView webComp;
						if (isPDF) {
							webComp = (WebView) mButtonsView
									.findViewById(R.id.webview);
						} else {
							webComp = (WebView) findViewById(R.id.webview);
						}

						llContentView.setVisibility(View.VISIBLE);

						webComp.setVisibility(View.VISIBLE);
						final WebSettings webSettings = webComp.getSettings();
						webSettings.setJavaScriptEnabled(true);
						webSettings.setSupportZoom(false);
						webSettings.setAllowFileAccess(true);
						webSettings.setLoadsImagesAutomatically(true);
						webSettings.setSavePassword(false);
						webSettings.setSaveFormData(false);
						webSettings.setJavaScriptEnabled(true);
						// The absolute path becomes a file URL. Relative links inside the page
						// therefore resolve against the unpacked folder, which setAllowFileAccess
						// permits.
						webComp.loadUrl("file://" + rootPath + "/" + fileName);
					} else if (fileName.contains(".html")
							|| fileName.contains(".htm")) {
						WebView webComp;
						if (isPDF) {
							webComp = (WebView) mButtonsView
									.findViewById(R.id.webview);
						} else {
							webComp = (WebView) findViewById(R.id.webview);
						}

						llContentView.setVisibility(View.VISIBLE);
						webComp.setVisibility(View.VISIBLE);
						final WebSettings webSettings = webComp.getSettings();
						webSettings.setJavaScriptEnabled(true);
						webSettings.setSupportZoom(false);
						webSettings.setAllowFileAccess(true);
						webSettings.setLoadsImagesAutomatically(true);
						webSettings.setSavePassword(false);
						webSettings.setSaveFormData(false);
						webSettings.setJavaScriptEnabled(true);
						webComp.loadUrl("file://" + rootPath + "/" + fileName);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Chooses how to show the content from type. Photo, Video and ZipFile read the local file at
	 * pdfUri. Pdf and office types leave this screen through setPdf. HtmlEditor renders htmlText,
	 * and every other type loads link in the WebView. All exceptions are swallowed.
	 */
	private void displayContent() {
		try {
			pbProgress.setVisibility(View.GONE);
		} catch (Exception e) {

		}
		try {
			if (pbProgress.isShown()) {
				Log.v("PROGRESS SHOWN", "SHOWN");
				pbProgress.setVisibility(View.GONE);
			}

			UrlBuilder builder = AppService.getAppService().getUrlBuilder();

			WebView mWebView;
			if (isPDF) {
				mWebView = (WebView) mButtonsView.findViewById(R.id.webview);

			} else {
				mWebView = (WebView) findViewById(R.id.webview);
			}

			if (type.equalsIgnoreCase("Photo")) {
				llContentView.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.getSettings().setAllowFileAccess(true);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setBuiltInZoomControls(true);

				final WebSettings settings = mWebView.getSettings();
				settings.setUseWideViewPort(true);
				settings.setLoadWithOverviewMode(true);

				String url = "file://" + pdfUri;
				String data = "<html><head></head><body><img src=\"" + url
						+ "\" width=\"100%\"/></body></html>";

				mWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8",
						null);
			} else if (type.equalsIgnoreCase("Video")) {
				llContentView.setVisibility(View.VISIBLE);
				setVideoView(pdfUri.toString());

			} else if (type.equalsIgnoreCase("ZipFile")) {
				// The zip is unpacked into the content folder, in a subfolder named after the zip
				// without its extension (lesson.zip becomes lesson). That subfolder is then
				// searched for pages.
				File zipFile = new File(pdfUri.toString());
				boolean unpackZip = unpackZip(zipFile.getParent(),
						zipFile.getName(),
						ContentActivity.this);
				if (unpackZip) {
					String zipname = zipFile.getName();
					String temp = Hardware.getContentPathForSDCard(AppService.getAppService().getUserId()) + "/"
							+ zipname.substring(0, zipname.lastIndexOf("."));
					exploreZipFolder(temp);
				}
			} else if (type.equalsIgnoreCase("Pdf")) {
				llContentView.setVisibility(View.GONE);
				setPdf(bundle);
			} else if (type.equalsIgnoreCase("MSWord")
					|| type.equalsIgnoreCase("MSExcel")
					|| type.equalsIgnoreCase("MSPpt")) {

				llContentView.setVisibility(View.GONE);
				setPdf(bundle);
			} else if (type.equalsIgnoreCase("HtmlEditor")) {
				llContentView.setVisibility(View.VISIBLE);
				llContentView.invalidate();
				pbProgress.setVisibility(View.GONE);
				pbProgress.invalidate();
				mWebView.setVisibility(View.VISIBLE);

				mWebView.getSettings().setAllowFileAccess(true);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setBuiltInZoomControls(true);
				// Html.fromHtml followed by toString drops the spans and keeps only the decoded
				// text, and that text is passed to the WebView as the page source.
				mWebView.loadDataWithBaseURL("", Html.fromHtml(htmlText)
						.toString(), "text/html", "utf-8", "");

			} else {
				llContentView.setVisibility(View.VISIBLE);

				mWebView.setVisibility(View.VISIBLE);
				pbProgress.setVisibility(View.VISIBLE);
				pbProgress.invalidate();

				mWebView.getSettings().setAllowFileAccess(true);
				mWebView.getSettings().setJavaScriptEnabled(true);
				mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
				mWebView.getSettings().setBuiltInZoomControls(true);

				// The custom client keeps link taps inside this WebView and shows the spinner
				// while each page loads.
				mWebView.setWebViewClient(new CustomWebViewClient());
				mWebView.loadUrl(link);

			}

		} catch (Exception e) {
			String message = e.getMessage();
		}

	}

	/**
	 * A document shown as pdf goes on to MuPDFActivity, which overrides this, with this screen's intent.
	 */
	protected void setPdf(Bundle bundle) {
		// Copying the intent passes the same key_id, key_type and key extras, so the receiving
		// screen opens the same item.
		startActivity(new Intent(getIntent()).setClass(this, MuPDFActivity.class));
		finish();
	}

	/**
	 * Shows pbProgress from the start of each page load until its end. Because of this,
	 * setLayoutXml must have bound pbProgress first.
	 */
	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true after loading the URL itself means the WebView, not another app,
			// handles every link.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pbProgress.setVisibility(View.GONE);

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pbProgress.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}
	}

	/**
	 * Plays the local file path with a MediaController anchored to the video. When isPDF is true,
	 * the VideoView is taken from mButtonsView.
	 */
	private void setVideoView(String videoURL) {

		try {
			VideoView vidView;
			if (isPDF) {
				vidView = (VideoView) mButtonsView
						.findViewById(R.id.VideoView);

			} else {
				vidView = (VideoView) findViewById(R.id.VideoView);
			}
			pbProgress.setVisibility(View.GONE);

			vidView.setVisibility(View.VISIBLE);

			MediaController vidControl = new MediaController(this);
			vidControl.setAnchorView(vidView);
			vidView.setMediaController(vidControl);
			String vidAddress = videoURL;
			Uri vidUri = Uri.parse(vidAddress);
			vidView.setVideoURI(vidUri);
			vidView.start();
		} catch (Exception e) {
		}

	}

	/**
	 * Returns true and, as a side effect, sets pdfUri when the file named after the download URL
	 * exists in the user's download folder. Any exception counts as absent, which leads to a
	 * download.
	 */
	private boolean checkFileAlreadyExist(String link) {
		try {
			String downloadUrl = "";
			if (this.type.equalsIgnoreCase("MSWord")
					|| this.type.equalsIgnoreCase("MSExcel")
					|| this.type.equalsIgnoreCase("MSPpt")) {

				downloadUrl = AppService.getAppService().getUrlBuilder()
						.getMSDocUrl(link);

			} else {
				downloadUrl = AppService.getAppService().getUrlBuilder()
						.getContentDownloadLink(link);
			}
			String downloadPath = "";
			downloadPath = Hardware.getContentDownloadPathForSDCard(AppService
					.getAppService().getUserId())
					+ "/"
					+ Hardware.getFileName(downloadUrl);

			File file = new File(downloadPath);
			if (!file.exists()) {
				return false;
			} else {
				pdfUri = Uri.parse(downloadPath);
				return true;
			}
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Extracts every entry of path/zipname into a folder named after the zip, minus its last
	 * extension, inside the user's content folder. For example, report.v2.zip becomes report.v2.
	 * Entries are copied through a 1024-byte buffer. An IOException makes it return false;
	 * otherwise it returns true.
	 */
	public static boolean unpackZip(String path, String zipname, Context context) {
		try {
			UrlBuilder builder = AppService.getAppService().getUrlBuilder();

			File fFileContent = new File(Hardware
					.getContentPathForSDCard(AppService.getAppService()
							.getUserId())
					+ "/" + zipname.substring(0, zipname.lastIndexOf(".")));

			if (fFileContent.exists()) {
			} else {
				fFileContent.mkdirs();

			}

			InputStream is;
			ZipInputStream zis;
			String filename;
			is = new FileInputStream(path + "/" + zipname);
			zis = new ZipInputStream(new BufferedInputStream(is));
			ZipEntry ze;
			byte[] buffer = new byte[1024];
			int count;
			while ((ze = zis.getNextEntry()) != null) {
				filename = ze.getName();

				// skip entries that would be written outside the extraction folder
				File entryFile = new File(fFileContent, filename);
				// Adding the separator stops a sibling folder with the same prefix from passing.
				// With the folder /c/doc, the entry ../doc2/x resolves to /c/doc2/x, which does
				// not start with /c/doc/.
				if (!entryFile.getCanonicalPath()
						.startsWith(fFileContent.getCanonicalPath() + File.separator)) {
					continue;
				}
				// Need to create directories if not exists, or
				// it will generate an Exception...
				if (ze.isDirectory()) {
					entryFile.mkdirs();
					continue;

				}
				// A file entry can come before its folder's own entry, or the archive may have no
				// folder entries at all. The parent folders are therefore created here before the
				// file is opened.
				if (filename.contains("/")) {
					File fln = new File(Hardware
							.getContentPathForSDCard(AppService
									.getAppService().getUserId())
							+ "/"
							+ zipname.substring(0, zipname.lastIndexOf("."))
							+ "/"
							+ filename.substring(0, filename.lastIndexOf("/")));

					if (fln.exists()) {
					} else {
						fln.mkdirs();

					}
				}

				// The output path matches entryFile: the extraction folder followed by the entry
				// name.
				FileOutputStream fout = new FileOutputStream(Hardware
						.getContentPathForSDCard(AppService.getAppService()
								.getUserId())
						+ "/"
						+ zipname.substring(0, zipname.lastIndexOf("."))
						+ "/" + filename);

				// read returns up to 1024 bytes at a time and -1 at the end of the current entry,
				// not the end of the archive.
				while ((count = zis.read(buffer)) != -1) {
					fout.write(buffer, 0, count);

				}

				fout.close();
				zis.closeEntry();
			}

			zis.close();

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
		}

		return true;
	}

	/**
	 * Acts only on the download for this screen's contentId. It finds that item's JSON, works out
	 * a root id and a version, stores a download record if none exists, reloads the shared
	 * download list, rebuilds the layout, shows the content, and reports the download to the
	 * server.
	 */
	@Override
	public void onDownloadComplete(Download download) {
		try {
			if (download.getIdentifier().equalsIgnoreCase(this.contentId)) {
				System.out
						.println("--Alex --onDownloadComplete--");

				pinProgress.setVisibility(View.GONE);
				pinProgress.invalidate();
				String jsonString = null;
				// If several entries share the id, the last one's JSON is used. If none match,
				// jsonString stays null.
				for (int i = 0; i < navigationList.size(); i++) {
					String id = Content.getContentId(navigationList.get(i));
					if (id == null) {
						id = Content.getId(navigationList.get(i));
					}
					if (this.contentId.equalsIgnoreCase(id)) {
						jsonString = navigationList.get(i).toString();

					}
				}
				String rootContentId = null;
				try {
					rootContentId = Content
							.getRootContentId(navigationList.get(0));

				} catch (Exception e) {
				}
				// Without a stated root, this scans for the first entry whose id equals contentId.
				// The collection id stands in for an entry's id when the entry has none.
				if (rootContentId == null) {
					String id = null;
					for (int i = 0; i < navigationList.size(); i++) {
						id = Content.getId(navigationList.get(i));
						if (id == null) {
							id = Content.getCollectionId(navigationList.get(i));
						}
						// an item that names no root is its own root
						if (this.contentId.equalsIgnoreCase(id)) {
							break;
						}
					}
					rootContentId = id;
				}

				String version = Content.getVersion(navigationList
						.get(0));

				// Items with no version are stored as version "0".
				if (version == null) {
					version = "0";
				}
				// The record is inserted only once, so downloading the same content again does not
				// add a duplicate row.
				if (!AppService.getAppService().getDatabaseManager()
						.isDownloadPresent(this.contentId)) {
					AppService.getAppService().insertDownload(jsonString,
							contentId, version, download.getPath(),
							rootContentId);
				}
				DatabaseManager dbMgr = new DatabaseManager(this);
				ArrayList<ManageDataItem> myDownloadContentList = dbMgr
						.getDownloadedContent();

				Globals g = Globals.getInstance();
				g.setMyDownloadCount(myDownloadContentList.size());
				g.setMyDownloadList(myDownloadContentList);
				// The layout is rebuilt at this point because until now the progress layout with
				// the download ring was showing.
				setLayoutXml();
				displayContent();
				imgDelete.setVisibility(View.VISIBLE);

				SaveContentDownload contentDownload = new SaveContentDownload();
				contentDownload.execute();
			}
		} catch (Exception e) {
		}

	}

	@Override
	public void onDownloadExists(Download download) {

	}

	@Override
	public void onDownloadPause(Download download) {

	}

	@Override
	public void onDownloadResume(Download download) {

	}

	@Override
	public void onDownloadCancel(Download download) {

	}

	@Override
	public void onDownloadCancelAll() {

	}

	/**
	 * Moves the download ring to the reported progress value.
	 */
	@Override
	public void onDownloadProgress(Download download, int progress) {
		pinProgress.setProgress(progress);

	}

	@Override
	public void onDownloadFail(Download download) {

	}

	/**
	 * A cached feed is parsed right away on the calling thread. Otherwise a worker thread waits on
	 * JsonGetMethod and then parses the result. Parsing updates the list through runOnUiThread, so
	 * both paths end on the UI thread.
	 */
	public void setCollectionLayout(String contentid, String title) {
		try {
			final String url = AppService.getAppService().getUrlBuilder()
					.getFeedUrl(contentid);

			String readCollectionResponse = Hardware.getResponseFromFile(url,
					ContentActivity.this);

			if (readCollectionResponse != null) {
				parseCategoryContentDetailsJson(readCollectionResponse, url);
			} else {
				Thread fetchThread = new Thread(new Runnable() {
					public void run() {
						String categoryContentDetailsJson = null;
						try {
							JsonGetMethod jsonMethod = new JsonGetMethod(
									AppService.getAppService()
											.getApplicationContext());
							// get blocks the worker thread until the task finishes. Interruption,
							// execution failure or a null pointer leave the JSON null, and parsing
							// then only clears the list.
							categoryContentDetailsJson = jsonMethod.execute(
									url).get();
						} catch (NullPointerException e) {
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}
						parseCategoryContentDetailsJson(
								categoryContentDetailsJson, url);
					}
				});

				fetchThread.start();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Clears the list first, so a null response leaves it empty. The response is written to the
	 * cache only after it has been parsed and the list update has been posted, so a response that
	 * fails to parse is never cached.
	 */
	public void parseCategoryContentDetailsJson(
			String categoryContentDetailsJson, String url) {
		try {
			collectionList.clear();
		} catch (Exception e) {
			return;
		}
		try {

			if (categoryContentDetailsJson != null) {
				JSONArray contents = IO.dataArray(categoryContentDetailsJson);

				for (int k = 0; k < contents.length(); k++) {
					JSONObject mObj = contents.getJSONObject(k);
					collectionList.add(mObj);
				}
				setCollectionUi();

				Hardware.writeResponseToFile(categoryContentDetailsJson, url,
						ContentActivity.this);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}

	}

	/**
	 * Posted to the UI thread because this can be called from the fetch thread. Items whose type
	 * is not Collection open a pdf screen or a content screen, with the whole feed passed as key;
	 * the next onCreate then moves the chosen item to the front. Collection items open
	 * SecondLevelActivity instead.
	 */
	private void setCollectionUi() {
		try {
			runOnUiThread(new Runnable() {
				public void run() {
					try {
						pbProgress.setVisibility(View.GONE);
						pbProgress.invalidate();

						ListView list = (ListView) findViewById(R.id.list);
						list.setVisibility(View.VISIBLE);
						CollectionListAdapter adapter = new CollectionListAdapter(
								ContentActivity.this, collectionList, null,
								null);
						list.setAdapter(adapter);

						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> arg0,
									View arg1, int index, long arg3) {
								try {
									Intent intent = null;
									JSONObject jsonObj = collectionList
											.get(index);

									if (!Content.getType(jsonObj)
											.equalsIgnoreCase(
													"Collection"))

									{

										if (Content.getType(jsonObj)
												.equalsIgnoreCase(
														"pdf")) {
											intent = new Intent(
													ContentActivity.this,
													MuPDFActivity.class);
										} else {
											intent = new Intent(
													ContentActivity.this,
													ContentActivity.class);
										}

										intent.putExtra("key_id", Content
												.getId(jsonObj));
										intent.putExtra("key_collection_id",
												Content.getCollectionId(jsonObj));

										ArrayList<String> list = new ArrayList<String>();
										for (int i = 0; i < collectionList
												.size(); i++) {
											list.add(collectionList.get(i)
													.toString());
										}

										intent.putStringArrayListExtra(
												"key", list);
										intent.putExtra("key_type",
												Content.getType(jsonObj));
										intent.setAction(Intent.ACTION_VIEW);
										startActivity(intent);

									} else {
										intent = new Intent(
												ContentActivity.this,
												SecondLevelActivity.class);
										intent.putExtra(
												"key_id",
												Content.getId(jsonObj));
										intent.putExtra(
												"key_navigation_group_clicked",
												false);
										intent.putExtra("key_type",
												Content.getType(jsonObj));
										startActivity(intent);
									}
								} catch (Exception e) {

								}
							}
						});
					} catch (Exception e) {
					}

				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Builds the time-spent payload with spentTime in milliseconds. CreatedBy is the user id
	 * parsed as an int. A non-numeric id throws before CollectionId is added, so the payload then
	 * carries only the five fields put before it.
	 */
	public JSONObject getTimeSpentJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("ContentId", contentId);
			jsonObj.put("ContainerId", AppKeys.KEY_CONTAINER_ID);
			jsonObj.put("PurposeId", AppKeys.KEY_PURPOSEID);
			jsonObj.put("TimeSpent", spentTime);
			jsonObj.put("SourceId", AppKeys.KEY_SOURCEID);
			jsonObj.put("CreatedBy", Integer.parseInt(AppService
					.getAppService().getUserId()));

			jsonObj.put("CollectionId", collectionId);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return jsonObj;
	}

	/**
	 * If the user id does not parse, only CollectionId and ContentId end up in this payload.
	 */
	public JSONObject getViewContentJson() {
		JSONObject jsonObj = new JSONObject();
		try {

			jsonObj.put("CollectionId", collectionId);
			jsonObj.put("ContentId", contentId);
			jsonObj.put("CreatedBy", Integer.parseInt(AppService
					.getAppService().getUserId()));

			jsonObj.put("SourceId", AppKeys.KEY_SOURCEID);
			jsonObj.put("PurposeId", AppKeys.KEY_PURPOSEID);
			jsonObj.put("ContainerId", AppKeys.KEY_CONTAINER_ID);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return jsonObj;
	}

	/**
	 * Size is always 0 in the download payload.
	 */
	public JSONObject getDownloadContentJson() {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("CollectionId", collectionId);
			jsonObj.put("ContainerId", AppKeys.KEY_CONTAINER_ID);
			jsonObj.put("ContentId", contentId);
			jsonObj.put("CreatedBy", Integer.parseInt(AppService
					.getAppService().getUserId()));
			jsonObj.put("Email", AppService.getAppService().getUserEmailId());
			jsonObj.put("NickName", "Tcs Insights");
			jsonObj.put("PurposeId", AppKeys.KEY_PURPOSEID);
			jsonObj.put("Size", 0);
			jsonObj.put("SourceId", AppKeys.KEY_SOURCEID);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return jsonObj;
	}

	/**
	 * Fetches download metadata in the background and copies it into the activity's fields from
	 * that thread. It caches the raw response and, on the UI thread, shows the content when
	 * displayDoc is true. The response is cached only when the data array has at least one
	 * element, since the write happens inside the loop.
	 */
	private class getContentDownloadLink extends AsyncTask<String, Void, String> {
		boolean displayDoc = true;

		public getContentDownloadLink(boolean CallDisplayDOc) {
			this.displayDoc = CallDisplayDOc;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {

			ServerCommunicator handler = new ServerCommunicator(AppService
					.getAppService().getApplicationContext());

			String jsonStr = null;
			try {
				jsonStr = handler.makeServiceCall(url[0], ServerCommunicator.GET);
			} catch (NullPointerException e) {

				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {

				e.printStackTrace();
			} catch (IOException e) {

				e.printStackTrace();
			} catch (Exception e) {
			}
			Log.v("sdd", "sda");
			if (jsonStr != null)

			{
				try {
					JSONArray contentsEnclosed = IO.dataArray(jsonStr, false);

					for (int k = 0; k < contentsEnclosed.length(); k++) {

						JSONObject obj = contentsEnclosed.getJSONObject(k);
						link = Content.getContentLink(obj);
						contentName = Content.getContentName(obj);
						contentId = Content.getContentId(obj);
						contentThumbnail = Content
								.getCollectionThumbnailPath(obj);
						if (contentThumbnail == null) {
							contentThumbnail = Content
									.getContentThumbnailPath(obj);
						}
						contentLink = Content.getContentTag(obj);
						modifiedDate = Content.getModifiedDate(obj);

						if (type.equalsIgnoreCase("HtmlEditor")) {
							htmlText = Content.getHtmlText(obj);
						}
						showFavourite = Content.getFavourite(obj);
						showComment = Content.getComment(obj);
						showEmail = Content.getEmail(obj);
						contentFavouriteStatus = Content.getFavouriteStatus(obj);

						Hardware.writeResponseToFile(jsonStr, url[0],
								AppService.getAppService()
										.getApplicationContext());
					}
					return jsonStr;
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}

			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// displayDoc is false for the background refresh made after cached metadata has
				// already been displayed.
				if (this.displayDoc) {
					if (type.equalsIgnoreCase("HtmlEditor")) {
						setLayoutXml();
						displayContent();
					} else if (type.equalsIgnoreCase("Photo")) {
						downloadContentFile(contentThumbnail);
					} else {
						downloadContentFile(link);
					}
				}
			} catch (Exception e) {
			}

		}
	}

	/**
	 * Fetches the encrypted-email response, stores its first data element in encryptedKey, and
	 * caches the response under the same URL that onCreate reads. A response with an empty data
	 * array is neither cached nor used.
	 */
	private class getEmailEncryptionKey extends AsyncTask<String, Void, String> {
		private boolean saveViewSuccessfull = false;
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... downloadPath) {

			ServerCommunicator handler = new ServerCommunicator(
					ContentActivity.this);

			String jsonStr = null;
			try {
				UrlBuilder builder = AppService.getAppService().getUrlBuilder();
				url = builder.getEncryptedEmailUrl(collectionId, contentId);
				try {
					jsonStr = handler.makeServiceCall(url, ServerCommunicator.GET, null);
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
						JSONObject jsonObj = new JSONObject(jsonStr);

						JSONArray contentsEnclosed = jsonObj
								.getJSONArray(TAG_CONTENT);
						if (contentsEnclosed.length() > 0) {
							for (int k = 0; k < contentsEnclosed.length(); k++) {
								String value = contentsEnclosed.getString(0);
								encryptedKey = value;
								Hardware.writeResponseToFile(jsonStr, url,
										ContentActivity.this);
							}
							return jsonStr;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
			}
			return jsonStr;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Turns a horizontal fling longer than 120 px and faster than 200 px/s into a page turn. For
	 * example, touching down at x=400 and lifting at x=250 with velocityX -900 gives 150 > 120, so
	 * showPrevious runs.
	 */
	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {

				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					showPrevious();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					showNext();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * Created along with the activity, before onCreate runs. The flipper's touch listener in
	 * setLayoutXml feeds it events.
	 */
	public final GestureDetector detector = new GestureDetector(
			new SwipeGestureDetector());

	/**
	 * A single dialog is created once and reused. It is cancelable, so the user can back out while
	 * a favourite request is still pending.
	 */
	public void showDialog() {
		try {
			if (pDialog == null) {
				pDialog = new ProgressDialog(this);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(true);

				pDialog.show();
			} else {
				pDialog.show();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Dismisses only a dialog that is showing, so calling it twice or before showDialog does
	 * nothing.
	 */
	public void dismissDialog() {
		try {
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posts the download event built by getDownloadContentJson. A response whose data array is not
	 * empty counts as success.
	 */
	private class SaveContentDownload extends AsyncTask<String, Void, String> {
		private boolean SaveContentDownloadSuccessfull = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... downloadPath) {

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("objJSON",
					getDownloadContentJson().toString()));

			ServerCommunicator handler = new ServerCommunicator(
					ContentActivity.this);

			String jsonStr = null;
			UrlBuilder builder = AppService.getAppService().getUrlBuilder();
			try {
				jsonStr = handler.makeServiceCall(
						builder.getSaveDownloadUrl(),
						ServerCommunicator.POST, parameters);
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
					JSONObject jsonObj = new JSONObject(jsonStr);

					JSONArray contentsEnclosed = jsonObj
							.getJSONArray(TAG_CONTENT);
					if (contentsEnclosed.length() > 0) {
						this.SaveContentDownloadSuccessfull = true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

		}
	}

	/**
	 * Posts the accumulated time. If the server does not confirm it, onPostExecute queues the time
	 * as an analytics item, with spentTime written as a millisecond string.
	 */
	private class SaveTimeSpent extends AsyncTask<String, Void, String> {
		private boolean saveTimeSpentSuccessfull = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... downloadPath) {

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("objJSON",
					getTimeSpentJson().toString()));

			ServerCommunicator handler = new ServerCommunicator(
					ContentActivity.this);

			String jsonStr = null;

			UrlBuilder urlBuilder = AppService.getAppService().getUrlBuilder();

			try {
				jsonStr = handler.makeServiceCall(urlBuilder.getTimeSpentUrl(),
						ServerCommunicator.POST, parameters);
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
					JSONObject jsonObj = new JSONObject(jsonStr);

					JSONArray contentsEnclosed = jsonObj
							.getJSONArray(TAG_CONTENT);
					if (contentsEnclosed.length() > 0) {
						this.saveTimeSpentSuccessfull = true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// The flag is false on any network error, parse failure or empty data array, and
				// in all of those cases the item is queued.
				if (!this.saveTimeSpentSuccessfull) {
					AnalyticTimeSpentItem acAnalytics = new AnalyticTimeSpentItem();
					acAnalytics.setCollectionId(String.valueOf(collectionId));
					acAnalytics.setContentId(String.valueOf(contentId));
					acAnalytics.setTimeSpent(String.valueOf(spentTime));
					AppService.getAppService().pushAnalyticsInQueue(acAnalytics);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Posts the view event. If the server response has no non-empty data array, onPostExecute
	 * queues the same event for later instead.
	 */
	private class SaveViewContent extends AsyncTask<String, Void, String> {
		private boolean saveViewSuccessfull = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... downloadPath) {

			List<NameValuePair> parameters = new ArrayList<NameValuePair>();

			parameters.add(new BasicNameValuePair("objJSON",
					getViewContentJson().toString()));

			ServerCommunicator handler = new ServerCommunicator(
					ContentActivity.this);

			String jsonStr = null;
			UrlBuilder builder = AppService.getAppService().getUrlBuilder();
			try {
				jsonStr = handler.makeServiceCall(builder.getViewContentUrl(),
						ServerCommunicator.POST, parameters);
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
					JSONObject jsonObj = new JSONObject(jsonStr);

					JSONArray contentsEnclosed = jsonObj
							.getJSONArray(TAG_CONTENT);
					if (contentsEnclosed.length() > 0) {
						this.saveViewSuccessfull = true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				if (!this.saveViewSuccessfull) {
					AnalyticViewItem acAnalytics = new AnalyticViewItem();
					acAnalytics.setCollectionId(String.valueOf(collectionId));
					acAnalytics.setContentId(String.valueOf(contentId));
					AppService.getAppService().pushAnalyticsInQueue(acAnalytics);
				}
			} catch (Exception e) {
			}

		}
	}

}
