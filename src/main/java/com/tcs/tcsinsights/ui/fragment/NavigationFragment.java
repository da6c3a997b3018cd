/*
 * Builds and runs the navigation drawer on the home and second-level screens. It holds a search
 * box, counters for favourites, downloads and private folders, and an expandable list of industry
 * sections with their collection children. onCreateView wires the views and starts the background
 * tasks. setMenuParameters fills listHeaderNavigationDrawer and listDataChildNavigationDrawer from
 * the selected industry's top, middle and bottom lists, and setMenuLayout binds them to the
 * ExpandableListView. Counts and lists are shared through the Globals singleton, and cached
 * responses are read and written through Hardware, keyed by request URL. Many branches depend on
 * the host activity: casts to HomeActivity or SecondLevelActivity that throw are caught, and that
 * branch is simply skipped.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.adapters.ExpandableListAdapter;
import com.tcs.tcsinsights.app.AppKeys;
import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.db.DatabaseManager;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.listeners.ContentLevelListener;
import com.tcs.tcsinsights.listeners.IndustryCollectionDetailsListener;
import com.tcs.tcsinsights.model.CollectionItem;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.model.ManageDataItem;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.UrlBuilder;
import com.tcs.tcsinsights.net.asynctask.JsonGetMethod;
import com.tcs.tcsinsights.ui.ContentActivity;
import com.tcs.tcsinsights.ui.HomeActivity;
import com.tcs.tcsinsights.ui.SearchActivity;
import com.tcs.tcsinsights.ui.SecondLevelActivity;
import com.tcs.tcsinsights.ui.settings.MyListContainerActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to the config manager for industry and content-level events; of these callbacks, only
 * onJsonSuccess has a body.
 */
public class NavigationFragment extends Fragment implements IndustryCollectionDetailsListener, ContentLevelListener{
	/**
	 * Root view inflated in onCreateView; every counter and list lookup in this class goes through
	 * its findViewById.
	 */
	private View view;
	/**
	 * Both this and activity are set in onAttach to the host. mContext feeds intents, toasts and
	 * network helpers; activity is used for the window, for finishing and for runOnUiThread.
	 */
	private Context mContext;
	private Activity activity;
	/**
	 * Becomes true once setMenuParameters has built all three sections; while it is false,
	 * onJsonSuccess rebuilds the menu.
	 */
	private boolean uiSetSuccess = false;

	ExpandableListView expListViewNavigationDrawer;
	ExpandableListAdapter listAdapterNavigationDrawer;
	/**
	 * Drawer groups in display order; a group's index here is the groupPosition that the list
	 * listeners receive.
	 */
	ArrayList<JSONObject> listHeaderNavigationDrawer = new ArrayList<JSONObject>();
	/**
	 * Maps each header object to its Collection-typed children; keys are the same JSONObject
	 * instances held in the header list.
	 */
	HashMap<JSONObject, List<JSONObject>> listDataChildNavigationDrawer = new HashMap<JSONObject, List<JSONObject>>();
	/**
	 * Null when the host is HomeActivity; otherwise copied from SecondLevelActivity and handed to
	 * the adapter.
	 */
	private String collectionName;
	/**
	 * Titles of selected children. This may be the very list object held in
	 * SecondLevelActivity.selectedChildrens, so clearing it here also clears that one.
	 */
	public ArrayList<String> selectedChildrenList=new ArrayList<String>();
	/**
	 * JSON strings of the user's active private collections, filled by getPrivateCategoryContents
	 * and passed to MyListContainerActivity.
	 */
	private ArrayList<String> folderCollectionList=new ArrayList<String>();
	Globals g;
	/**
	 * Keys read from the favourites response: an object whose data array holds, at index 0, the
	 * array of favourite records.
	 */
	private static final String TAG_DATA = "data";
	private static final String TAG_FAVOURITE_CONTENT_ID = "ContentId";
	private static final String TAG_FAVOURITE_COLLECTION_ID = "CollectionId";
	private static final String TAG_FAVOURITE_TYPE = "Type";
	private static final String TAG_FAVOURITE_TITLE = "Title";
	private static final String TAG_FAVOURITE_THUMBNAIL_PATH = "ThumbnailPath";
	private static final String TAG_FAVOURITE_FOLDER_NAME = "CollectionName";
	ArrayList<CollectionItem> favouriteList;
	/**
	 * Raw JSON of each favourite, kept in the same order as favouriteList.
	 */
	ArrayList<JSONObject> myLikesPDFContentList;
	DatabaseManager dbMgr;
	ArrayList<ManageDataItem> myDownloadContentList = new ArrayList<ManageDataItem>();
	/**
	 * Set only when the host is a HomeActivity; it lets the search box record a click on it.
	 */
	HomeActivity tcsInsightsHome;
	/**
	 * Position of the group left open, or -1 before any group has been expanded.
	 */
	private int lastExpandedPosition = -1;
	/**
	 * Shown by onJsonSuccess and dismissed near the end of setMenuParameters.
	 */
	private ProgressDialog pDialog;

