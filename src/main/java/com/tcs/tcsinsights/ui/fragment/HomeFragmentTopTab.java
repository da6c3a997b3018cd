/*
 * Shows a swipeable carousel of content items for one top category of the selected industry on the
 * home screen. setFlippingLayout builds one page per content item in a ViewFlipper, filling in the
 * title, description, image and favourite and download counts. It runs from onCreateView,
 * onResume, onJsonSuccess and its own retry. Images come from the on-disk cache or from the
 * network through Picasso, and counts come from saved statistics and a GetStatisticsThread.
 * Swipes, read by SwipeGestureDetector, and the host activity's arrow images move between pages,
 * and a single tap opens the item in a collection, PDF or content activity. onAttach must store
 * the host activity before onCreateView, since inflation, UI-thread posts and the arrows all
 * depend on it.
 */
package com.tcs.tcsinsights.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.squareup.picasso.Picasso;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.listeners.ContentLevelListener;
import com.tcs.tcsinsights.listeners.IndustryCollectionDetailsListener;
import com.tcs.tcsinsights.listeners.ResourceImageDownloadListener;
import com.tcs.tcsinsights.listeners.StatisticsListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.thread.GetStatisticsThread;
import com.tcs.tcsinsights.ui.CachedImageView;
import com.tcs.tcsinsights.ui.ContentActivity;
import com.tcs.tcsinsights.ui.HomeActivity;
import com.tcs.tcsinsights.ui.SecondLevelActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stays registered with the config manager from construction to onDestroy. Of its callbacks, only
 * onJsonSuccess does any work.
 */
