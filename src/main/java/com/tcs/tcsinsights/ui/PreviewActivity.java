/*
 * Shows a preview of one content item, passed in as JSON under the "ContentJSON" intent extra,
 * with its thumbnail, its description, a like toggle and a download control. onCreate parses the
 * item and sets the like icon from the item's own status, then again from a ContentInteraction
 * lookup. It sets the download control from the shared downloaded list in Globals, or from a
 * matching transfer in the app's DownloadManager. The activity listens for download events from
 * onCreate until onDestroy, and events for this item update the progress pin; on completion the
 * item is recorded and the shared list is refreshed. The download field holds the one transfer
 * this screen pauses or resumes, and complete, cancel and fail events clear it.
 */
package com.tcs.tcsinsights.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most handlers wrap their work in try blocks that drop the exception, so a malformed item leaves
 * parts of the screen unset rather than closing the activity.
 */
public class PreviewActivity extends Activity implements DownloadListener {

	private ImageButton imgFavorite;
	private ProgressDialog pDialog;
	/**
	 * The item's favourite flag. When it equals "0" (ignoring case), the like click makes no
	 * favourite call and the remote status callback leaves the button alone.
	 */
	String showFavourite;
	/**
	 * Tags kept on the like button. TAG_MAKE_FAVORITED means the next tap favourites the item and
	 * goes with the like icon; TAG_MAKE_UNFAVORITED means the reverse and goes with the unlike
	 * icon.
	 */
	private final int TAG_MAKE_FAVORITED = 0;
	private final int TAG_MAKE_UNFAVORITED = 1;

	/**
	 * The item parsed from the launching intent. It stays null if the extra is missing or not
	 * valid JSON, and the later Content lookups all read it.
	 */
	private JSONObject contentObj = null;
	/**
	 * Set by onCreate when a matching transfer is queued, or by onDownloadButtonClick. Complete,
	 * cancel and fail events clear it.
	 */
	private Download download = null;
	private ContentInteraction contentInteractions = new ContentInteraction();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// A missing extra or bad JSON is swallowed here, and contentObj stays null.
		try {
			contentObj = new JSONObject(
					getIntent().getStringExtra("ContentJSON"));
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		try {
			setContentView(R.layout.preview);

			getWindow().setLayout(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			try {
				ImageView ivPreview = (ImageView) findViewById(R.id.imgPreview);
				ProgressBar pbCollectionProgress = (ProgressBar) findViewById(R.id.pbCachedProgress);
				// The spinner stays visible until one of setImageAtURL's Picasso callbacks hides
				// it.
				pbCollectionProgress.setVisibility(View.VISIBLE);
				setImageAtURL(
						Content.getCollectionThumbnailPath(getContentObj()),
						ivPreview, pbCollectionProgress);
			} catch (Exception e) {
			}

			imgFavorite = (ImageButton) findViewById(R.id.imgLike);

			try {
				TextView tvPreview = (TextView) findViewById(R.id.tvPreview);
				tvPreview.setText(Content.getDescription(getContentObj()));
			} catch (Exception e) {
			}

			try {
				// The item's own status picks the first icon: "0" shows the like icon, so a tap
				// favourites, and any other value shows the unlike icon.
				showFavourite = Content.getFavourite(contentObj);
				String contentFavouriteStatus = Content
						.getFavouriteStatus(contentObj);
				imgFavorite.setTag(TAG_MAKE_FAVORITED);
				if (contentFavouriteStatus.equalsIgnoreCase("0")) {
					imgFavorite.setTag(TAG_MAKE_FAVORITED);
					imgFavorite.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_preview_like));
					imgFavorite.invalidate();
				} else {

					imgFavorite.setTag(TAG_MAKE_UNFAVORITED);
					imgFavorite.setImageDrawable(getResources().getDrawable(
							R.drawable.icon_preview_unlike));
					imgFavorite.invalidate();
				}
				System.out.println("--Tester--contentObj--" + contentObj);
				System.out.println("--Tester--isFavourite--"
						+ contentFavouriteStatus);

				// The server's answer then replaces the icon taken from the item data, but only
				// when showFavourite is not "0".
				contentInteractions
						.getContentFavouriteStatus(
								Content.getId(contentObj),
								new ContentInteractionCallback() {

									@Override
									public void onStatus(boolean isFavorited) {
										try {
											if (!showFavourite
													.equalsIgnoreCase("0")) {

												if (isFavorited) {

													imgFavorite
															.setTag(TAG_MAKE_UNFAVORITED);
													imgFavorite
															.setImageDrawable(getResources()
																	.getDrawable(
																			R.drawable.icon_preview_unlike));
													imgFavorite.invalidate();
												} else {

													imgFavorite
															.setTag(TAG_MAKE_FAVORITED);
													imgFavorite
															.setImageDrawable(getResources()
																	.getDrawable(
																			R.drawable.icon_preview_like));
													imgFavorite.invalidate();
												}
											}
										} catch (Exception e) {
										}
									}
								});

			} catch (Exception e) {
			}

			// Registered before the download state is read, so progress for a transfer found below
			// already reaches onDownloadProgress. onDestroy unregisters it.
			AppService.getAppService().getDownloadManager()
					.registerDownloadListener(this);

			ImageButton imgDownload = (ImageButton) findViewById(R.id.imgDownload);
			PinProgressButton pinDownloadProgress = (PinProgressButton) findViewById(R.id.pinDownloadProgress);
			ArrayList<Download> downloadList = AppService.getAppService()
					.getDownloadManager().getDownloads();
			Globals g = Globals.getInstance();
			ArrayList<ManageDataItem> myDownloadList = g.getMyDownloadList();
			ArrayList<ManageDataItem> myDownloadContentList = new ArrayList<ManageDataItem>();
			myDownloadContentList = g.getMyDownloadList();
			boolean downloadingContent = false;
			// A transfer found here is kept in the download field, so pause and download act on it.
			download = null;
			boolean isContentDownloaded = false;

			// Items carry either a content id or only a plain id. The listener methods and
			// onDownloadButtonClick use the same fallback, so they all compare the same key with
			// Download.getIdentifier().
			String contentId = Content.getContentId(contentObj);
			if (contentId == null) {
				contentId = Content.getId(contentObj);
			}

			// An item already in the shared downloaded list gets the view icon, and its click
			// opens the file. Otherwise the DownloadManager's queue decides between the progress
			// pin and the download button.
			for (int k = 0; k < myDownloadContentList.size(); k++) {
				String alreadyDownloadedContentID = myDownloadContentList.get(
						k).getContentId();
				if (contentId.equalsIgnoreCase(alreadyDownloadedContentID)) {
					isContentDownloaded = true;
					break;
				}
			}

			if (isContentDownloaded) {

				imgDownload.setVisibility(View.VISIBLE);
				imgDownload.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_preview_view));
				imgDownload.invalidate();