	public NavigationFragment(){

		// Registration happens at construction, before onAttach. onJsonSuccess does nothing until
		// onAttach has set the activity field.
		AppService.getAppService().getConfigMgr().registerIndustryCollectionDetailsListener(this);
		AppService.getAppService().getConfigMgr().registerContentLevelListener(this);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Paired with the registrations in the constructor.
		AppService.getAppService().getConfigMgr().unregisterIndustryCollectionDetailsListener(this);
		AppService.getAppService().getConfigMgr().unregisterContentLevelListener(this);
	}

	/**
	 * Refreshes the counters and private folders each time the fragment returns. An exception in
	 * the first block returns at once and skips the menu rebuild and host checks below.
	 */
	@Override
	public void onResume() {
		super.onResume();

		try
		{	
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);

			// Once a private folder id is stored, its contents are fetched directly; otherwise the
			// server is first asked whether such a folder exists.
			if(pref.getBoolean("key_folder_present", false)==true){

				new getPrivateCategoryContents().execute(pref.getString("key_user_folder_collection_id", null));

			}
			else
			{
				new checkPrivateCategory().execute();
			}

			TextView tvFavouriteCount = (TextView)view.findViewById(R.id.tvFavouriteCount);
			// Shows the counts already held in Globals; RetrieveFeedTask and the folder tasks
			// overwrite these views when they finish.
			tvFavouriteCount.setText(String.valueOf(g.getMyfavouriteCount()));

			new RetrieveFeedTask().execute();

			TextView tvDownloadCount = (TextView)view.findViewById(R.id.tvDownloadCount);
			tvDownloadCount.setText(String.valueOf(g.getMyDownloadCount()));

			TextView tvFolderCount = (TextView)view.findViewById(R.id.tvFolderCount);
			tvFolderCount.setText(String.valueOf(g.getMyFolderCount()));


		}
		catch(Exception e)
		{
			return;
		}


		try
		{
			setMenuParameters();
		}
		catch(Exception e){}
		try
		{
			// Hosted by HomeActivity: no collection is highlighted and no child is selected.
			if(activity instanceof HomeActivity)
			{
				tcsInsightsHome = (HomeActivity) activity;	
				collectionName=null;
				selectedChildrenList.clear();
			}
		}
		catch(Exception e){}

