/*
 * Shows the content items of one collection in a list, with a navigation drawer and a sort dialog.
 * onCreate reads the intent extras and sets up the action bar and drawer. It then calls
 * setCollectionLayout, which loads the collection's level response from the on-device cache when
 * that parses to a non-empty array, or otherwise from the network on a worker thread.
 * parseCategoryContentDetailsJson filters the items into collectionList and starts background
 * fetches that cache each item's own response when none is cached. It then calls setCollectionUi,
 * which sorts a copy on the UI thread and binds it to the list. The sort dialog stores the chosen
 * option index in default shared preferences, and onPause resets it to 0.
 */
package com.tcs.tcsinsights.ui;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.adapters.CollectionListAdapter;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.listeners.ResourceImageDownloadListener;
import com.tcs.tcsinsights.listeners.StatisticsListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SecondLevelActivity extends FragmentActivity{

	/**
	 * Items kept by the filter in parseCategoryContentDetailsJson, in response order. It is
	 * cleared and refilled on every parse and never sorted itself, so each sort starts again from
	 * this order.
	 */
	private ArrayList<JSONObject> collectionList = new ArrayList<JSONObject>();
	/**
	 * Sorted copy bound to the list adapter. The item click handler indexes it by row position, so
	 * it must be reassigned whenever the adapter gets a new list, as the sort dialog and
	 * setCollectionUi both do.
	 */
	private ArrayList<JSONObject> sortedCollectionList = null;
	private static final String SORT_TYPE_DEFAULT = "Default";
	/**
	 * Label of the fourth dialog option, offered only when collecetionCount is above 0.
	 */
	private static final String SORT_TYPE_SUB_CATEGORY = "Subcategory";
	private static final String SORT_TYPE_RECENCY = "Recency";
	private static final String SORT_TYPE_ALPHA = "Title";
	/**
	 * Name of the current ordering, matched ignoring case in createSortedCollectionList. It starts
	 * as Default, which leaves the filter order unchanged.
	 */
	private String sortType = SORT_TYPE_DEFAULT;
	/**
	 * Preference key for the index of the chosen option in values, not its name. An index of 3
	 * means Subcategory only when four options are shown.
	 */
	private static final String KEY_SORT_TYPE = "sort_type";
	/**
	 * Dialog currently shown by the sort button, read when an option or Cancel is clicked so the
	 * handler can dismiss it.
	 */
	AlertDialog alertDialog;
	/**
	 * Image download callbacks handed to CollectionListAdapter for its rows; they are built in
	 * setCollectionLayout before any adapter is created.
	 */
	ResourceImageDownloadListener listener;
	public boolean fromSecondLevelActivity = false;
	/**
	 * Only whether this is null matters here: non-null switches parsing to match items by the
	 * first selected child's collection name.
	 */
	public ArrayList<String> groupChildrens;
	TextView tvSortType;
	private ImageView mImageView;
	private ProgressBar mProgress;
	private String imagePath;
	private View mView;
	private StatisticsListener statListener;
	private String mFavCount;
	private String mDownloadCount;
	/**
	 * In drawer mode 0 without group children, items are kept only when this is true; otherwise
	 * the list stays empty.
	 */
	private boolean navigationGroupClicked = false;

	private DrawerLayout mDrawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;

	/**
	 * Both titles start as the activity title in onCreate. mTitle changes through setTitle and is
	 * restored when the drawer closes.
	 */
	private CharSequence mDrawerTitle;

	private CharSequence mTitle;

	LinearLayout llNavigationLayout;
	TextView tvTitle;
	public String collectionId;
	public String collectionName;
	/**
	 * The first entry names the collection shown in the header and, when group children are given,
	 * the collection name that items must match.
	 */
	public ArrayList<String> selectedChildrens;
	/**
	 * Taken from the mode extra. Values 1 and 0 pick the filters in
	 * parseCategoryContentDetailsJson; any other value keeps every item.
	 */
	private int drawerMode;
	/**
	 * Set by createSortedCollectionList to the number of non-collection items whose collection
	 * name differs from the first item's. Above 0, the sort dialog adds the Subcategory option.
	 */
	int collecetionCount = 0;
	ImageView imgLeftMenu;
	/**
	 * Option labels of the last sort dialog. A clicked index reads its label from here, and the
	 * index itself is saved as the preference.
	 */
	String[] values;
	/**
	 * Shown while the level response is fetched from the network and hidden by setCollectionUi.
	 */
	private ProgressBar pbCollectionProgress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every setup step sits in this try, so an exception, for example from a missing extras
		// bundle, ends setup silently and leaves later views without listeners.
		try{
			this.fromSecondLevelActivity = true;
			Bundle bundle = getIntent().getExtras();
			final String contentId = bundle.getString("key_id");
			collectionId = contentId;
			collectionName = bundle.getString("key_collection_name");
			selectedChildrens = bundle.getStringArrayList("key_selected_children_list");
			groupChildrens = bundle.getStringArrayList("key_group_children_list");
			navigationGroupClicked = bundle.getBoolean("key_navigation_group_clicked");
			setContentView(R.layout.collection_layout);
			getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);
			getActionBar().setCustomView(R.layout.custom_home_action_bar);
			ActionBar bar=getActionBar();
			bar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_tcs_dark_blue)));

			TextView tvCollectionName = (TextView)findViewById(R.id.tvCollectionName);
			try{
				// The header shows the first selected child, or All when none were passed. An
				// empty list throws on get(0), and the catch blanks the label.
				if(selectedChildrens!=null){
					tvCollectionName.setText(selectedChildrens.get(0));
				}else{
					tvCollectionName.setText("All");
				}
			}catch(Exception e){
				tvCollectionName.setText("");
			}
			tvTitle = (TextView)findViewById(R.id.tvTitle);
			ImageView imgHome = (ImageView)findViewById(R.id.imgHome);
			imgHome.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// Bundle.getInt returns 0 when the extra is absent, so a missing mode behaves as mode
			// 0.
			drawerMode = bundle.getInt("mode");
			tvTitle.setText(collectionName);
			mTitle = mDrawerTitle = getTitle();

			mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
			llNavigationLayout = (LinearLayout) findViewById(R.id.llNavigationLayout);

			// The toggle swaps the action bar title between mTitle and mDrawerTitle on close and
			// open, and rebuilds the options menu each time.
			mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
					R.drawable.icon_list, R.string.app_name, R.string.app_name){
				public void onDrawerClosed(View view) {
					super.onDrawerClosed(view);
					getActionBar().setTitle(mTitle);

					invalidateOptionsMenu();
				}

				public void onDrawerOpened(View drawerView) {
					super.onDrawerOpened(drawerView);
					getActionBar().setTitle(mDrawerTitle);

					invalidateOptionsMenu();
				}
			};
			mDrawerLayout.setDrawerListener(mDrawerToggle);
			try{
				// A transparent scrim keeps the list undimmed while the drawer is open.
				mDrawerLayout.setScrimColor(this.getResources().getColor(android.R.color.transparent));
			}catch(Exception e){
				e.printStackTrace();
			}
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setHomeButtonEnabled(true);
			getActionBar().setDisplayShowTitleEnabled(false);
			getActionBar().setIcon(android.R.color.transparent);
			// Called after the drawer is set up. Loading may finish on a worker thread, so results
			// reach the views through setCollectionUi.
			setCollectionLayout(contentId,collectionName);

			//sort by button

			tvSortType = (TextView)findViewById(R.id.tvSortType);
			Button btnSorting = (Button)findViewById(R.id.btnSorting);
			btnSorting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try{
						boolean[] mSelectedList = null;
						SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(SecondLevelActivity.this);
						// Saved option index, or 0 when nothing is stored.
						int selectedType = pref.getInt(KEY_SORT_TYPE,0);
						// Subcategory is offered only when the last sort found more than one
						// collection name. With three options, a saved index of 3 matches none, so
						// the loop leaves Default checked.
						if(collecetionCount>0){
							SecondLevelActivity.this.values = new String[] {SORT_TYPE_DEFAULT, SORT_TYPE_RECENCY, SORT_TYPE_ALPHA,SORT_TYPE_SUB_CATEGORY };
							mSelectedList = new boolean[4];
							for(int i=0;i<mSelectedList.length;i++){
								if(selectedType==i){
									mSelectedList[i] = true;
								}else{	
									mSelectedList[i] = false;
								}
							}
						}else{
							SecondLevelActivity.this.values = new String[] {SORT_TYPE_DEFAULT, SORT_TYPE_RECENCY, SORT_TYPE_ALPHA };
							mSelectedList = new boolean[3];
							for(int i=0;i<mSelectedList.length;i++){
								if(selectedType==i){
									mSelectedList[i] = true;
								}else{	
									mSelectedList[i] = false;
								}
							}
						}
						AlertDialog.Builder builder = new AlertDialog.Builder(SecondLevelActivity.this);
						// Index of the flagged option. At most one flag is set, and with none the
						// dialog checks option 0.
						int checkedItem = 0;
						for(int i=0;i<mSelectedList.length;i++ ){
							if(mSelectedList[i]){
								checkedItem = i;
							}
						}
						builder.setTitle("Sort By").setSingleChoiceItems(values, checkedItem, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								try{
									SecondLevelActivity.this.sortType = values[which];
									// Re-sorts from the unsorted collectionList and also recounts
									// collecetionCount, so a later dialog reflects the new list.
									sortedCollectionList = createSortedCollectionList(SecondLevelActivity.this.collectionList,sortType);
									ListView list = (ListView)findViewById(R.id.list);
									CollectionListAdapter adapter = (CollectionListAdapter)list.getAdapter();
									// The same adapter gets the new list, and the field was
									// reassigned first, so item clicks still find the row that was
									// tapped.
									adapter.setCollectionList(sortedCollectionList);
									adapter.notifyDataSetChanged();
									tvSortType.setText(sortType);
									alertDialog.dismiss();
									SharedPreferences.Editor editor = pref.edit();
									// Stores the option index, which the next dialog uses to
									// pre-check that option.
									editor.putInt(KEY_SORT_TYPE,which);
									editor.commit();
								}catch(Exception e){

								}
							}
						});
						builder.setNegativeButton("Cancel",  new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								try{
									alertDialog.dismiss();
								}catch(Exception e){

								}
							}
						});
						alertDialog = builder.create();
						alertDialog.show();
					}catch(Exception e){

					}
				}
			});
			imgLeftMenu = (ImageView)findViewById(R.id.imgLeftMenu);
			imgLeftMenu.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					try{
						// The left menu image toggles the drawer rather than always opening it.
						if(mDrawerLayout.isDrawerOpen(llNavigationLayout)){
							mDrawerLayout.closeDrawer(llNavigationLayout);
						}else{
							mDrawerLayout.openDrawer(llNavigationLayout);
						}
						
					}catch(Exception e){
						
					}
				}
			});
			
		}catch (Exception e) {
		}


	}
	/**
	 * Builds the callbacks the adapter needs, then loads the level response and starts parsing,
	 * either here or on a worker thread. If callback setup throws, nothing is loaded.
	 */
	public void setCollectionLayout(String contentId,String collectionName){
		try{
			pbCollectionProgress = (ProgressBar)findViewById(R.id.pbCollectionLoading);
			listener = new ResourceImageDownloadListener(){

				@Override
				public void onImageDownloadSuccess(String resourceUrl) {
				}

				@Override
				public void onImageDownloadFailed() {
				}

				// Only this overload acts; the others ignore their callbacks. The UI-thread
				// runnable reads this call's own view, progress bar and path, not the shared
				// fields. It decodes the downloaded file from the user's content folder, using
				// the file name taken from the URL.
				@Override
				public void onImageDownloadSuccess(ImageView imageView,ProgressBar pb, String resourceUrl) {
					mImageView = imageView;
					mProgress = pb;
					imagePath = resourceUrl;
					runOnUiThread(new Runnable(){
						@Override
						public void run(){
							Bitmap bmp=BitmapFactory.decodeFile(Hardware.getContentPathForSDCard(AppService.getAppService().getUserId())+"/"+Hardware.getFileName(resourceUrl));						        				
							imageView.setImageBitmap(bmp);		
							pb.setVisibility(View.GONE);
							imageView.setVisibility(View.VISIBLE);
							imageView.invalidate();
						}
					});
				}

				@Override
				public void onImageDownloadSuccess(ImageView imageView,ProgressBar pb,String resourceUrl, View view) {
				}
			};

			statListener = new StatisticsListener(){

				@Override
				public void onStaticsDownloadFailed(View view) {

				}

				@Override
				public void onStaticsDownloadSuccess(View view, String favCount,String Download) {
					// The counts are written on the UI thread into the row view the statistics
					// belong to; the runnable reads this call's own values, not the shared fields.
					mView = view;
					mFavCount = favCount;
					mDownloadCount = Download;
					runOnUiThread(new Runnable(){

						@Override
						public void run() {
							TextView tvFavourite = (TextView)view.findViewById(R.id.tvNumFavourite);
							tvFavourite.setText(favCount);
							tvFavourite.invalidate();
							TextView tvDownload = (TextView)view.findViewById(R.id.tvNumDownloads);
							tvDownload.setText(Download);
							tvDownload.invalidate();
						}

					});

				}
			};
		}catch(Exception e){
			return;
		}
		try{
			// The same URL serves as the network address and as the key under which Hardware
			// caches the response.
			final String url = AppService.getAppService().getUrlBuilder().getContentByLevelUrl(contentId, AppService.getAppService().getUserId());
			String categoryContentDetailsJson = Hardware.getResponseFromFile(url,this);
			// With no cached response, the progress bar is shown and the fetch runs on a worker
			// thread before parsing.
			if(categoryContentDetailsJson!=null){
				JSONArray contents = null;
				try{
					contents = IO.dataArray(categoryContentDetailsJson);
				}catch(Exception e){
				}
				// An unreadable or empty cached array is treated like no cache: show progress,
				// fetch, then parse.
				if(contents==null||contents.length()==0){
					pbCollectionProgress.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {						
						@Override
						public void run() {
							String categoryContentDetailsJson = null;
							try{
								// get() blocks this worker thread until the request finishes. If
								// the fetch fails or yields null, parsing adds nothing and never
								// calls setCollectionUi, so the progress bar stays shown.
								categoryContentDetailsJson = (new JsonGetMethod(AppService.getAppService().getApplicationContext())).execute(new String[]{url}).get();
							}catch(NullPointerException e){
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}catch(Exception e){

							}

							parseCategoryContentDetailsJson(categoryContentDetailsJson,url);
						}
					}).start();
				}else{
					// A usable cache is shown at once. The background fetch below only rewrites
					// the cache, so the fresh response is used the next time this level is loaded
					// from cache.
					parseCategoryContentDetailsJson(categoryContentDetailsJson,url);
					new Thread(new Runnable() {						
						@Override
						public void run() {
							String categoryContentDetailsJson = null;
							try{
								categoryContentDetailsJson = (new JsonGetMethod(AppService.getAppService().getApplicationContext())).execute(new String[]{url}).get();
							}catch(NullPointerException e){
								e.printStackTrace();
							} catch (InterruptedException e) {
								e.printStackTrace();
							} catch (ExecutionException e) {
								e.printStackTrace();
							}catch(Exception e){

							}
							Hardware.writeResponseToFile(categoryContentDetailsJson,url,AppService.getAppService().getApplicationContext());
						}
					}).start();
				}
			}else{
				pbCollectionProgress.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					@Override
					public void run() {
						String categoryContentDetailsJson = null;
						try{
							categoryContentDetailsJson = (new JsonGetMethod(AppService.getAppService().getApplicationContext())).execute(new String[]{url}).get();
						}catch(NullPointerException e){
							e.printStackTrace();
						} catch (InterruptedException e) {
							e.printStackTrace();
						} catch (ExecutionException e) {
							e.printStackTrace();
						}catch(Exception e){

						}
						parseCategoryContentDetailsJson(categoryContentDetailsJson,url);
					}
				}).start();

			}
		}catch(Exception e){

		}
	}
	public void parseCategoryContentDetailsJson(String categoryContentDetailsJson,String url){
		// Cleared first so a second parse does not add duplicates.
		collectionList.clear();
		try{
			if(categoryContentDetailsJson!=null){
				JSONArray contents = IO.dataArray(categoryContentDetailsJson);
				for(int k = 0;k<contents.length();k++){
					final JSONObject mObj = contents.getJSONObject(k);	
					// Without group children, mode 1 keeps items whose parent collection id equals
					// collectionId ignoring case, mode 0 does the same only after a navigation
					// group click, and other modes keep all. With group children, items must have
					// the first selected child's collection name.
					if(groupChildrens==null){
						if(drawerMode==1){
							if(Content.getParentCollectionId(mObj).equalsIgnoreCase(collectionId)){
								collectionList.add(mObj);
							}
						}else if(drawerMode==0){
							if(navigationGroupClicked){
								if(Content.getParentCollectionId(mObj).equalsIgnoreCase(collectionId)){
									collectionList.add(mObj);
								}
							}
						}else{
							collectionList.add(mObj);
						}
					}else{
						// Needs selectedChildrens to be non-null and non-empty. Otherwise the
						// exception ends the loop in the outer catch and setCollectionUi is not
						// reached.
						if(Content.getCollectionName(mObj).equalsIgnoreCase(selectedChildrens.get(0))){
							// This may run on a worker thread; views are touched on the UI thread.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									tvTitle.setText(collectionName);
								}
							});
							collectionList.add(mObj);
						}
					}
					// Runs for every item, kept or not. Collection items get their own level
					// response fetched, other items their download response, each only when
					// nothing is cached under its URL.
					if(Content.getType(mObj).equalsIgnoreCase("Collection")){
						final String	murl = AppService.getAppService().getUrlBuilder().getContentByLevelUrl(Content.getId(mObj), AppService.getAppService().getUserId());
						String mcategoryContentDetailsJson = Hardware.getResponseFromFile(murl,AppService.getAppService().getApplicationContext());
						if(mcategoryContentDetailsJson!=null){
							try{
								JSONArray mcontents = IO.dataArray(categoryContentDetailsJson);
								if(mcontents!=null){
									Hardware.writeResponseToFile(categoryContentDetailsJson,url,AppService.getAppService().getApplicationContext());
								}
							}catch(Exception e){

							}	
						}else{
							// Fetched on its own thread and cached under the item's URL only when
							// it parses as an array.
							new Thread(new Runnable() {
								@Override
								public void run() {
									Log.v("EXECUTING FOR PERTICULAR INDUSTRY","EXECUTING FOR PERTICULAR INDUSTRY");
									String categoryContentDetailsJson = null;
									try{
										categoryContentDetailsJson = (new JsonGetMethod(AppService.getAppService().getApplicationContext())).execute(new String[]{murl}).get();
									}catch(NullPointerException e){
										e.printStackTrace();
									} catch (InterruptedException e) {
										e.printStackTrace();
									} catch (ExecutionException e) {
										e.printStackTrace();
									}catch(Exception e){

									}
									if(categoryContentDetailsJson!=null){
										try{
											JSONArray contents = IO.dataArray(categoryContentDetailsJson);
											if(contents!=null){
												Hardware.writeResponseToFile(categoryContentDetailsJson,murl,AppService.getAppService().getApplicationContext());
											}
										}catch(Exception e){

										}												
									}
								}
							}).start();
						}
					}else{
						// The download URL built from the item's content id serves as both address
						// and cache key.
						final String downloadPath = AppService.getAppService().getUrlBuilder().getContentDownloadUrl(Content.getContentId(mObj));
						String oldResponse =Hardware.getResponseFromFile(downloadPath,AppService.getAppService().getApplicationContext());
						if (oldResponse==null) {
							new Thread(new Runnable() {
								@Override
								public void run() {
									ServerCommunicator handler = new ServerCommunicator(AppService.getAppService().getApplicationContext());
									String jsonStr = null;
									try {
										jsonStr = handler.makeServiceCall(downloadPath,ServerCommunicator.GET);
									}catch(NullPointerException e){
										e.printStackTrace();
									}catch(UnsupportedEncodingException e){
										e.printStackTrace();
									}catch(ClientProtocolException e){
										e.printStackTrace();
									}catch(IOException e){
										e.printStackTrace();
									}catch(Exception e){

									}
									Log.v("sdd","sda");
									// The response is cached only when it parses into a non-empty
									// array; a parse error skips the write.
									if (jsonStr != null) {
										try {
											JSONArray contentsEnclosed  = IO.dataArray(jsonStr, false);
											for (int i = 0; i < contentsEnclosed.length(); i++) {
												contentsEnclosed.getJSONObject(i);
												Hardware.writeResponseToFile(jsonStr,downloadPath,AppService.getAppService().getApplicationContext());
											}
										}catch (JSONException e) {
											e.printStackTrace();
										}catch (Exception e) {

										}
									}
								}
							}).start();
						}
					}
				}
				// The list update is posted before the parent response is written back to the
				// cache under its URL.
				setCollectionUi();
				Hardware.writeResponseToFile(categoryContentDetailsJson,url,this);
			}

		}catch(JSONException e){
			try{
				e.printStackTrace();
			}catch(Exception ex){
			}

		}catch(Exception e){

		}
	}

	/**
	 * Orders items by the natural ordering of each item's document date value; recencySortedList
	 * reverses the result.
	 */
	private class RecencyJSONComparator implements Comparator<JSONObject> {
		@Override
		public int compare(JSONObject obj1, JSONObject obj2) {
			return Content.getDocDate(obj1).compareTo(Content.getDocDate(obj2));
		}
	}
	/**
	 * Groups items by the natural ordering of their parent collection names.
	 */
	private class SubCategoryJSONComparator implements Comparator<JSONObject> {
		@Override
		public int compare(JSONObject obj1, JSONObject obj2) {
			return Content.getParentCollectionName(obj1).compareTo(Content.getParentCollectionName(obj2));
		}

	}
	/**
	 * Orders items by the natural ordering of their titles.
	 */
	private class AlphaJSONComparator implements Comparator<JSONObject> {
		@Override
		public int compare(JSONObject obj1, JSONObject obj2) {
			return Content.getTitle(obj1).compareTo(Content.getTitle(obj2));
		}
	}
	/**
	 * Sorts the given list in place and returns it. An exception from the comparator is swallowed,
	 * and the list comes back in whatever order it then has; the other two sort helpers behave the
	 * same way.
	 */
	private ArrayList<JSONObject> alphaSortedList(ArrayList<JSONObject> sortedList) {
		try{
			Collections.sort(sortedList, new AlphaJSONComparator());
	  	}catch(Exception e){

		}
		return sortedList;

	}
	private ArrayList<JSONObject> subcategorySortedList(ArrayList<JSONObject> sortedList) {
		try{
			Collections.sort(sortedList, new SubCategoryJSONComparator());
		}catch(Exception e){

		}
		return sortedList;
	}
	/**
	 * An ascending sort followed by reversal gives newest first: values A < B < C end up as C, B,
	 * A. Items with equal dates also have their prior order flipped.
	 */
	private ArrayList<JSONObject> recencySortedList(ArrayList<JSONObject> sortedList) {
		try{
			Collections.sort(sortedList, new RecencyJSONComparator());
			Collections.reverse(sortedList);
		}catch(Exception e){

		}
		return sortedList;
	}
	/**
	 * The shallow clone keeps collectionList in filter order while sharing its JSONObject items.
	 * An unknown or Default sort type leaves the clone unsorted.
	 */
	private ArrayList<JSONObject> createSortedCollectionList(ArrayList<JSONObject> collectionList,String sortType) {
		ArrayList<JSONObject> sortedList = (ArrayList<JSONObject>)collectionList.clone();
		collecetionCount = 0;
		try{
			if(sortType!=null){
				if (sortType.equalsIgnoreCase(SORT_TYPE_RECENCY)) {
					sortedList = recencySortedList(sortedList);
				} else if (sortType.equalsIgnoreCase(SORT_TYPE_ALPHA)) {
					sortedList = alphaSortedList(sortedList);
				} else if(sortType.equalsIgnoreCase(SORT_TYPE_SUB_CATEGORY)) {
					sortedList = subcategorySortedList(sortedList);
				}
			}
			try{
				if(sortedList!=null){
					// Collection items are dropped after sorting, walking from the end so removals
					// do not shift indexes still to be visited. Sub-collections stay in
					// collectionList but never reach the list rows.
					for(int i = sortedList.size()-1;i>=0;i--){
						try{
							JSONObject obj = sortedList.get(i);
							String type = Content.getType(obj);
							if("Collection".equalsIgnoreCase(type)){
								sortedList.remove(i);
							}
						}catch(Exception e){
						}
					}
					// Counts items whose collection name differs from the first item's: names A,
					// A, B, C give 2. An empty list throws on get(0), the catch swallows it, and
					// the count stays 0.
					String collNameOne = Content.getCollectionName(sortedList.get(0));
					for(int i = sortedList.size()-1;i>=0;i--){
						JSONObject obj = sortedList.get(i);
						try{
							String collNameTwo = Content.getCollectionName(obj);
							if(!collNameOne.equalsIgnoreCase(collNameTwo)){
								collecetionCount+=1;
							}
						}catch(Exception e){
						}
					}
				}
			}catch(Exception e){

			}
		}catch(Exception e){

		}
		return sortedList;
	}
	private void setCollectionUi() {
		try{
			// Posted to the UI thread because parsing may run on a worker thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try{
						pbCollectionProgress.setVisibility(View.GONE);
						ListView list = (ListView)findViewById(R.id.list);
						list.setVisibility(View.VISIBLE);
						// Each call builds a new adapter from a fresh sort of collectionList using
						// the current sortType, and stores that list for the click handler.
						CollectionListAdapter adapter = new CollectionListAdapter(SecondLevelActivity.this, sortedCollectionList = createSortedCollectionList(collectionList, sortType), listener,null);
						list.setAdapter(adapter);
						list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
								try{
									// The row position maps directly into sortedCollectionList,
									// the same list the adapter holds.
									JSONObject itemObj = sortedCollectionList.get(position);
									if(!Content.getType(itemObj).equalsIgnoreCase("Collection")){
										Intent intent;
										// Items of type pdf open in the PDF viewer; every other
										// type opens in ContentActivity.
										if(Content.getType(itemObj).equalsIgnoreCase("pdf")){
											intent = new Intent(SecondLevelActivity.this, MuPDFActivity.class);
										}
										else{
											intent = new Intent(SecondLevelActivity.this, ContentActivity.class);
										}
										intent.putExtra("key_id", Content.getId(itemObj));
										intent.putExtra("key_collection_id", Content.getCollectionId(itemObj));
										// The key extra carries the clicked item's JSON first,
										// then every other item in list order: rows X, Y, Z
										// clicked on Y give Y, X, Z. Items whose JSON text equals
										// the clicked one's, ignoring case, are left out.
										ArrayList<String> list = new ArrayList<String>();
										list.add(itemObj.toString());
										for(int i =0;i<sortedCollectionList.size();i++){
											if(!itemObj.toString().equalsIgnoreCase(sortedCollectionList.get(i).toString())){
												list.add(sortedCollectionList.get(i).toString());
											}
										}
										intent.putStringArrayListExtra("key",list);

										intent.putExtra("key_type", Content.getType(itemObj));
										intent.setAction(Intent.ACTION_VIEW);
										startActivity(intent);

									}else{
										Intent intent = new Intent(SecondLevelActivity.this,SecondLevelActivity.class);
										intent.putExtra("key_id", Content.getId(itemObj));
										intent.putExtra("key_type", Content.getType(itemObj));
										intent.putExtra("key_navigation_group_clicked",false);
										startActivity(intent);
									}
								}catch(Exception e){

								}
							}
						});	
					}catch(Exception e){

					}
				}
			});
		}catch(Exception e){

		}
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The drawer toggle handles the home icon first; if it consumes the click, no other item
		// handling runs.
		if (mDrawerToggle.onOptionsItemSelected(item)) {
			return true;
		}

		// Settings opens the account screen, then still falls through to the superclass result.
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent intent = new Intent(this,MyAccountActivity.class);
			startActivity(intent);
			break;
		}

		return super.onOptionsItemSelected(item);
	}

	@SuppressLint("NewApi")
	@Override
	public void setTitle(CharSequence title) {
		// Kept in mTitle so the drawer's close callback restores this title.
		mTitle = title;
		getActionBar().setTitle(mTitle);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggls
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has occurred.
		mDrawerToggle.syncState();
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		mDrawerLayout.isDrawerOpen(llNavigationLayout);
		return super.onPrepareOptionsMenu(menu);
	}
	@Override
	protected void onPause() {
		// Resets the saved sort index to Default whenever the screen leaves the foreground. The
		// in-memory sortType is kept, so only the dialog's pre-checked option changes.
		super.onPause();
		try{
			SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(this);
			SharedPreferences.Editor editor = pref.edit();
			editor.putInt(KEY_SORT_TYPE,0);
			editor.commit();
		}catch(Exception e){

		}
	}
}