				imgDownload.setOnClickListener(viewClickListener);

			} else {

				// The first queued download whose identifier matches, ignoring case, is adopted,
				// and its current progress seeds the pin.
				for (int i = 0; i < downloadList.size(); i++) {

					Download dn = downloadList.get(i);
					String downloadContentContentID = dn.getIdentifier();

					if (contentId.equalsIgnoreCase(downloadContentContentID)) {
						downloadingContent = true;
						download = dn;
						break;
					}

				}

				if (downloadingContent && download != null) {
					imgDownload.setVisibility(View.GONE);
					pinDownloadProgress.setVisibility(View.VISIBLE);
					pinDownloadProgress.setProgress(download.getProgress());
				} else {
					imgDownload.setVisibility(View.VISIBLE);
					pinDownloadProgress.setVisibility(View.GONE);
				}

			}

		} catch (Exception e) {
		}

	}

	/**
	 * Opens the downloaded item. Types pdf, MSWord, MSExcel and MSPpt (ignoring case) go to
	 * MuPDFActivity, and every other type goes to ContentActivity. The item JSON travels as a
	 * one-element string list under "key", with its id, collection id and type.
	 */
	View.OnClickListener viewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			try {
				Intent intent;
				if (Content.getType(contentObj).equalsIgnoreCase("pdf")
						|| Content.getType(contentObj).equalsIgnoreCase(
								"MSWord")
						|| Content.getType(contentObj)
								.equalsIgnoreCase("MSExcel")
						|| Content.getType(contentObj)
								.equalsIgnoreCase("MSPpt")) {
					intent = new Intent(PreviewActivity.this,
							MuPDFActivity.class);
				} else {
					intent = new Intent(PreviewActivity.this,
							ContentActivity.class);
				}
				intent.putExtra("key_id", Content.getId(contentObj));
				intent.putExtra("key_collection_id",
						Content.getCollectionId(contentObj));
				ArrayList<String> list = new ArrayList<String>();
				list.add(contentObj.toString());
				intent.putStringArrayListExtra("key", list);

				intent.setAction(android.content.Intent.ACTION_VIEW);
				intent.putExtra("key_type", Content.getType(contentObj));

				startActivity(intent);
			} catch (Exception e) {
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate, so the DownloadManager stops calling back into
		// a destroyed activity.
		AppService.getAppService().getDownloadManager()
				.unregisterDownloadListener(this);
		super.onDestroy();
	}

	// // DownloadListener
	// //
	// ==========================================================================
	//
	@Override
	public void onDownloadComplete(Download download) {

		// Events for other items are ignored. The id compared is the content id, or the plain id
		// when that is null, matched without case.
		String downloadContentContentID = download.getIdentifier();
		if (!downloadContentContentID.equalsIgnoreCase(Content.getContentId(contentObj) != null ? Content.getContentId(contentObj) : Content.getId(contentObj))) {
			return;
		}

		// Swaps the progress pin for the view icon, the same state onCreate shows for an item that
		// is already downloaded.
		try {
			PinProgressButton ppbProgress = (PinProgressButton) findViewById(R.id.pinDownloadProgress);
			ppbProgress.setVisibility(View.GONE);
		} catch (Exception e) {
		}

		try {
			ImageButton ibDownload = (ImageButton) findViewById(R.id.imgDownload);
			ibDownload.setVisibility(View.VISIBLE);
			ibDownload.setImageDrawable(getResources().getDrawable(
					R.drawable.icon_preview_view));
			ibDownload.invalidate();

			ibDownload.setOnClickListener(viewClickListener);

			// A missing root content id leaves collectionId null. That null is then passed to both
			// insertDownload and deleteNotification.
			String collectionId = null;
			try {
				collectionId = Content.getRootContentId(contentObj);
			} catch (Exception e) {

			}
			// Hands insertDownload the item JSON, id, version, saved file path and root id, then
			// clears the notification keyed by that root id.
			AppService
					.getAppService()
					.insertDownload(contentObj.toString(),
							downloadContentContentID,
							Content.getVersion(contentObj), download.getPath(),
							collectionId);
			AppService.getAppService().deleteNotification(collectionId);
			// My Library lists the shared download list, so it is refreshed as ContentActivity does.
			ArrayList<ManageDataItem> myDownloadContentList = AppService.getAppService()
					.getDatabaseManager().getDownloadedContent();
			Globals g = Globals.getInstance();
			g.setMyDownloadCount(myDownloadContentList.size());
			g.setMyDownloadList(myDownloadContentList);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Cleared even if recording failed, so the next download tap registers a new transfer
		// instead of resuming this finished one.
		this.download = null;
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
		// Cancel and fail clear the field without checking which download is reported. After any
		// cancelled or failed transfer, the next download tap registers a new one.
		this.download = null;
	}

	@Override
	public void onDownloadProgress(Download download, int progress) {
		try {
			// The same item filter as onDownloadComplete. The reported value goes to the pin
			// unscaled.
			if (!download.getIdentifier().equalsIgnoreCase(Content.getContentId(contentObj) != null ? Content.getContentId(contentObj) : Content.getId(contentObj))) {
				return;
			}
			PinProgressButton ppbProgress = (PinProgressButton) findViewById(R.id.pinDownloadProgress);
			ppbProgress.setProgress(progress);
		} catch (Exception e) {
		}
	}

	@Override
	public void onDownloadFail(Download download) {
		this.download = null;
	}

	@Override
	public void onDownloadCancelAll() {

	}

	private JSONObject getContentObj() {
		return contentObj;
	}

	/**
	 * Replaces the item that later lookups and clicks read. Views already set up in onCreate are
	 * not refreshed.
	 */
	public void setContentObj(JSONObject contentObj) {
		this.contentObj = contentObj;
	}

	// // CLICK EVENTS
	// ====================================================================================
	//
	public void onCloseButtonClick(View v) {
		finish();
	}

	public void onLikeActionButtonClick(View v) {

		// The clicked view is cast to ImageView. Its tag, set by onCreate or an earlier callback,
		// chooses between favouriting and unfavouriting.
		final ImageView ibFavorite = (ImageView) v;

		showDialog();
		try {
			if (!showFavourite.equalsIgnoreCase("0")) {

				// Tags are boxed Integers, so equals compares the int values 0 and 1.
				if (ibFavorite.getTag().equals(TAG_MAKE_FAVORITED)) {
					contentInteractions.favouriteContent(Content
							.getId(contentObj), Content
							.getCollectionId(contentObj),
							new ContentInteractionCallback() {

								@Override
								public void onStatus(boolean success) {

									// Dismissed before anything else, so the wait dialog closes
									// whatever the outcome.
									dismissDialog();

									try {

										// Only a successful call flips the tag and icon. A failure
										// keeps both, so the same action can be tried again.
										if (success) {
											ibFavorite.setTag(TAG_MAKE_UNFAVORITED);
											ibFavorite
													.setImageDrawable(getResources()
															.getDrawable(
																	R.drawable.icon_preview_unlike));
											ibFavorite.invalidate();

											Toast.makeText(
													AppService
															.getAppService()
															.getApplicationContext(),
													"Added to My Likes!(favourites)",
													Toast.LENGTH_LONG).show();
										} else {

											Toast.makeText(
													PreviewActivity.this,
													getResources()
															.getString(
																	R.string.favorite_failure),
													Toast.LENGTH_LONG).show();
										}

									} catch (Exception e) {
									}
								}
							});
				} else {

					contentInteractions.unfavouriteContent(Content
							.getId(contentObj), Content
							.getCollectionId(contentObj),
							new ContentInteractionCallback() {

								@Override
								public void onStatus(boolean success) {

									dismissDialog();

									try {

										if (success) {

											ibFavorite
													.setTag(TAG_MAKE_FAVORITED);
											ibFavorite
													.setImageDrawable(getResources()
															.getDrawable(
																	R.drawable.icon_preview_like));
											ibFavorite.invalidate();

											Toast.makeText(
													AppService
															.getAppService()
															.getApplicationContext(),
													"Removed from My Likes!",
													Toast.LENGTH_LONG).show();
										} else {

											Toast.makeText(
													PreviewActivity.this,
													getResources()
															.getString(
																	R.string.unfavorite_failure),
													Toast.LENGTH_LONG).show();
										}

									} catch (Exception e) {
									}
								}
							});
				}
			}
		} catch (Exception e) {
		}
	}

	public void onBriefcaseButtonClick(View v) {
		// Hands the item to PrivatePresentationActivity under the same "ContentJSON" key that
		// onCreate reads.
		try {
			Intent intent = new Intent(PreviewActivity.this,
					PrivatePresentationActivity.class);
			Bundle extras = new Bundle();
			extras.putString("ContentJSON", contentObj.toString());
			intent.putExtras(extras);

			startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void onDownloadButtonClick(View v) {

		try {
			// Without a network only a toast is shown; the buttons and the download field are left
			// as they are.
			if (!NetUtils.isNetworkConnected(AppService.getAppService()
					.getApplicationContext())) {

				Toast.makeText(
						PreviewActivity.this,
						getResources()
								.getString(
										R.string.no_internet_connection_please_check_your_internet_and_try_again_),
						Toast.LENGTH_LONG).show();
			} else {

				try {
					ImageButton ibDownload = (ImageButton) findViewById(R.id.imgDownload);
					ibDownload.setVisibility(View.GONE);

				} catch (Exception e) {
				}

				try {
					PinProgressButton ppbProgress = (PinProgressButton) findViewById(R.id.pinDownloadProgress);
					// Shows the progress pin in place of the download button before the transfer
					// is started or resumed.
					ppbProgress.setVisibility(View.VISIBLE);

				} catch (Exception e) {
				}

				String link = Content.getContentLink(getContentObj());
				String contentId = Content.getContentId(getContentObj());
				if (contentId == null) {
					contentId = Content.getId(getContentObj());
				}

				String type = Content.getType(getContentObj());
				// A Photo is the file the viewer downloads and opens: its thumbnail path.
				if (type.equalsIgnoreCase("Photo")) {
					link = Content.getCollectionThumbnailPath(getContentObj());
					if (link == null) {
						link = Content.getContentThumbnailPath(getContentObj());
					}
				}
				// Office types go through the URL builder's MS document link, and every other type
				// through the plain content download link. For example, "msppt" matches because
				// the comparison ignores case.
				String url = (type.equalsIgnoreCase("MSWord") || type.equalsIgnoreCase("MSExcel") || type.equalsIgnoreCase("MSPpt"))
						? AppService.getAppService().getUrlBuilder().getMSDocUrl(link) : AppService.getAppService().getUrlBuilder()
						.getContentDownloadLink(link);

				// The file is saved under the user's download folder, named by
				// Hardware.getFileName from the final URL.
				String filePath = Hardware
						.getContentDownloadPathForSDCard(AppService
								.getAppService().getUserId())
						+ "/" + Hardware.getFileName(url);

				// A non-null field means this screen started or found a download of this item, so
				// it is resumed rather than registered twice.
				if (download != null) {
					download.resume();
				} else {
					DownloadManager downloadManager = AppService.getAppService()
							.getDownloadManager();
					String title = Content.getTitle(getContentObj());
					String modifiedDate = Content
							.getModifiedDate(getContentObj());
					// Title and modified date go to registerDownload along with the id, URL and
					// path. The id is the same key the listener methods filter on.
					download = downloadManager.registerDownload(contentId, url,
							filePath, title, modifiedDate);
				}
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Restores the download button at once instead of waiting for a pause event, since
	 * onDownloadPause does nothing.
	 */
	public void onDownloadPauseButtonClick(View v) {

		try {
			PinProgressButton ppbProgress = (PinProgressButton) findViewById(R.id.pinDownloadProgress);
			ppbProgress.setVisibility(View.GONE);
		} catch (Exception e) {
		}

		try {
			ImageButton ibDownload = (ImageButton) findViewById(R.id.imgDownload);
			ibDownload.setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}

		// Only a download this screen started or found on opening can be paused here.
		if (download != null) {
			download.pause();
		}

	}

	/**
	 * A Picasso callback that only holds the progress bar. Its empty methods are overridden by the
	 * anonymous subclasses in setImageAtURL.
	 */
	class ImageLoadedCallback implements Callback {
		ProgressBar progressBar;

		public ImageLoadedCallback(ProgressBar progBar) {
			progressBar = progBar;
		}

		public void onSuccess() {

		}

		public void onError() {

		}

	}

	/**
	 * Loads the thumbnail from the per-user local copy when one exists; otherwise it loads from
	 * the network while a background copy is saved for next time. A URL that already contains the
	 * resource host is used as given, and any other is passed through getContentDownloadLink.
	 */
	public void setImageAtURL(String relativeImageUrl, ImageView imageView,
			ProgressBar progreesbar) {
		try {
			String absoluteImageUrl;
			if (!relativeImageUrl.contains(AppService.getAppService()
					.getResourceHost())) // check for absolute path
				absoluteImageUrl = AppService.getAppService().getUrlBuilder()
						.getContentDownloadLink(relativeImageUrl);
			else
				absoluteImageUrl = relativeImageUrl;

			// The local path is built with getContentPathForSDCard, not the download-path helper
			// used in onDownloadButtonClick.
			String filePath = Hardware.getContentPathForSDCard(AppService
					.getAppService().getUserId())
					+ "/" + Hardware.getFileName(absoluteImageUrl);
			File file = new File(filePath);
			if (file.exists()) {
				Picasso.with(this).load(new File(filePath)).fit().centerInside()
						.into(imageView, new ImageLoadedCallback(progreesbar) {
							public void onSuccess() {
								if (progressBar != null) {
									progressBar.setVisibility(View.GONE);
								}
							}

							// A broken local copy hides the spinner and shows the default large
							// feed image instead.
							public void onError() {
								if (progressBar != null) {
									progressBar.setVisibility(View.GONE);
								}
								imageView
										.setImageResource(R.drawable.default_content_feed_type_large);
							}

						});
			} else {
				// Shown from the same absolute link the cache copy below is taken from, so a
				// path that already holds the host does not get it twice.
				String completeUrl = absoluteImageUrl;
				Picasso.with(this).load(completeUrl).fit().centerInside()
						.into(imageView, new ImageLoadedCallback(progreesbar) {
							public void onSuccess() {
								if (progressBar != null) {
									progressBar.setVisibility(View.GONE);
								}
							}

							public void onError() {
							}

						});
				// cache the image locally for the next time
				downloadImage(absoluteImageUrl, filePath);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fetches fromImageUrl on a new plain thread, so the caller returns at once and Picasso's own
	 * load runs alongside it.
	 */
	private void downloadImage(final String fromImageUrl,
			final String atImagePath) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				URI uri = null;
				try {
					// An unparsable URL only prints the trace. The uri stays null, so the fetch is
					// skipped.
					uri = URI.create(fromImageUrl);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e1) {
					}
				}

				if (uri != null) {
					InputStream download = null;
					OutputStream outputStream = null;
					// The temporary name adds the thread id, e.g. thumb.jpg.57 for thread 57, so
					// two fetches to the same path write different files.
					File part = new File(atImagePath + "." + Thread.currentThread().getId());
					try {
						HttpClient client = new DefaultHttpClient();
						HttpGet request = new HttpGet(uri);
						HttpResponse response = client.execute(request);
						// An error reply is no image, so nothing is cached.
						if (response.getStatusLine().getStatusCode() != org.apache.http.HttpStatus.SC_OK) {
							return;
						}
						HttpEntity resEntity = response.getEntity();
						download = resEntity.getContent();
						// Written beside the cache file and moved over it once complete, so a
						// broken transfer leaves no file there.
						outputStream = new FileOutputStream(part);
						// Copies in 4096-byte chunks until read returns -1 at the end of the
						// stream.
						byte buffer[] = new byte[4096];
						int bytes;
						while ((bytes = download.read(buffer)) != -1) {
							outputStream.write(buffer, 0, bytes);
						}
						// Closed before the rename so the whole file is written out first. The
						// second close in finally then does nothing more.
						outputStream.close();
						part.renameTo(new File(atImagePath));
					} catch (Exception e) {
					} finally {
						if (outputStream != null) {
							try {
								outputStream.close();
							} catch (IOException e) {
							}
						}
						if (download != null) {
							try {
								download.close();
							} catch (IOException e) {

							}
						}
						// Removes the temporary file on every path, including the early return for
						// a non-OK reply. After a successful rename that name is already free.
						part.delete();
					}
				}
			}
		}).start();
	}

	/**
	 * One ProgressDialog is created on first use and reused. It is cancelable, so the user can
	 * close it before a favourite callback calls dismissDialog.
	 */
	public void showDialog() {
		try {
			if (pDialog == null) {
				pDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(true);
				pDialog.show();
			} else {
				pDialog.show();
			}
		} catch (Exception e) {
		}
	}

	public void dismissDialog() {
		try {
			// Guarded, so a callback that arrives after the dialog was cancelled or never shown
			// does nothing.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Checks the favourite status of one content id in the background. It asks the server when
	 * online, otherwise reads the saved response for the same URL, and treats a non-empty data
	 * array as favourited.
	 */
	private class CheckFavouriteStatusAsyncTask extends
			AsyncTask<String, Void, String> {

		private String contentId;
		private boolean favouriteStatus = false;

		private CheckFavouriteStatusAsyncTask(String contentId) {
			this.contentId = contentId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Creating service handler class instance
			try {

				ServerCommunicator handler = new ServerCommunicator(
						AppService.getAppService().getApplicationContext());

				String jsonStr = null;

				String url = AppService
						.getAppService()
						.getUrlBuilder()
						.getCheckFavouriteStatusUrl(
								String.valueOf(contentId),
								AppService.getAppService().getUserId());
				// Offline, the response saved by writeResponseToFile for this URL is read back
				// instead.
				if (NetUtils.isNetworkConnected(AppService.getAppService()
						.getApplicationContext())) {

					try {
						jsonStr = handler.makeServiceCall(url, ServerCommunicator.GET);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {

					}
				} else {
					jsonStr = Hardware.getResponseFromFile(url, AppService
							.getAppService().getApplicationContext());
				}

				if (jsonStr != null) {

					try {

						// Any entry in the data array counts as favourited; for example, one
						// element gives length 1 and sets favouriteStatus.
						if (IO.dataArray(jsonStr).length() > 0)
							favouriteStatus = true;
						// Store response to file.
						Hardware.writeResponseToFile(jsonStr, url, AppService
								.getAppService().getApplicationContext());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {

			}
			// The result is always null. onPostExecute reads the favouriteStatus field, set on the
			// worker thread, instead.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Runs on the UI thread and applies the same tag and icon pairing as onCreate, but
			// without the showFavourite check.
			if (favouriteStatus) {
				imgFavorite.setTag(TAG_MAKE_UNFAVORITED);
				imgFavorite.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_preview_unlike));
				imgFavorite.invalidate();
			} else {

				imgFavorite.setTag(TAG_MAKE_FAVORITED);
				imgFavorite.setImageDrawable(getResources().getDrawable(
						R.drawable.icon_preview_like));
				imgFavorite.invalidate();
			}

		}
	}

}