		try
		{
			// Throws ClassCastException unless the host is SecondLevelActivity; the catch then
			// leaves the values set above.
			SecondLevelActivity act=(SecondLevelActivity)getActivity();

			collectionName=act.collectionName;
			selectedChildrenList=act.selectedChildrens;
		}
		catch(Exception e){}
	}

	/**
	 * Inflates the drawer, wires the search box and counter icons, loads the download count from
	 * the database and builds the menu. Any exception stops the wiring early, but the view is
	 * still returned.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.navigation_fragment_layout, container,
				false);


		try
		{

			// Its onPostExecute runs later on the main thread, after g is assigned below, because
			// this method finishes first on that same thread.
			new RetrieveFeedTask().execute();
			
			final EditText etSearch = (EditText)view.findViewById(R.id.etSearch);
			// A plain tap on the box only records, on HomeActivity, that the search field was
			// clicked.
			etSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if(tcsInsightsHome!=null)
					{
						tcsInsightsHome.searchEditBoxClicked = true;
					}
					
				}
			});
			
			
			ImageView imgSearch = (ImageView)view.findViewById(R.id.imgSearch);
			imgSearch.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) {

					try
					{
						// Blank or whitespace-only input never starts a search; the toast path
						// runs the same in any host.
						if(etSearch.getText().toString().trim().length() > 0){
							// In SecondLevelActivity this starts a content search scoped to its
							// collectionId. In HomeActivity the cast throws and the catch below
							// starts a device-wide search instead.
							SecondLevelActivity act=(SecondLevelActivity)getActivity();
							boolean fromSecondLevelActivity = act.fromSecondLevelActivity;

								Intent intent = new Intent(mContext, SearchActivity.class);
								intent.putExtra("search_query", etSearch.getText().toString());
								intent.putExtra("search_mode", AppKeys.KEY_MODE_CONTENT_SEARCH);
								intent.putExtra("key_collection_id", act.collectionId);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
						}
						else
						{	
							Toast.makeText(mContext, "Please enter search keyword", Toast.LENGTH_LONG).show();
							etSearch.setText("");
							etSearch.invalidate();

						}
					}
					catch(Exception e){
						try
						{
							HomeActivity homeAct=(HomeActivity)getActivity();

							boolean value = homeAct.fromHomeActivity;

							// The device search starts only when HomeActivity marks itself through
							// fromHomeActivity.
							if(value==true)
							{
								Intent intent = new Intent(mContext, SearchActivity.class);
								intent.putExtra("search_query", etSearch.getText().toString());
								intent.putExtra("search_mode", AppKeys.KEY_MODE_DEVICE_SEARCH);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
						}
						catch(Exception e1)
						{}
					}
				}
			});
			etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {  

				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					// Only the keyboard's search action is handled and consumed; any other action
					// returns false, so default handling continues.
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {

						try
						{
						// Same host-dependent routing as the search icon above: content search in
						// SecondLevelActivity, device search through the catch in HomeActivity.
						if(etSearch.getText().toString().trim().length() > 0){
							SecondLevelActivity act=(SecondLevelActivity)getActivity();

							boolean fromSecondLevelActivity = act.fromSecondLevelActivity;

								Intent intent = new Intent(mContext, SearchActivity.class);
								intent.putExtra("search_query", etSearch.getText().toString());
								intent.putExtra("search_mode", AppKeys.KEY_MODE_CONTENT_SEARCH);
								intent.putExtra("key_collection_id", act.collectionId);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							
						}
						else
						{	
							Toast.makeText(mContext, "Please enter search keyword", Toast.LENGTH_LONG).show();
							etSearch.setText("");
							etSearch.invalidate();
						}
					}
					catch(Exception e){
						try
						{
							HomeActivity homeAct=(HomeActivity)getActivity();

							boolean value = homeAct.fromHomeActivity;

							if(value==true)
							{
								Intent intent = new Intent(mContext, SearchActivity.class);
								intent.putExtra("search_query", etSearch.getText().toString());
								intent.putExtra("search_mode", AppKeys.KEY_MODE_DEVICE_SEARCH);
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(intent);
							}
						}
						catch(Exception e1)
						{}
					}


					handled = true;
				}
				return handled;
			}
			});
			g=Globals.getInstance();
			favouriteList = new ArrayList<>();
			myLikesPDFContentList = new ArrayList<JSONObject>();

			dbMgr = new DatabaseManager(mContext);
			// The download count comes from the local database, not the server, and is published
			// to Globals before it is shown.
			myDownloadContentList = dbMgr.getDownloadedContent();
			g.setMyDownloadCount(myDownloadContentList.size());
			g.setMyDownloadList(myDownloadContentList);
			TextView tvDownloadCount = (TextView)view.findViewById(R.id.tvDownloadCount);
			tvDownloadCount.setText(String.valueOf(g.getMyDownloadCount()));

			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);

			// Same folder choice as in onResume, so the folder counter is filled on first display
			// too.
			if(pref.getBoolean("key_folder_present", false)==true){

				new getPrivateCategoryContents().execute(pref.getString("key_user_folder_collection_id", null));

			}
			else
			{
				new checkPrivateCategory().execute();
			}



			ImageView imgDownloadCount = (ImageView)view.findViewById(R.id.imgDownloadCount);
			// Each counter icon opens MyListContainerActivity on its own tab: 0 for folders, 1 for
			// favourites, 2 for downloads, each with the current folder list as an extra.
			imgDownloadCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try
					{
						Intent intent = new Intent(mContext, MyListContainerActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// The tab is recorded in Globals as well as in the intent extra.
						g.setfragmentTabPos(2);

						intent.putExtra("Tabposition", 2);
						intent.putStringArrayListExtra("key_folder_list", folderCollectionList);

						mContext.startActivity(intent);

						try 
						{
							HomeActivity act = (HomeActivity) getActivity();
							// Closing the drawer applies only in HomeActivity; elsewhere the cast
							// fails and is ignored.
							act.mDrawerLayout.closeDrawers();					
						} 
						catch (Exception e) 
						{	}	
						finish();

					}
					catch(Exception e)
					{}

				}
			});
			ImageView imgFavouriteCount = (ImageView)view.findViewById(R.id.imgFavouriteCount);
			imgFavouriteCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					try
					{
						Intent intent = new Intent(mContext, MyListContainerActivity.class)	;
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

						g.setfragmentTabPos(1);
						intent.putExtra("Tabposition", 1);
						intent.putStringArrayListExtra("key_folder_list", folderCollectionList);
						startActivity(intent);
						// If the host isn't HomeActivity, this cast throws after the list screen
						// was already started, and the catch absorbs it.
						HomeActivity act = (HomeActivity) getActivity();
						act.mDrawerLayout.closeDrawers();
					}
					catch(Exception e)
					{}
				}
			});


			ImageView imgFolderCount = (ImageView)view.findViewById(R.id.imgFolderCount);
			imgFolderCount.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyListContainerActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					g.setfragmentTabPos(0);

					intent.putExtra("Tabposition", 0);
					intent.putStringArrayListExtra("key_folder_list", folderCollectionList);
					startActivity(intent);
					try 
					{
						HomeActivity act = (HomeActivity) getActivity();
						act.mDrawerLayout.closeDrawers();					
					} 
					catch (Exception e) 
					{	}	
				}
			});
			// Builds the menu from whatever industry data is ready now; onJsonSuccess can rebuild
			// it later while uiSetSuccess is false.
			setMenuParameters();

		}
		catch(Exception e)
		{}

		return view;
	}

	/**
	 * No-op hook called after opening the downloads list.
	 */
	protected void finish() {

	}

	/**
	 * Builds the navigation drawer list and its click listeners.
	 */
	private void setMenuLayout(){

		try
		{
			expListViewNavigationDrawer = (ExpandableListView) view.findViewById(R.id.elvNavigationDrawer);

			// The adapter receives collectionName only when a SecondLevelActivity supplied it,
			// together with the shared selectedChildrenList.
			if(collectionName==null)
			{
				listAdapterNavigationDrawer = new ExpandableListAdapter(mContext, listHeaderNavigationDrawer, listDataChildNavigationDrawer,null,expListViewNavigationDrawer,selectedChildrenList);
			}
			else  
			{
				listAdapterNavigationDrawer = new ExpandableListAdapter(mContext, listHeaderNavigationDrawer, listDataChildNavigationDrawer,collectionName,expListViewNavigationDrawer,selectedChildrenList);
			}

			expListViewNavigationDrawer.setAdapter(listAdapterNavigationDrawer);

			expListViewNavigationDrawer.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

				@Override
				public boolean onGroupClick(ExpandableListView parent, View v,
						int groupPosition, long id) {
					try {

						TextView tvGroupHeader = (TextView) v
								.findViewById(R.id.tvListHeader);

						// The state is read before the list applies this click. A group that is
						// open now gets the down arrow as it collapses, and a closed one the up
						// arrow.
						if (parent.isGroupExpanded(groupPosition)) {
							tvGroupHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_arrow_down, 0);
						} else {
							tvGroupHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0,
									R.drawable.icon_arrow_up, 0);
						}

						// Groups are resolved by position into the header list, which must match
						// the adapter's order.
						JSONObject obj = listHeaderNavigationDrawer.get(groupPosition);

						List<JSONObject> list = listDataChildNavigationDrawer.get(obj);

						String type = Content.getType(obj);
						// Collection and General headers open SecondLevelActivity for the whole
						// group; every other type opens the content itself.
						if (type
								.equalsIgnoreCase("Collection")
								|| type
								.equalsIgnoreCase("General")) { // go
							// To the colection part
							Intent intent = new Intent(
									mContext,
									SecondLevelActivity.class);
							intent.putExtra("key_id",
									Content.getId(obj));
							intent.putExtra(
									"key_collection_name",
									Content.getCollectionName(obj));
							intent.putExtra("key_navigation_group_clicked",true);
							intent.putExtra("mode", 0);
							startActivity(intent);

							if(activity instanceof SecondLevelActivity)
							{
								// Finishing the current SecondLevelActivity lets the newly started
								// one replace it instead of stacking on top.
								activity.finish();
							}

							// In SecondLevelActivity this cast throws; the catch below absorbs it
							// after the new screen was already started.
							HomeActivity act = (HomeActivity) getActivity();
							act.mDrawerLayout.closeDrawers();	
						} else {

							Intent intent = null;

							// PDF content goes to MuPDFActivity and anything else to
							// ContentActivity. Both receive the header's JSON as a one-element
							// string list under the extra named key.
							if(type.equalsIgnoreCase("pdf"))
							{
								intent = new Intent(
										mContext,
										MuPDFActivity.class);
							}
							else{
								intent = new Intent(
										mContext,
										ContentActivity.class);
							}

							intent.putExtra("key_id",
									Content.getId(obj));
							intent.putExtra(
									"key_collection_id",
									Content.getCollectionId(obj));
							intent.putExtra(
									"key_type",
									type);
							intent.putStringArrayListExtra("key", new ArrayList<String>(java.util.Arrays.asList(obj.toString())));
							intent.setAction(Intent.ACTION_VIEW);
							startActivity(intent);
						}

					}
					catch(Exception e){}

					// Returning false leaves expansion and collapse to the list's default
					// handling.
					return false;
				}
			});

			// Listview Group expanded listener
			expListViewNavigationDrawer
			.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

				@Override
				public void onGroupExpand(int groupPosition) {
					try
					{
						// Keeps a single group open: expanding group 3 while group 1 is open
						// collapses 1 and records 3.
						if (lastExpandedPosition != -1
								&& groupPosition != lastExpandedPosition) {
							expListViewNavigationDrawer
							.collapseGroup(lastExpandedPosition);
						}
						lastExpandedPosition = groupPosition;
					}
					catch(Exception e){}
				}
			});


			// Listview Group collasped listener
			expListViewNavigationDrawer
			.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

				@Override
				public void onGroupCollapse(int groupPosition) {
				}
			});

			// ListView on child click listener
			expListViewNavigationDrawer
			.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

				@Override
				public boolean onChildClick(ExpandableListView parent,
						View v, int groupPosition, int childPosition,
						long id) {

					try
					{
						// This local is scoped to the try; the activity checks further down refer
						// to the fragment's field.
						SecondLevelActivity activity=(SecondLevelActivity) getActivity();
					}
					catch(Exception e){}
					try
					{
						// The group's header decides where the click leads; the clicked child
						// contributes only its title.
						JSONObject obj = listHeaderNavigationDrawer.get(groupPosition);
						String type = Content.getType(obj);						
						List<JSONObject> childs = listDataChildNavigationDrawer.get(obj);
						ArrayList<String> groupChildrenList=new ArrayList<String>();

						if (type.equalsIgnoreCase("Collection") || type.equalsIgnoreCase("General")) { // go To the colection part

							// Afterwards the list holds exactly one title, the clicked child's,
							// while groupChildrenList holds every title of the group in order.
							if (selectedChildrenList==null) {
								selectedChildrenList = new ArrayList<String>(); 
							}
							else {
								selectedChildrenList.clear();
							}

							for (int i = 0; i < childs.size(); i++) {
								groupChildrenList.add(Content.getTitle(childs.get(i)));
							}

							selectedChildrenList.add(Content.getTitle(childs.get(childPosition)));
							Intent intent = new Intent(mContext,SecondLevelActivity.class);
							intent.putExtra("key_id",
									Content.getId(obj));
							intent.putExtra("key_collection_name",Content.getCollectionName(obj));
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("key_selected_children_list", selectedChildrenList);
							intent.putExtra("key_navigation_group_clicked",false);
							intent.putExtra("key_group_children_list", groupChildrenList);
							intent.putExtra("mode", 0);
							startActivity(intent);
							// activity here is the field set in onAttach, not the local from the
							// first try.
							if (activity instanceof SecondLevelActivity) {
								activity.finish();
							}
							HomeActivity act = (HomeActivity) getActivity();
							act.mDrawerLayout.closeDrawers();	
							return false;
						}
						else
						{
							Intent intent = null;

							// Non-collection groups open the header's own content, whichever child
							// was tapped.
							if(type.equalsIgnoreCase("pdf"))
							{
								intent = new Intent(
										mContext,
										MuPDFActivity.class);
							}
							else{
								intent = new Intent(
										mContext,
										ContentActivity.class);
							}

							intent.putExtra("key_id",
									Content.getId(obj));
							intent.putExtra(
									"key_collection_id",
									Content.getCollectionId(obj));
							intent.putExtra(
									"key_type",
									type);
							intent.putStringArrayListExtra("key", new ArrayList<String>(java.util.Arrays.asList(obj.toString())));
							intent.setAction(Intent.ACTION_VIEW);
							startActivity(intent);
						}
					}
					catch(Exception e){}
					return false;
				}
			});


		}
		catch(Exception e)
		{}

	}

	/**
	 * Multiplies by the display density and adds 0.5, so the int cast rounds to the nearest value
	 * for positive input: 3 at density 1.5 gives 4.5 + 0.5 = 5.0, so 5; 10 at density 2.0 gives
	 * 20.5, so 20.
	 */
	public int GetDipsFromPixel(float pixels)
	{
		// Get the screen's density scale
		final float scale = getResources().getDisplayMetrics().density;    
		// Convert the dps to pixels, based on density scale
		return (int) (pixels * scale + 0.5f);
	}


	/**
	 * Captures the host before super.onAttach runs. collectionName and selectedChildrenList are
	 * taken from the host only when it is a SecondLevelActivity; otherwise the cast throws and is
	 * ignored.
	 */
	@Override
	public void onAttach(Activity activity) {
		if (activity != null) {
			mContext = activity;
			this.activity = activity;
		}
		try
		{
			if(activity instanceof HomeActivity)
			{
				tcsInsightsHome = (HomeActivity) activity;
			}
		}
		catch(Exception e){}

		try
		{
			SecondLevelActivity act=(SecondLevelActivity)getActivity();

			collectionName=act.collectionName;
			selectedChildrenList=act.selectedChildrens;
		}
		catch(Exception e){}

		
		super.onAttach(activity);
	}

	@Override
	public void onJsonSuccess() 
	{
		// Before onAttach there is nothing to rebuild; onCreateView builds the menu.
		if (activity == null)
			return;
		// Posted to the UI thread because the work creates a dialog and touches views.
		activity.runOnUiThread(new Runnable() 
		{
			@Override
			public void run()
			{

			// Once the menu has been fully built, later callbacks do nothing.
			if(!uiSetSuccess){

				try
				{
					if(getActivity() != null)
					{
						pDialog = new ProgressDialog(getActivity());
						pDialog.setMessage("Please wait...");
						pDialog.setCancelable(true);
						pDialog.show();
					}

					setMenuParameters();
				}
				catch(Exception e){}

			  }
		}	
	 });
	}

	/**
	 * Fills the drawer headers and their collection children from the
	 * top, middle and bottom lists of the selected industry.
	 */
	private void setMenuParameters(){
		

		try
		{
			// Without a selected industry, the whole rebuild is skipped, including the dialog
			// dismissal and setMenuLayout.
			Industry industry = AppService.getAppService().getIndustryAtSelectedIndex();

	

			if (industry!=null) {

				// Headers are cleared and re-added, while the child map is only overwritten entry
				// by entry.
				listHeaderNavigationDrawer.clear();
				ArrayList<JSONObject> topList = industry.getTop();
				ArrayList<JSONObject> featureMiddleList;

				// count tracks the index of the header just added, so each put pairs a header with
				// its own children: after two top headers and one middle header, count is 3.
				int count = 0;
				for (int i = 0; i < topList.size(); i++) {
					JSONObject topObj = topList.get(i);
					listHeaderNavigationDrawer.add(topObj);
					ArrayList<JSONObject> dataTop = new ArrayList<JSONObject>();

					// Top children come from IO.dataArrayAtPath for the header's category-details
					// URL; only Collection-typed items are kept.
					String path = AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(Content.getId(topObj), AppService.getAppService().getUserId());

					if(path!=null)
					{
						JSONArray items = IO.dataArrayAtPath(path);

						if (items!=null) {

							for (int j = 0; j < items.length(); j++) {

								JSONObject item = null;
								try {
									item = (JSONObject)items.get(j);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								if(Content.getType(item).equalsIgnoreCase("Collection"))
								{
									dataTop.add(item);
								}
							}
							
						}

					}
					listDataChildNavigationDrawer.put(listHeaderNavigationDrawer.get(count), dataTop);
					count++;

				}

				try
				{
					// Middle sections are looked up by collection id in the content-by-level cache
					// file only; a missing file leaves that header with an empty child list.
					featureMiddleList = industry.getMiddle();
					for (int i = 0; i < featureMiddleList.size(); i++) {
						JSONObject featureMiddleObj = featureMiddleList.get(i);
						listHeaderNavigationDrawer.add(featureMiddleObj);
						ArrayList<JSONObject> dataMiddle = new ArrayList<JSONObject>();

						String path = AppService.getAppService().getUrlBuilder().getContentByLevelUrl( Content.getCollectionId(featureMiddleObj),AppService.getAppService().getUserId());

						String categoryContentDetailsJson = Hardware.getResponseFromFile(path, mContext);

						if(categoryContentDetailsJson != null){
							try {
								JSONArray categoryContentDetailsArray = IO.dataArray(categoryContentDetailsJson);
								for(int n = 0; n<categoryContentDetailsArray.length(); n++){
									JSONObject mObj = categoryContentDetailsArray.getJSONObject(n);
									if(Content.getType(mObj).equalsIgnoreCase("Collection"))
									{
										dataMiddle.add(mObj);
									}

								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						listDataChildNavigationDrawer.put(listHeaderNavigationDrawer.get(count), dataMiddle);
						count++;

					}
				}
				catch(Exception e)
				{}


				try
				{
					// Bottom sections first try the same path lookup as the top ones; when it
					// yields nothing, the details are fetched over the network instead.
					ArrayList<JSONObject> featureBottomList = industry.getBottom();
					for (int i = 0; i < featureBottomList.size(); i++) {
						JSONObject bottomObj = featureBottomList.get(i);
						listHeaderNavigationDrawer.add(bottomObj);
						ArrayList<JSONObject> dataBottom = new ArrayList<JSONObject>();

						String path = AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(Content.getId(bottomObj), AppService.getAppService().getUserId());
						if(path!=null)		
						{
							JSONArray items = IO.dataArrayAtPath(path);




							if (items!=null) {
								for (int j = 0; j < items.length(); j++) {

									JSONObject item = null;
									try {
										item = (JSONObject)items.get(j);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									if(Content.getType(item).equalsIgnoreCase("Collection"))
									{
										dataBottom.add(item);
									}

								}
								listDataChildNavigationDrawer.put(listHeaderNavigationDrawer.get(count), dataBottom);
								count++;

							}
							else
							{
								try
								{
									String id = Content.getId(bottomObj);
									// execute(...).get() waits on this thread for the fetched JSON
									// before the children are filtered.
									String categoryContentDetailsJson = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(AppService.getAppService().getUrlBuilder().getCategoryContentDetailsUrl(id, AppService.getAppService().getUserId())).get();

									if(categoryContentDetailsJson!=null)
									{

										JSONArray categoryContentDetailsArray = null;
										try
										{
											categoryContentDetailsArray = IO.dataArray(categoryContentDetailsJson);
											for(int n = 0; n<categoryContentDetailsArray.length(); n++){
												JSONObject mObj = categoryContentDetailsArray.getJSONObject(n);
												try
												{

													if(Content.getType(mObj).equalsIgnoreCase("Collection"))
													{
														dataBottom.add(mObj);
													}
												}
												catch(Exception e){}
											}


										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}
								catch (Exception e) 
								{

								}
								// The header was added whether or not the fetch gave its children.
								listDataChildNavigationDrawer.put(listHeaderNavigationDrawer.get(count), dataBottom);
								count++;

							}



						}
					}
				}


				catch(Exception e)
				{}



				// Set after all three sections are built and before the prefetch below.
				uiSetSuccess = true;

				
				// Fills the cache for each header: when no content-by-level file exists for its
				// id, a new thread fetches it and writes it to file only if the response parses
				// into an array.
				for(int i=0;i < listHeaderNavigationDrawer.size();i++)
				{
					try
					{

						final String url = AppService.getAppService().getUrlBuilder().getContentByLevelUrl(Content.getId(listHeaderNavigationDrawer.get(i)), AppService.getAppService().getUserId());
						String categoryContentDetailsJson = Hardware.getResponseFromFile(url, mContext);

						if(categoryContentDetailsJson == null)
						{
							new Thread(new Runnable()
							{

								@Override
								public void run() {
									try
									{
										String categoryContentDetailsJson = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(url).get();
										JSONArray categoryContentDetailsArray = IO.dataArray(categoryContentDetailsJson);
										if(categoryContentDetailsArray!=null)
										{
											Hardware.writeResponseToFile(categoryContentDetailsJson,url,AppService.getAppService().getApplicationContext());
										}
									}
									catch (NullPointerException e)
									{
										try
										{
											e.printStackTrace();
										}
										catch(Exception ex){}

									}
									catch (InterruptedException e)
									{
										try
										{
											e.printStackTrace();
										}
										catch(Exception ex){}
									} 
									catch (ExecutionException e)
									{
										try
										{
											e.printStackTrace();
										}
										catch(Exception ex){}
									}
									catch(Exception e){}
								}
							}).start();
						}
					}
					catch(Exception e){}
				}

				if (pDialog != null && pDialog.isShowing()) {
					pDialog.dismiss();
				}

				// Binds the rebuilt data to the list view last, so the adapter sees complete
				// headers and children.
				setMenuLayout();
			}
		}
		catch(Exception e)
		{}

	


	}



	/**
	 * Left empty: a failed load keeps the drawer as it was last built.
	 */
	@Override
	public void onJsonFailed() {

	}

	@Override
	public void featureTopDownloadSuccess()
	{

	}

	@Override
	public void featureTopDownloadFail() 
	{

	}

	@Override
	public void featureBottomDownloadSuccess() 
	{

	}

	@Override
	public void featureBottomDownloadFail() 
	{

	}

	@Override
	public void middleDownloadSuccess() 
	{

	}

	@Override
	public void middleDownloadFail() 
	{

	}

	@Override
	public void onAllDataDownloadSuccess() {
	}


	//====================================
	class RetrieveFeedTask extends AsyncTask<Void, Void, String> {

		private Exception exception;

		/**
		 * Cached copy of the favourites response, read from the file keyed by the request URL.
		 */
		private String oldResponse=null;

		protected void onPreExecute() {

		}

		/**
		 * Picks the source of the favourites. With no cache, or with a cache while online, it asks
		 * the server; with a cache while offline, it returns the cached text. A failed request
		 * leaves null, and onPostExecute then changes nothing.
		 */
		protected String doInBackground(Void... urls) {

			String jsonStr = null;

			try
			{
				// Creating service handler class instance
				ServerCommunicator serverCom = new ServerCommunicator(mContext);

				final UrlBuilder builder = AppService.getAppService().getUrlBuilder();	
				final String url = builder.getFavouriteContetnUrl(Hardware.getuserId(mContext));

				oldResponse = Hardware.getResponseFromFile(url, AppService.getAppService().getApplicationContext());

				if(oldResponse == null)
				{
					// making a request to url and getting response
					try
					{
						jsonStr = serverCom.makeServiceCall(url, ServerCommunicator.GET);
					}
					catch(Exception e)
					{
						e.getMessage();
					}
				}
				else
				{
					if(NetUtils.isNetworkConnected(AppService.getAppService().getApplicationContext()))
					{
						try
						{
							jsonStr = serverCom.makeServiceCall(url, ServerCommunicator.GET);
						}
						catch(Exception e)
						{
							e.getMessage();
						}
					}
					else
					{
						jsonStr=oldResponse;
					}
				}
			}
			catch(Exception e)
			{}

			return jsonStr;
		}

		protected void onPostExecute(String jsonStr) 
		{
			try
			{
				if(jsonStr!=null)
				{
					// Cleared first, so each response replaces the previous favourites rather than
					// adding to them.
					favouriteList.clear();
					myLikesPDFContentList.clear();

					// Expects data to be an array whose first element is the array of favourite
					// records. A missing key or a non-numeric id ends parsing through the outer
					// catch, leaving the lists partly filled and Globals unchanged.
					JSONObject jsonObj = new JSONObject(jsonStr);

					// Getting JSON Array node
					JSONArray contentsEnclosed = jsonObj
							.getJSONArray(TAG_DATA);

					JSONArray contents = contentsEnclosed.getJSONArray(0);

					for (int i = 0; i < contents.length(); i++) {

						JSONObject obj = contents.getJSONObject(i);

						String contentId = obj.getString(TAG_FAVOURITE_CONTENT_ID);
						String collectionId = obj.getString(TAG_FAVOURITE_COLLECTION_ID);
						String type = obj.getString(TAG_FAVOURITE_TYPE);
						String title = obj.getString(TAG_FAVOURITE_TITLE);
						String thumbnailPath = obj.getString(TAG_FAVOURITE_THUMBNAIL_PATH);
						String folderName = obj.getString(TAG_FAVOURITE_FOLDER_NAME);

						final String resourcePath = AppService.getAppService().getUrlBuilder().getCompleteRelativeUrl(thumbnailPath);

						CollectionItem favouriteItem = new CollectionItem();
						favouriteItem.setContentId(Integer.parseInt(contentId));
						favouriteItem.setCollectionId(Integer.parseInt(collectionId));
						favouriteItem.setType(type);
						favouriteItem.setTitle(title);
						// The drawable id is the file name taken from the full thumbnail URL.
						favouriteItem.setDrawableId(Hardware.getFileName(resourcePath));
						favouriteItem.setFolderName(folderName);

						favouriteItem.setDrawableImageLink(resourcePath);
						favouriteList.add(favouriteItem);

						myLikesPDFContentList.add(obj);

					}
					g.setfavouriteList(favouriteList);
					g.setmyLikesPDFContentList(myLikesPDFContentList);

					try
					{

						g.setMyfavouriteCount(favouriteList.size());
						TextView tvFavouriteCount = (TextView)view.findViewById(R.id.tvFavouriteCount);
						tvFavouriteCount.setText(String.valueOf(g.getMyfavouriteCount()));

					}
					catch(Exception e){}

					// Reached only when every record has parsed, so the cache holds the last fully
					// parsed response; an offline run rewrites the same cached text.
					Hardware.writeResponseToFile(jsonStr,AppService.getAppService().getUrlBuilder().getFavouriteContetnUrl(Hardware.getuserId(mContext)),mContext);

				}
			}
			catch(Exception e){}

		}
	}

	/**
	 * Asks the server for the user's private folder collection ids; it runs only until one has
	 * been stored in preferences.
	 */
	private class checkPrivateCategory  extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			// Creating service handler class instance
			ServerCommunicator requestHandler = new ServerCommunicator(mContext);

			// making a request to url and getting response
			String jsonStr = null;

			try {
				jsonStr = requestHandler
						.makeServiceCall(
								AppService.getAppService().getUrlBuilder().getCheckPrivateCategoryUrl(AppService.getAppService().getUserId()),
								ServerCommunicator.GET);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			catch(Exception e){}
			// Null here means the request failed or threw; onPostExecute then does nothing.
			if (jsonStr == null) {
				Log.e("RequestHandler", "Couldn't get any data from the url");
				return null;
			}

			return jsonStr;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try
			{
				if(result!=null)
				{

					// Entries equal to -1 are skipped. Every other id is stored and its contents
					// are fetched, so with several ids the last one stored stays in preferences.
					JSONArray contents = IO.dataArray(result,false);

					if(contents.length()>0)
					{
						for (int i = 0; i < contents.length(); i++) {

							int userFolderCollectionId = contents.getInt(i);

							if(userFolderCollectionId!=-1)
							{

								AppPreferences.putBoolean("key_folder_present", true);

								AppPreferences.putString("key_user_folder_collection_id", String.valueOf(userFolderCollectionId));

								new getPrivateCategoryContents().execute(String.valueOf(userFolderCollectionId));
							}

						}

					}
				}
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			catch(Exception e){}
		}
	}

	/**
	 * Fetches the contents of the private folder whose collection id comes as the single argument,
	 * then updates the folder count and prefetches each folder.
	 */
	private class getPrivateCategoryContents extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Creating service handler class instance
			ServerCommunicator requestHandler = new ServerCommunicator(mContext);

			// making a request to url and getting response
			String jsonStr = null;

			try {
				jsonStr = requestHandler
						.makeServiceCall(
								AppService.getAppService().getUrlBuilder().getPrivateCategoryContentsUrl(params[0],AppService.getAppService().getUserId()),
								ServerCommunicator.GET);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			} catch (ClientProtocolException e1) {
				e1.printStackTrace();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			catch(Exception e){}
			if (jsonStr == null) {
				Log.e("RequestHandler", "Couldn't get any data from the url");
				return null;
			}

			return jsonStr;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try
			{
				// A null or unparsable result yields an empty list from getFolderList, so the
				// count drops to 0.
				folderCollectionList.clear();
				folderCollectionList = getFolderList(result);
				g.setMyFolderCount(folderCollectionList.size());
				Log.v("PRIVATE FOLDER LIST NAVIGATION FRAGMENT SIZE-----", String.valueOf(folderCollectionList.size()));
				g.setFolderCollectionList(folderCollectionList);

				TextView tvFolderCount = (TextView)view.findViewById(R.id.tvFolderCount);
				tvFolderCount.setText(String.valueOf(g.getMyFolderCount()));

				// Each folder's content-by-level data is fetched in turn on a separate thread and
				// written to the cache file under its URL.
				new Thread(new Runnable()
				{

					@Override
					public void run() {
						if(folderCollectionList.size()>0)
						{
							for(int i=0;i<folderCollectionList.size();i++)
							{
								JSONObject jsonObj=null;
								try
								{
									jsonObj = new JSONObject(folderCollectionList.get(i));
								} catch (JSONException e)
								{
									e.printStackTrace();
								}
								final String url = AppService.getAppService().getUrlBuilder().getContentByLevelUrl(Content.getId(jsonObj), AppService.getAppService().getUserId());
								try
								{
									String categoryContentDetailsJson = new JsonGetMethod(AppService.getAppService().getApplicationContext()).execute(url).get();
									Hardware.writeResponseToFile(categoryContentDetailsJson,url,mContext);
								} catch (NullPointerException e)
								{
									e.printStackTrace();

								} catch (InterruptedException e)
								{
									e.printStackTrace();
								} 
								catch (ExecutionException e)
								{
									e.printStackTrace();
								}
								catch(Exception e){}
							}	
						}
					}
				}).start();


			}
			catch(Exception e){}
		}
	}




	/**
	 * Keeps only entries whose Type is Collection and whose Status is Active, stored as JSON text
	 * so they can travel as intent string extras. For [Collection/Active, Collection/Inactive,
	 * Pdf/Active] it returns one string. On a JSON error it returns what was collected so far.
	 */
	private ArrayList<String> getFolderList(String jsonStr) {
		ArrayList<String> folderCollectionList = new ArrayList<String>();

		try
		{
			if(jsonStr!=null)
			{
				JSONArray categoryContentDetailsArray = IO.dataArray(jsonStr);

				for (int i = 0; i < categoryContentDetailsArray.length(); i++)
				{

					JSONObject obj = categoryContentDetailsArray.getJSONObject(i);
					String type = Content.getType(obj);

					String status = Content.getStatus(obj);

					if (type.equalsIgnoreCase("Collection") && status.equalsIgnoreCase("Active"))
					{
						folderCollectionList.add(obj.toString());
					}
				}

			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e){}

		return folderCollectionList;
	}
	//============================================================

}
