/*
 * Runs a search using the query, mode and optional collection id from the intent extras, and lists
 * the results newest first. GetSearchItemList is given the handler; the handler takes the raw JSON
 * from the message's "search_string" entry, keeps Active items, orders them by modified date
 * descending and shows them through SearchAdapter. Searching again from the box or the icon starts
 * a fresh SearchActivity in device-search mode and finishes this one. statListener is passed to
 * the adapter so it can write favourite and download counts into rows.
 */
package com.tcs.tcsinsights.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.adapters.SearchAdapter;
import com.tcs.tcsinsights.app.AppKeys;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.listeners.StatisticsListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.net.asynctask.GetSearchItemList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
@SuppressWarnings("deprecation")
public class SearchActivity extends Activity {

	ProgressBar pbProgress;
	ListView lvSearch;
	/**
	 * Results in display order, rebuilt from dateList after sorting.
	 */
	ArrayList<JSONObject> searchList=new ArrayList<JSONObject>();
	ArrayList<Date> dateList=new ArrayList<Date>();
	/**
	 * Maps each parsed modified date back to its item, so the sorted dates can be turned back into
	 * items.
	 */
	HashMap<Date, JSONObject> map=new HashMap<Date, JSONObject>();
	private TextView tvNoSearchResult;
	private StatisticsListener statListener;
	private View mView;
	private String mFavCount;
	private String mDownloadCount;
	
	/**
	 * Created while the activity is constructed on the main thread, so it is bound to the main
	 * looper and handleMessage runs there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			pbProgress.setVisibility(View.GONE);
			lvSearch.setVisibility(View.VISIBLE);
			String jsonStr = msg.getData().getString("search_string");
			// The pattern has a colon between date and time, which is why the T is replaced below:
			// yyyy-MM-ddTHH:mm:ss.SSS becomes yyyy-MM-dd:HH:mm:ss.SSS.
			SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd:HH:mm:ss.SSS");
			Date date=null;
			try {
				JSONArray contents = IO.dataArray(jsonStr);
				for (int i = 0; i < contents.length(); i++) {
					JSONObject itemObj = (JSONObject)contents.get(i);
					new Content(itemObj);
					try {
						if(Content.getStatus(itemObj).equalsIgnoreCase("Active")){
							String modifiedDate = Content.getModifiedDate(itemObj);
							// Any T in the timestamp becomes a colon to fit the formatter pattern. A
							// parse error or a missing field skips this item; the rest are still
							// read.
							modifiedDate = modifiedDate.replace("T", ":");
							date = formatter.parse(modifiedDate);
							dateList.add(date);
							map.put(date, itemObj);
						}
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
			try {
				// Newest results first
				Collections.sort(dateList, Collections.reverseOrder());
				for(int i=0;i<dateList.size();i++){
					// Walks the dates newest first and looks up each one's item.
					searchList.add(map.get(dateList.get(i)));
				}
				// The handler already runs on the UI thread, so this runnable executes at once.
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							// No active item with a parsable date shows the no-result text instead
							// of the list.
							if(searchList.size()==0){
								tvNoSearchResult.setVisibility(View.VISIBLE);
								lvSearch.setVisibility(View.GONE);
							}
							else
							{
								tvNoSearchResult.setVisibility(View.GONE);
								lvSearch.setVisibility(View.VISIBLE);
								SearchAdapter adapSearch = new SearchAdapter(SearchActivity.this,searchList,statListener);
								lvSearch.setAdapter(adapSearch);
							}
						} catch (Exception e) {
						}
					}
				});
		}catch(Exception e){
		}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			Bundle bundle = getIntent().getExtras();
			final String searchQuery = bundle.getString("search_query");
			// getInt returns 0 when the extra is missing.
			final int searchMode = bundle.getInt("search_mode");
			final String collectionId = bundle.getString("key_collection_id");
			setContentView(R.layout.search);
			getActionBar().hide();
			final EditText etSearch = (EditText)findViewById(R.id.etSearch);
			etSearch.setText(searchQuery);
			etSearch.setCursorVisible(false);
			
			final ImageView imgSearch=(ImageView)findViewById(R.id.imgSearch);
			imgSearch.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					try{
						// A new search relaunches this activity with the edited text in
						// device-search mode and finishes the current one, so results never mix.
						Intent goToSearchIntent = new Intent(SearchActivity.this,SearchActivity.class);
						goToSearchIntent.putExtra("search_query", etSearch.getText().toString());
						goToSearchIntent.putExtra("search_mode", AppKeys.KEY_MODE_DEVICE_SEARCH);
						goToSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					    startActivity(goToSearchIntent);
					    finish();
					}catch(Exception e){
					}
				}

			});
			
			etSearch.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					 // Only the keyboard's search action is consumed (true); other actions return
					 // false and keep their default handling.
					 if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						 try{
							 Intent goToSearchIntent = new Intent(SearchActivity.this,SearchActivity.class);
							 goToSearchIntent.putExtra("search_query", etSearch.getText().toString());
							 goToSearchIntent.putExtra("search_mode", AppKeys.KEY_MODE_DEVICE_SEARCH);
							 goToSearchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						     startActivity(goToSearchIntent);
						     finish();
						 }catch(Exception e){
						 }
						 return true;
					    }
						return false;
				}
			});
			
			tvNoSearchResult=(TextView)findViewById(R.id.tvNoSearchResult);
			ImageView imgBack=(ImageView)findViewById(R.id.imgBack);
			imgBack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
						SearchActivity.this.finish();
					}
			});		
			
			final ImageView imgMenu=(ImageView)findViewById(R.id.imgMenu);
			imgMenu.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SearchActivity.this, MyAccountActivity.class);
					startActivity(intent);
				}
			});
			
			lvSearch =(ListView)findViewById(R.id.lvSearch);
			// The list is hidden and progress shown until the handler receives results.
			lvSearch.setVisibility(View.GONE);
			pbProgress =(ProgressBar)findViewById(R.id.pbProgress);
			pbProgress.setVisibility(View.VISIBLE);
			statListener = new StatisticsListener() {
				
				@Override
				public void onStaticsDownloadSuccess(View view, String favCount,
						String downloadCount) {
					// Counts are written on the UI thread into the row view passed to the
					// listener; the runnable reads this call's own values, not the shared fields.
					mView = view;
					mFavCount = favCount;
					mDownloadCount = downloadCount;
					
					runOnUiThread(new Runnable() {
						public void run() {
							TextView tv = (TextView)view.findViewById(R.id.tvNumFavourite);
							tv.setText(favCount);
							tv.invalidate();
							
							tv = (TextView)view.findViewById(R.id.tvNumDownloads);
							tv.setText(downloadCount);
							tv.invalidate();
						}
					});
				}
				
				@Override
				public void onStaticsDownloadFailed(View view) {
					
				}
			};
			//Loading the list view
			if(searchMode==AppKeys.KEY_MODE_DEVICE_SEARCH)
			{
				new GetSearchItemList(searchMode, null, searchQuery, handler).execute();
			}
			else
			{
				new GetSearchItemList(searchMode, collectionId, searchQuery, handler).execute();
			}
			
		}catch(Exception e){
		}
	}
	}
