/*
 * Shows the user's liked items and opens one in a PDF viewer or a content screen when it is
 * tapped. onCreateView fills the list from the copies held in Globals. Tapping an item sets
 * isListUpdate, so the next onResume starts RetrieveFeedTask. The task reads a cached reply stored
 * under the favourites URL; it fetches from the server when there is no cache or the network is
 * up, and otherwise reuses the cache. onPostExecute parses the reply into CollectionItem objects
 * and raw JSON objects, stores both in Globals, rewrites the cache and refreshes the adapter.
 */
package com.tcs.tcsinsights.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.adapters.FavouriteAdapter;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.model.CollectionItem;
import com.tcs.tcsinsights.model.Globals;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.UrlBuilder;
import com.tcs.tcsinsights.ui.ContentActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyLikes extends Fragment {
	
	ArrayList<CollectionItem> favouriteList;
	private ListView list;
	private FavouriteAdapter adapter;
	private Globals global;
	
	/**
	 * Defaults to 1, the position gotoTab gives this screen.
	 */
	private int tabIndex = 1;
	private Boolean isOldResponse	= 	true;	
	/**
	 * Stays false until an item is opened, so the first onResume shows only the list from Globals,
	 * with no server call.
	 */
	private boolean isListUpdate = false;
	private static final String TAG_FAVOURITE_CONTENT_ID 		=  "ContentId";
	private static final String TAG_FAVOURITE_COLLECTION_ID 	=  "CollectionId";
	private static final String TAG_FAVOURITE_TYPE 				=  "Type";
	private static final String TAG_FAVOURITE_TITLE 			=  "Title";
	private static final String TAG_FAVOURITE_TYPE_ID		    =  "TypeId";
	private static final String TAG_FAVOURITE_THUMBNAIL_PATH	=  "ThumbnailPath";
	private static final String TAG_FAVOURITE_FOLDER_NAME		=  "CollectionName";
	private static final String TAG_DATA						=  "data";
	ArrayList<JSONObject> myLikesPDFContentList;
	Context context;
	

	public MyLikes() {}
	
	public MyLikes(Context context)
	{
		this.context = context;
	
	}
    
    public void setTabIndex(int tabIndex){
    	this.tabIndex = tabIndex;
    }

	@Override
	public void onAttach(Activity activity) {
		// The system recreates the fragment through the no-arg constructor, which sets no context.
		if (activity != null)
			context = activity;
		super.onAttach(activity);
	}

    @Override
	public void onResume() {
		global 		=   Globals.getInstance();			
		if(isListUpdate){
			new RetrieveFeedTask().execute();
		}
		super.onResume();
	}

	@Override
	public  View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle bundle){
		
		View mylikes = inflater.inflate(R.layout.mylikes_frag, container, false);
		
		try{
			list	= (ListView)mylikes.findViewById(R.id.lvMyFavourite);//get the list view.
			global = Globals.getInstance();
			favouriteList = global.getfavouriteList();
			myLikesPDFContentList = global.getmyLikesPDFContentList();

  			adapter = new FavouriteAdapter(context, favouriteList, isOldResponse);			
			list.setAdapter(adapter);			
			
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{			
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3)
				{
					try{
						// Opening an item marks the list stale, so returning to this screen
						// refreshes it through onResume.
						isListUpdate = true;
						Intent intent	=	null;
						
						// A type of "pdf", in any case, opens MuPDFActivity; every other type
						// opens ContentActivity.
						if(favouriteList.get(position).getType().equalsIgnoreCase("pdf"))
							intent = new Intent(context, MuPDFActivity.class);
						else
							intent = new Intent(context, ContentActivity.class);
												
						intent.putExtra("key_id", String.valueOf(favouriteList.get(position).getContentId()));
						intent.putExtra("key_collection_id", String.valueOf(favouriteList.get(position).getCollectionId()));
						// The raw JSON of every liked item, not just the tapped one, is sent as
						// strings under "key". This local list hides the ListView field of the
						// same name.
						ArrayList<String> list =  new ArrayList<String>();
						
						for (int i = 0; i < myLikesPDFContentList.size(); i++) { 
						    list.add((myLikesPDFContentList.get(i)).toString());
						}
						
						intent.putStringArrayListExtra("key", list);
						intent.putExtra("key_type", favouriteList.get(position).getType());
						
						intent.setAction(Intent.ACTION_VIEW);		
						
						startActivity(intent);
					}catch(Exception ex){
						
					}		
				}
				
			});
			
		}catch (Exception ex){
			
		}
		return mylikes;
	}
	
	class RetrieveFeedTask extends AsyncTask<Void, Void, String> {

	    private Exception exception;
	    private ProgressDialog pDialog;
	    private String oldResponse	=	null;

	    /**
	     * Shows a cancelable progress dialog on the UI thread; onPostExecute dismisses it.
	     */
	    protected void onPreExecute() {
			super.onPreExecute();		
			try{
				pDialog = new ProgressDialog(context);
				pDialog.setMessage("Please wait...");
				pDialog.setCancelable(true);				
				pDialog.show();
			}catch(Exception e){
				
			} 
		}

	    protected String doInBackground(Void... urls) {
	    	String jsonStr = null;
	    	
	    	try{
				ServerCommunicator serverCom	= new ServerCommunicator(context);
				
				UrlBuilder urlBuilder= AppService.getAppService().getUrlBuilder();
				String url = urlBuilder.getFavouriteContetnUrl(Hardware.getuserId(context));
				// The cache is keyed by the favourites URL built from the user id, and
				// onPostExecute writes it under the same URL.
				oldResponse = Hardware.getResponseFromFile(url,AppService.getAppService().getApplicationContext());
					
				// Fetch fresh data when nothing is cached or the network is up, otherwise use the cached response
				if(oldResponse == null)
				{	
						try {
							jsonStr = serverCom.makeServiceCall(url, ServerCommunicator.GET);	
						} catch (Exception e) {
							// A failed server call leaves jsonStr null even when a cached reply
							// exists, so onPostExecute keeps the old list.
							e.getMessage();
						}
				}else{
					
					boolean isConnected = NetUtils.isNetworkConnected(AppService.getAppService().getApplicationContext());
					if(isConnected)
					{
						try {
							jsonStr = serverCom.makeServiceCall(url, ServerCommunicator.GET);	
						} catch (Exception e) {
							e.getMessage();
						}
					}else
					{
						jsonStr = oldResponse;
					}
				}			
	    	}catch(Exception ex){
	    		
	    	}
	    	
			return jsonStr;
	    }

	    protected void onPostExecute(String jsonStr) {
	    	try{

	    		
	    		// A null result leaves both lists as they were. Otherwise favouriteList becomes a
	    		// new list, which is filled and handed to the adapter.
	    		if (jsonStr != null) {
	    	
				favouriteList = new ArrayList<CollectionItem>();
				myLikesPDFContentList.clear();
				JSONObject jsonObj 					= 	new JSONObject(jsonStr);
	            // The reply holds a "data" array whose first element is itself the array of liked
	            // items.
	            JSONArray jArray 					= 	jsonObj.getJSONArray(TAG_DATA);
	            JSONArray favourites 				= 	jArray.getJSONArray(0);
				for (int i = 0; i < favourites.length(); i++) {
					JSONObject favourite		 	= 	favourites.getJSONObject(i);	
					String contentId 				= 	favourite.getString(TAG_FAVOURITE_CONTENT_ID);
					String collectionId 			= 	favourite.getString(TAG_FAVOURITE_COLLECTION_ID);
					String type 					= 	favourite.getString(TAG_FAVOURITE_TYPE);
					String title					= 	favourite.getString(TAG_FAVOURITE_TITLE);
					String thumbnailPath			=	favourite.getString(TAG_FAVOURITE_THUMBNAIL_PATH);
					String folderName				=	favourite.getString(TAG_FAVOURITE_FOLDER_NAME);
					
					// The thumbnail path becomes a full link. The file name that
					// Hardware.getFileName takes from it serves as the drawable id.
					String resourcePath				= 	AppService.getAppService().getUrlBuilder().getCompleteRelativeUrl(thumbnailPath);					
					
					CollectionItem favouriteItem 	= 	new CollectionItem();
					// Ids arrive as strings and are parsed to int. A parse failure or a missing
					// key jumps to the catch before Globals, the cache file or the adapter are
					// updated.
					favouriteItem.setContentId(Integer.parseInt(contentId));
					favouriteItem.setCollectionId(Integer.parseInt(collectionId));
					favouriteItem.setType(type);
					favouriteItem.setTitle(title);
					favouriteItem.setDrawableId(Hardware.getFileName(resourcePath));
					favouriteItem.setFolderName(folderName);
					favouriteItem.setDrawableImageLink(resourcePath);

					favouriteList.add(favouriteItem);
					// Keeps each raw object in the same order as favouriteList; the click handler
					// sends these to the viewer.
					myLikesPDFContentList.add(favourite);
				}
				global.setfavouriteList(favouriteList); 
				global.setmyLikesPDFContentList(myLikesPDFContentList);
				
				// Saves the reply, fresh or cached, under the favourites URL so that an offline
				// run can reuse it.
				Hardware.writeResponseToFile(jsonStr, AppService.getAppService().getUrlBuilder().getFavouriteContetnUrl(Hardware.getuserId(context)),context);
				favouriteList = global.getfavouriteList();				
				System.out.println("onResume myliskes---" + favouriteList.size());
				
				adapter.updateList(favouriteList); 
				
				// Records the count in Globals.
				global.setMyfavouriteCount(favouriteList.size());
	    	}
	    }catch(Exception e){}
	    // Closed whatever the reply was.
	    try{
	    	// Sits in its own try, so a parsing failure above still reaches the dismiss.
	    	if (pDialog.isShowing())
	    		pDialog.dismiss();
	    }catch(Exception e){}
	  }
	    
}
}