public class HomeFragmentTopTab extends Fragment implements
		IndustryCollectionDetailsListener, ContentLevelListener {

	private ViewFlipper mViewFlipper;
	private Context mContext;
	private LayoutInflater mInflater;

	ProgressBar pbMainProgress;
	HomeActivity tcsInsightsHome;
	Activity activity;
	/**
	 * Set true once a build loads a category, or meets a category with a null URL. Set false when
	 * building a category throws. onJsonSuccess rebuilds only while it is false.
	 */
	boolean uiSetSuccess = false;
	
	private Animation.AnimationListener mAnimationListener;
	private ResourceImageDownloadListener listener;
	private ProgressBar mProgress;
	private String imagePath;
	private ImageView mImageView;
	private String mFavCount;
	private String mDownloadCount;
	private View mView;
	private StatisticsListener statListener;
	/**
	 * Index of the first top category to try. setFlippingLayout starts its loop here and stops at
	 * the first category whose contents load.
	 */
	private int tabIndex=0;
	/**
	 * Holds the JSON text of every content item on the current pages, in page order. It is cleared
	 * on each rebuild and passed whole to the viewer when an item is tapped.
	 */
	private ArrayList<String> list = new ArrayList<String>();


	/**
	 * Takes effect at the next setFlippingLayout call, for example the next onResume.
	 */
	public void setTabIndex(int index){
		tabIndex =index;
	}

	/**
	 * Registration happens at construction, so onJsonSuccess can be called before the fragment is
	 * attached to an activity.
	 */
	public HomeFragmentTopTab() {
		super();
		AppService.getAppService().getConfigMgr()
				.registerIndustryCollectionDetailsListener(this);
		AppService.getAppService().getConfigMgr()
				.registerContentLevelListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registrations in the constructor.
		AppService.getAppService().getConfigMgr()
				.unregisterIndustryCollectionDetailsListener(this);
		AppService.getAppService().getConfigMgr()
				.unregisterContentLevelListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the pages each time the fragment resumes, so they follow the currently selected
		// industry. Failures are ignored.
		try {
			// Set flipping layout
			setFlippingLayout();
		} catch (Exception e) {
			
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.top_fragment, container, false);
		try {
			mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
			// mContext comes from onAttach, which the fragment lifecycle runs before onCreateView.
			mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			pbMainProgress = (ProgressBar) view.findViewById(R.id.pbMainProgress);

			listener = new ResourceImageDownloadListener() {

				@Override
				public void onImageDownloadSuccess(String imageURL) {
				
				}

				@Override
				public void onImageDownloadFailed() {
				}

				@Override
				public void onImageDownloadSuccess(final ImageView imageView,
						final ProgressBar pbProgress, final String imagePath,
						View view) {
				
				}

				// Only this overload does work. It keeps the view, progress bar and path in
				// fields, then on the UI thread decodes the file named after imagePath from the
				// user's SD-card content folder and swaps the progress bar for the image.
				@Override
				public void onImageDownloadSuccess(final ImageView imageView,
						final ProgressBar pbProgress, final String imagePath) {
					mImageView = imageView;
					HomeFragmentTopTab.this.imagePath = imagePath;
					mProgress = pbProgress;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								Bitmap bmp = BitmapFactory.decodeFile(Hardware.getContentPathForSDCard(AppService.getAppService().getUserId()) + "/"+Hardware.getFileName(HomeFragmentTopTab.this.imagePath));
								mImageView.setImageBitmap(bmp);
								mProgress.setVisibility(View.GONE);
								mImageView.setVisibility(View.VISIBLE);
								mImageView.invalidate();
							} catch (Exception e) {
							}
						}
					});
				}
			};
			
			statListener = new StatisticsListener() {
				
				@Override
				public void onStaticsDownloadSuccess(View view, String favCount, String download) {
					mView = view;
					mFavCount = favCount;
					mDownloadCount = download;
					activity.runOnUiThread(new Runnable() {
						public void run() {
							try {
								TextView tvFavourite= (TextView)view.findViewById(R.id.tvNumFavourite);
								tvFavourite.setText(favCount);
								tvFavourite.invalidate();
								
								TextView tvDownload = (TextView)view.findViewById(R.id.tvNumDownloads);
								tvDownload.setText(download);
								tvDownload.invalidate();
							} catch (Exception e) {
							}
						}
					});
				}
				
				@Override
				public void onStaticsDownloadFailed(View view) {
					
				}
			};
			
			// Builds the pages now. onResume builds them again right after, and the clearing at
			// the start of setFlippingLayout keeps the pages from doubling.
			setFlippingLayout();

			// Passes every touch to the gesture detector and returns true, so the flipper keeps
			// receiving the rest of the gesture. The detector needs the whole gesture to see a
			// fling or a confirmed tap.
			mViewFlipper.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					detector.onTouchEvent(event);
					return true;
				};
			});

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

			// The arrow images belong to the host HomeActivity. With any other host,
			// tcsInsightsHome is null and this throws into the catch, so the pages still show but
			// the arrows are left unwired.
			ImageView imgSwipeLeft = tcsInsightsHome.imgLeft;
			ImageView imgSwipeRight = tcsInsightsHome.imgRight;

			// The left arrow steps back and the right arrow steps forward, with the same
			// animations as swipes.
			imgSwipeLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPrevious();
				}
			});

			imgSwipeRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showNext();
				}
			});
		} catch (Exception e) {
			
		}

		return view;
	}

	/**
	 * Fills the carousel from a single top category: it fetches that category's content list,
	 * inflates one page per item, adds the pages in order and then ends the category loop. Every
	 * call path shown runs it on the UI thread.
	 */
	private void setFlippingLayout() {

		try {
			// Each build starts empty, so every item is shown once.
			mViewFlipper.removeAllViews();
			list.clear();
			// If no industry is selected yet, this or industry.getTop() throws into the outer
			// catch, which tries again after two seconds. onJsonSuccess also rebuilds the layout
			// while uiSetSuccess is false.
			Industry industry = AppService.getAppService()
					.getIndustryAtSelectedIndex();
			// From this industry get the TOP list of Categories

			ArrayList<JSONObject> topItems = industry.getTop();

			// Get all Content details for each Category
			for (int i = tabIndex; i < topItems.size(); i++) {
				// Example: with five top items and tabIndex 1, item 1 is tried first. A null URL
				// or a thrown exception moves on to item 2, and the first item whose list loads
				// ends the loop.
				JSONObject item = topItems.get(i);
				try {
					// The URL builder turns the category id and user id into the address of that
					// category's content list. The same path is the key for the background refresh
					// below.
					final String path = AppService
							.getAppService()
							.getUrlBuilder()
							.getCategoryContentDetailsUrl(Content.getId(item),
									AppService.getAppService().getUserId());

					if (path != null) {
						// Call for data
						JSONArray contents = IO.dataArrayAtPath(path);

						// Iterate over all contents
						for (int j = 0; j < contents.length(); j++) {
							
							
							// Each content item becomes one page, and its JSON text is kept in
							// list in the same order.
							JSONObject currentJSONContent = (JSONObject) contents.get(j);

									list.add(currentJSONContent.toString());
									Content content = new Content(
											currentJSONContent);

									String relativeThumbnailLink = content
											.getCollectionThumbnailPath();
									String relativeImageLink = Content
											.getDashboardImagePath(currentJSONContent);
									
									// A dashboard image path that is the text "null" falls back to
									// the collection thumbnail.
									if(relativeImageLink.equalsIgnoreCase("null")){
										relativeImageLink = relativeThumbnailLink;
									}
									
									View viewLoader;
									// Screen sizes above 4 get the five-inch page layout; all
									// others get the four-inch one.
									if(Hardware.getScreenSize(activity)>4){
										viewLoader = mInflater.inflate(R.layout.flipper_layout_five_inch_screen, null);
									}
									else{
										viewLoader = mInflater.inflate(R.layout.flipper_layout_four_inch_screen, null);
									}

									CachedImageView imgFlipper = (CachedImageView) viewLoader
											.findViewById(R.id.imgFlipper);
									// onSingleTapConfirmed reads this Content tag back to decide
									// what to open.
									imgFlipper.setTag(content);
									TextView tvTitle = (TextView) viewLoader
											.findViewById(R.id.tvTitle);
									tvTitle.setText(content.getTitle());
									TextView tvDescription = (TextView) viewLoader
											.findViewById(R.id.tvDescription);
									tvDescription.setText(content
											.getDescription());

									// Download image in background
									if(!(relativeImageLink.contains(AppService.getAppService().getResourceHost()))){
										AppService
												.getAppService().getUrlBuilder()
												.getContentDownloadLink(relativeImageLink);
									}
									// setImageAtURL turns the relative link into a full URL
									// itself.
									setImageAtURL(relativeImageLink,imgFlipper);
									
									// These are statistics saved earlier under this content's
									// statistics URL. With none saved, a fetch always starts.
									// Otherwise a fetch starts only when online, and the saved
									// counts are shown in the meantime.
									String savedStatics = Hardware.getResponseFromFile(AppService.getAppService().getUrlBuilder().getStaticsUrl(content.getContentId()), AppService.getAppService().getApplicationContext());
									
									if(savedStatics==null){
										new GetStatisticsThread(content.getContentId(),statListener,viewLoader,content,null).start();
									}else{
										
										if(NetUtils.isNetworkConnected(mContext)){
											new GetStatisticsThread(content.getContentId(),statListener,viewLoader,content,null).start();
										}
										
										JSONArray staticsJson = IO.dataArray(savedStatics);
									try {
											// Looks through the saved entries for the one whose
											// collection id matches this item and copies its
											// favourite and download counts onto the page. An
											// unreadable entry stops the scan silently.
											for(int k = 0;k<staticsJson.length();k++){
												JSONObject	jsnobj = staticsJson.getJSONObject(k);
												
												String collecionId = Content.getCollectionId(jsnobj);
												if(collecionId.equals(content.getCollectionId())){
												
												TextView tvFavourite= (TextView)viewLoader.findViewById(R.id.tvNumFavourite);
												tvFavourite.setText(Content.getFavourite(jsnobj));
												tvFavourite.invalidate();
												
												TextView tvDownload = (TextView)viewLoader.findViewById(R.id.tvNumDownloads);
												tvDownload.setText(Content.getDownload(jsnobj));
												tvDownload.invalidate();
												
									}
										}
									} catch (Exception e1) {
										
									}
									
										
									}
									
									
									
									// Pages are added in content order, which is the order they
									// are swiped through.
									mViewFlipper.addView(viewLoader);

									// Refresh the cached content details in background
									if (NetUtils.isNetworkConnected(AppService.getAppService().getApplicationContext())) {
										// Started for each item. It fetches the category path with
										// a GET and, if the reply parses as a JSON array, stores
										// it under that path via Hardware.writeResponseToFile. Any
										// error leaves the stored response as it was.
										new Thread(new Runnable() {

											@Override
											public void run() {
												String contentByLevelJson = null;
												ServerCommunicator handler = new ServerCommunicator(mContext);
												try {
													contentByLevelJson = handler.makeServiceCall(path, ServerCommunicator.GET);
												} catch (UnsupportedEncodingException e1) {
													e1.printStackTrace();
												} catch (ClientProtocolException e1) {
													e1.printStackTrace();
												} catch (IOException e1) {
													e1.printStackTrace();
												} catch (Exception e1) {
												} catch (OutOfMemoryError e1) {
												}
												if (contentByLevelJson != null) {
													JSONArray contentByLevel = IO.dataArray(contentByLevelJson);
													if (contentByLevel != null) {
														Hardware.writeResponseToFile(contentByLevelJson, path,
																AppService.getAppService().getApplicationContext());
													}
												}
											}
										}).start();
									}
								}
								// Reached only after every item of this category has been added.
								// The progress bar is hidden, and break ends the category loop so
								// that one category fills the carousel.
								uiSetSuccess = true;
								pbMainProgress.setVisibility(View.GONE);
								break;
								
							} else {
								// A category with no URL is skipped but still marks the layout as
								// set, so onJsonSuccess will not rebuild because of it.
								uiSetSuccess = true;
							}
						} catch (Exception e) {
							// Lets the loop try the next category and leaves onJsonSuccess free to
							// rebuild later.
							uiSetSuccess = false;
						
						}
					
				}
					mViewFlipper.invalidate();
					
		} catch (Exception e) {
			// Sleeps on a worker thread, then rebuilds on the UI thread. This keeps repeating for
			// as long as the build throws out to this catch.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						

						Thread.sleep(2000);

					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							setFlippingLayout();
							
						}
					});
				}
			}).start();

			Log.v("BOTTOM BOTTOM", "INDUSTRY IS STILL NOT TAKEN--" + e.getMessage());
		}
	}

	/**
	 * Keeps the host as both Context and Activity. tcsInsightsHome is set only for a HomeActivity
	 * host, whose arrow images onCreateView wires up.
	 */
	@Override
	public void onAttach(Activity activity) {
		try {
			if (activity instanceof HomeActivity) {
				tcsInsightsHome = (HomeActivity) activity;
			}
			if (activity != null) {
				mContext = activity;
				this.activity = activity;
			}
		} catch (Exception e) {
			
		}

		super.onAttach(activity);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Re-reads the context once the host activity is created. A null host keeps the value
		// stored in onAttach.
		try {
			Activity activity = getActivity();
			if (activity != null) {
				mContext = activity;
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Moves forward, from a left swipe or the right arrow, using the left_in/left_out pair
	 * reloaded on every call. From the last page, ViewFlipper wraps to the first.
	 */
	private void showNext() {
		try {
			// Setting the animation
			mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.left_in));
			mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.left_out));

			mViewFlipper.getInAnimation().setAnimationListener(
					mAnimationListener);

			mViewFlipper.showNext();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Mirror of showNext, using the right_in/right_out pair. From the first page, it wraps to the
	 * last.
	 */
	private void showPrevious() {
		try {
			// Setting the animation
			mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.right_in));
			mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.right_out));

			mViewFlipper.getInAnimation().setAnimationListener(
					mAnimationListener);

			mViewFlipper.showPrevious();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Turns gestures on the flipper into navigation: a confirmed single tap opens the shown item,
	 * and a horizontal fling changes page.
	 */
	class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {

			try {
				// With no pages, getCurrentView returns null, so this throws into the outer catch
				// and the tap is consumed without effect.
				ImageView imgv = (ImageView) mViewFlipper.getCurrentView()
						.findViewById(R.id.imgFlipper);
				Content item = (Content) imgv.getTag();
				try {
					// Collection items open SecondLevelActivity in mode 1. Other types open
					// MuPDFActivity for "pdf" and ContentActivity otherwise, with the whole page
					// list under "key".
					if (item.getType().equalsIgnoreCase("Collection")) {
						Intent intent = new Intent(mContext,
								SecondLevelActivity.class);
						intent.putExtra("key_id", item.getId());
						intent.putExtra("key_navigation_group_clicked",
								false);
						intent.putExtra("key_collection_name",
								item.getTitle());
						intent.putExtra("mode", 1);
						startActivity(intent);
					} else {
						Intent intent;
						if (item.getType().equalsIgnoreCase("pdf")) {
							intent = new Intent(mContext, MuPDFActivity.class);
						} else {
							intent = new Intent(mContext, ContentActivity.class);
						}

						intent.putExtra("key_id", item.getId());
						intent.putExtra("key_collection_id", item.getCollectionId());
						intent.putStringArrayListExtra("key" ,list);
						intent.putExtra("key_type", item.getType());
						intent.setAction(Intent.ACTION_VIEW);
						startActivity(intent);
					}
				} catch (Exception e1) {
				}
			} catch (Exception e1) {
				
				// view flipper has no views
			}

			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {

				// Example: a finger moving from x=400 to x=250 covers 150 px, over 120, at
				// velocityX -900, whose absolute value is over 200, so the carousel moves forward.
				// The same move in reverse goes back. Slower or shorter flings return false.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					showNext();
					return true;
				}

				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					showPrevious();
					return true;
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * The distance in pixels and the speed in pixels per second that a horizontal fling must both
	 * exceed.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * One detector for each fragment, fed by the flipper's touch listener.
	 */
	private final GestureDetector detector = new GestureDetector(
			new SwipeGestureDetector());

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

	@Override
	public void onAllDataDownloadSuccess() {

	
			
	}

	@Override
	public void onJsonSuccess() {
		// Before onAttach there is nothing to rebuild; onCreateView builds the pages.
		if (activity == null)
			return;
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Skips the rebuild once a build has already loaded a category, so repeated JSON
				// updates don't clear and refill the pages being viewed.
				if (!uiSetSuccess)
					try {
						setFlippingLayout();
					} catch (Exception e) {
						
					}
			}
		});

	
	}

	/**
	 * Failures from the config manager leave the current pages as they are.
	 */
	@Override
	public void onJsonFailed() {

	}

	/**
	 * Links that don't contain the resource host become full download URLs, and others are used as
	 * given. The cache file is named after the full URL's file name inside the user's content
	 * folder. A cached image loads from disk; a missing one loads from the network while a copy is
	 * saved for next time.
	 */
	public void setImageAtURL(String fromImageURL,
			ImageView imageView) {
		try {
			// modify the image url to complete http url
			String absoluteImageURL = fromImageURL;
		if(!(fromImageURL.contains(AppService.getAppService().getResourceHost()))){
				absoluteImageURL = AppService.getAppService().getUrlBuilder().getContentDownloadLink(fromImageURL);
			}
			
			String atImagePath = Hardware.getContentPathForSDCard(AppService.getAppService().getUserId())+"/"+Hardware.getFileName(absoluteImageURL);
			
			File f = new File(atImagePath);
			
			if (f.exists()) {
				Picasso.with(mContext).load(new File(atImagePath)).fit().centerInside()
						.into(imageView);
			} else {
				Picasso.with(mContext).load(absoluteImageURL).fit().centerInside()
						.into(imageView);
				 downloadImage(absoluteImageURL, atImagePath);
			}
		} catch (Exception e) {
			
		}
	}

	/**
	 * Streams an OK response body into atImagePath in 4096-byte chunks on a background thread. Any
	 * failure is swallowed, and both streams are closed in finally.
	 */
	private void downloadImage(final String fromImageUrl,
			final String atImagePath) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				URI uri = null;
				try {
					uri = URI.create(fromImageUrl);
				} catch (Exception e) {
					try {
						e.printStackTrace();
					} catch (Exception e2) {
					
					}
				}

				if (uri != null) {
					InputStream inputStream = null;
					OutputStream outputStream = null;
					// The thread id suffix gives each download its own partial file, so two
					// downloads of the same image never write into one file.
					File part = new File(atImagePath + "." + Thread.currentThread().getId());

					try {
						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpGet httpget = new HttpGet(uri);
						HttpResponse response = httpclient.execute(httpget);

						// An error reply is no image, so nothing is cached.
						if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
							return;
						inputStream = response.getEntity().getContent();

						// Written beside the cache file and moved over it once complete, so a
						// broken transfer leaves no file there.
						outputStream = new FileOutputStream(part);

						byte[] buffer = new byte[4096];

						int readCount = -1;

						while ((readCount = inputStream.read(buffer)) != -1) {
							outputStream.write(buffer, 0, readCount);
						}
						// Closed before the rename so all bytes reach the partial file first. The
						// second close in finally then has no effect.
						outputStream.close();
						part.renameTo(new File(atImagePath));

					} catch (Exception e) {
					} finally {
						try {
							if (outputStream != null)
								outputStream.close();

							if (inputStream != null)
								inputStream.close();
						} catch (IOException ioException) {

						}
						// After a successful rename, the partial file is already gone and this
						// does nothing. After a failed transfer, it removes whatever was written.
						part.delete();
					}
				}
			}
		}).start();
	}
	
}
