/*
 * Shows the user's private folders and lets them pick one to receive the content passed in the
 * "ContentJSON" extra. If preferences already hold a folder root id, the folders are loaded at
 * once. Otherwise the server is first asked for that root id, and a -1 reply sends the user to
 * CreatePrivateFolderActivity in first-time mode instead. The reply is filtered to active
 * collections and fills a single-choice list; the choice is tracked both in selectedItem and in a
 * per-folder Boolean map handed to the adapter. Confirming posts a mapping of the chosen folder
 * and the content, and a long press deletes a folder.
 */
package com.tcs.tcsinsights.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.adapters.PersonalFolderListAdapter;
import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.io.IO;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.net.ServerCommunicator;
import com.tcs.tcsinsights.net.asynctask.DeletePrivateCollection;
import com.tcs.tcsinsights.net.asynctask.MappingAsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Lets the user add the given content to one of their private folders
@SuppressWarnings("deprecation")
public class PrivatePresentationActivity extends Activity
{
	/**
	 * Content built from the incoming JSON; getMappingJson reads its content id, id and type id.
	 */
	private Content item;
	/**
	 * Parsed incoming content; it stays null if parsing fails, and it is serialized again when the
	 * new-folder screen is opened.
	 */
	private JSONObject jsonObj;
	private LinearLayout llProgressLayout;
	/**
	 * Id of the user's folder root, read from preferences at start (default "0"), replaced by the
	 * checkPrivateCategory reply and passed on to CreatePrivateFolderActivity.
	 */
	private int userFolderCollectionId=0;
	/**
	 * Raw extra string, forwarded unchanged on the first-time path.
	 */
	String contentJson=null;
	/**
	 * Folder last tapped; it is null until a tap, and the add action refuses to run while it is
	 * null.
	 */
	private JSONObject selectedItem=null; 
	/**
	 * Active folders shown in the list, in server order; row positions index into it directly.
	 */
	private ArrayList<JSONObject> folderList=new ArrayList<JSONObject>();
	/**
	 * Checked flag per folder, handed to the adapter; after a tap exactly one entry is true.
	 */
	private HashMap<JSONObject, Boolean> map=new HashMap<JSONObject, Boolean>();
	
	// On activity creation check if user has any private collection or not
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		try
		{
			// Must come before setContentView, or Android rejects the window feature request.
			requestWindowFeature(Window.FEATURE_NO_TITLE); 
			setContentView(R.layout.own_slide_second_time);
			// With no extras, bundle is null and the next line throws; the outer catch swallows it
			// and nothing loads.
			Bundle bundle=getIntent().getExtras();
			contentJson=bundle.getString("ContentJSON");
			String jsonStr=bundle.getString("ContentJSON");
			jsonObj=null;
			try
			{
				// A parse failure leaves jsonObj null, and item is still constructed from that
				// null.
				jsonObj = new JSONObject(jsonStr);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			item=new Content(jsonObj);
			llProgressLayout=(LinearLayout)findViewById(R.id.llProgressLayout);
			// Progress stays visible until setLayoutForPrivateSlideSecondTime hides it, so it also
			// stays if no reply arrives.
			llProgressLayout.setVisibility(View.VISIBLE);
			SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(this);
			// The id is stored as a string; a non-numeric value makes parseInt throw, and the
			// outer catch then stops both tasks from starting.
			userFolderCollectionId=Integer.parseInt(pref.getString("key_user_folder_collection_id","0"));
			// checkPrivateCategory sets this flag once a root id is known, so later openings skip
			// the check call.
			if(pref.getBoolean("key_folder_present",false)==true)
			{
				getPrivateCategoryContents getPvtCatContents=new getPrivateCategoryContents();
				// Passes the stored id string, or null if it is absent, unlike the "0" default
				// used above.
				getPvtCatContents.execute(pref.getString("key_user_folder_collection_id", null));
			}
			else
			{
				new checkPrivateCategory().execute();	
			}	
		}
		catch(Exception e)
		{
		}
	}
	
	// Make list of the active folder collections
	private ArrayList<JSONObject> getFolderList(String jsonStr)
	{
		// Keeps only entries whose type is Collection and whose status is Active
		// (case-insensitive), in reply order. For a reply of [Collection/Active, Content/Active,
		// Collection/Inactive], one entry is kept. A null input gives an empty list. A JSON error
		// part-way through returns the entries added before it.
		ArrayList<JSONObject> folderCollectionList = new ArrayList<JSONObject>();
		try
		{
			if (jsonStr != null)
			{
				JSONArray contents = IO.dataArray(jsonStr);
				
				for (int i = 0; i < contents.length(); i++)
				{
					JSONObject obj = contents.getJSONObject(i);
					String type = Content.getType(obj);
					String status = Content.getStatus(obj);
					if (type.equalsIgnoreCase("Collection")
						&& status.equalsIgnoreCase("Active"))
					{
						folderCollectionList.add(obj);
					}
				}
				return folderCollectionList;
			}
		}
		catch (JSONException e)
		{
			try {
				e.printStackTrace();
			} catch (Exception e2) {
			}
		}
		catch(Exception e)
		{
		}
		return folderCollectionList;
	}
	
	// Update the layout to show user with private collections
	private void setLayoutForPrivateSlideSecondTime(String jsonStr)
	{
		try
		{
			// Progress is hidden even when the fetch returned null.
			if(llProgressLayout!=null)
				llProgressLayout.setVisibility(View.GONE);
			
			// On a null result the previous folderList is kept (empty at first), so the list shows
			// no rows but the buttons are still wired.
			if (jsonStr != null)
			{
				folderList=getFolderList(jsonStr);
			}
			ListView list=(ListView)findViewById(R.id.myList);
			list.setChoiceMode(ListView.CHOICE_MODE_SINGLE); 
			String[] collectionName= new String[folderList.size()];
			for(int i=0;i<folderList.size();i++)
			{
				JSONObject item=folderList.get(i);
				// Every folder starts unchecked, so nothing is selected until a tap.
				map.put(item, false);
				collectionName[i]=Content.getTitle(item);
			}
			
			// The adapter is given folderList and map; the handlers below change these same
			// objects and then call notifyDataSetChanged.
			final PersonalFolderListAdapter adapter=new PersonalFolderListAdapter(PrivatePresentationActivity.this, folderList,map);
			list.setAdapter(adapter);
			
			// call back on every list item touch
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{				
				public void onItemClick(AdapterView<?> arg0,View v, int position, long arg3)
				{		
					try
					{
						selectedItem=null;
						// The position is used directly as an index into folderList, so row order
						// must match that list.
						selectedItem=folderList.get(position);
						ImageView imgFolderName=(ImageView)v.findViewById(R.id.imgFolderName); 
						imgFolderName.setImageDrawable(getResources().getDrawable(R.drawable.icon_checkbox));
						imgFolderName.invalidate();
						// The map is rebuilt so that only the tapped folder is true, matched by
						// reference (==) rather than by content.
						map.clear();
						for(int i=0;i<folderList.size();i++)
						{
							JSONObject objson=folderList.get(i);
							if(selectedItem==objson)
							{
								map.put(objson, true);
							}
							else
							{
								map.put(objson, false);
							}
						}
						adapter.notifyDataSetChanged();
					}
					catch(Exception e)
					{
					}
				}
			});
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
			{				
				public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id)
				{
					// A long press removes the folder from the list before the server replies,
					// whatever the outcome. The reply is handled in onPostExecute, so the screen
					// is not held while DeletePrivateCollection runs. Returning false leaves the
					// long press unconsumed.
					JSONObject obj=folderList.get(position);
					try
					{
						folderList.remove(obj);
						new DeletePrivateCollection(PrivatePresentationActivity.this,Content.getId(obj))
						{
							@Override
							protected void onPostExecute(Boolean dSuccess)
							{
								if(dSuccess)
								{
									Toast.makeText(PrivatePresentationActivity.this,"Deleted successfully", Toast.LENGTH_LONG).show();
								}
							}
						}.execute();
						// Runs straight after execute, so the row disappears before the delete
						// reply arrives.
						adapter.notifyDataSetChanged();
					}
					catch(Exception e)
					{
					}
					return false;
				}
			});
			
			TextView tvAddtoSelectedFolder=(TextView)findViewById(R.id.tvAddToSelectedFolder);
			tvAddtoSelectedFolder.setOnClickListener(new OnClickListener()
			{				
				public void onClick(View v)
				{
					try
					{
						if(selectedItem==null)
						{
							Toast.makeText(PrivatePresentationActivity.this,"Please select any folder or create new", Toast.LENGTH_LONG).show();
						}
						else
						{
							Toast.makeText(PrivatePresentationActivity.this,"Adding to selected folder, Please wait", Toast.LENGTH_LONG).show();
							createMapping();
						}
					}
					catch(Exception e)
					{
					}
				}
			});
			TextView tvClose=(TextView)findViewById(R.id.tvClose);
			tvClose.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					finish();
				}
			});
			Button btnNewFolder=(Button)findViewById(R.id.btnNewFolder);
			btnNewFolder.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v)
				{		
					try
					{
						// Opens the folder creator in second-time mode with the current root id
						// and the content, then finishes this screen so Back skips it.
						Intent intent=new Intent(PrivatePresentationActivity.this,CreatePrivateFolderActivity.class);
						intent.putExtra("launch_mode", CreatePrivateFolderActivity.MODE_SECOND_TIME);
						intent.putExtra("user_folder_collection_id", userFolderCollectionId);
						intent.putExtra("call_from_my_folder", false);
						Bundle b=new Bundle();
						b.putString("ContentJSON", jsonObj.toString());
						intent.putExtras(b);
						startActivity(intent);
						finish();
					}
					catch(Exception e)
					{
					}
				}
			});
		}
		catch(Exception e)
		{
		}
	}
	
	//Create JSON string for creating mapping
	public JSONObject getMappingJson()
	{
		// Builds the mapping body from the chosen folder's id and the content. The content id
		// falls back to item.getId() when getContentId returns null. Callers must have set
		// selectedItem first; createMapping only calls this after that check.
		JSONObject jsonObj=new JSONObject();
				
		String collectionId = Content.getId(selectedItem);
		String contentId = item.getContentId();
		if (contentId == null)
			contentId = item.getId();
		try
		{
			jsonObj.put("ContentTypeId", item.getTypeId());
			jsonObj.put("CollectionId", collectionId);
			jsonObj.put("ContentId", contentId);
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
		}
		return jsonObj;		
	}
	
	// Add the content to selected folder in list if checkbox is checked
	private void createMapping()
	{
		try
		{
			// On success the screen finishes; on failure it stays open so another folder can be
			// picked.
			JSONObject jsonObj=getMappingJson();
			// The result is handled in onPostExecute, so the please-wait toast shows and the
			// screen is not held while MappingAsyncTask runs.
			new MappingAsyncTask(PrivatePresentationActivity.this)
			{
				@Override
				protected void onPostExecute(Boolean mappingSuccess)
				{
					if(mappingSuccess)
					{
						Toast.makeText(PrivatePresentationActivity.this, "Content successfully added", Toast.LENGTH_LONG).show();
						finish();
					}
					else
					{
						Toast.makeText(PrivatePresentationActivity.this, "Failed to create folder", Toast.LENGTH_LONG).show();
					}
				}
			}.execute(jsonObj);
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Asks the server for the user's folder root id. A null reply, which covers any network or
	 * parse exception in doInBackground, makes onPostExecute do nothing, so the progress layout
	 * stays visible.
	 */
	private class checkPrivateCategory extends AsyncTask<Void, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void... params)
		{
			ServerCommunicator requestHandler = new ServerCommunicator(PrivatePresentationActivity.this);
			
			// Making a request to url and getting response
			String jsonStr=null;
			try
			{
				jsonStr = requestHandler.makeServiceCall(AppService.getAppService().getUrlBuilder().getCheckPrivateCategoryUrl(AppService.getAppService().getUserId()), ServerCommunicator.GET);
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				
			}
			
			if (jsonStr == null)
			{
				Log.e("RequestHandler", "Couldn't get any data from the url");
				return null;
			}
			else
				return jsonStr;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				if (result != null)
				{
					// The reply is read as an array of ints, and each element is acted on in turn.
					JSONArray contents = IO.dataArray(result, false);
					for (int i = 0; i < contents.length(); i++)
					{
						userFolderCollectionId = contents.getInt(i);
						// -1 means the user has no folder root yet. The first-time creator gets id
						// 0 and the raw content string, and this screen finishes.
						if(userFolderCollectionId==-1)
						{
							Intent intent = new Intent(PrivatePresentationActivity.this, CreatePrivateFolderActivity.class);
							Bundle b=new Bundle();
							intent.putExtra("launch_mode", CreatePrivateFolderActivity.MODE_FIRST_TIME);
							intent.putExtra("user_folder_collection_id", 0);
							intent.putExtra("call_from_my_folder", false);
							b.putString("ContentJSON", contentJson);
							intent.putExtras(b);
							startActivity(intent);
							finish();
						}
						else
						{
							// Records the flag and id so the next opening goes straight to loading
							// the contents, then loads them now.
							AppPreferences.putBoolean("key_folder_present", true);
							AppPreferences.putString("key_user_folder_collection_id", String.valueOf(userFolderCollectionId));
							getPrivateCategoryContents getPvtCatContents=new getPrivateCategoryContents();
							getPvtCatContents.execute(String.valueOf(userFolderCollectionId));
						}
					} 
				}
			}
			catch(JSONException e)
			{
				try
				{
					e.printStackTrace();
				}
				catch(Exception ex)
				{
					
				}
			}
			catch(Exception e)
			{
			}
		}
	}
	
	/**
	 * Fetches the contents of the root collection whose id string is params[0], then passes the
	 * reply, even when it is null, to setLayoutForPrivateSlideSecondTime.
	 */
	private class getPrivateCategoryContents extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params)
		{
			ServerCommunicator requestHandler = new ServerCommunicator(PrivatePresentationActivity.this);
			String jsonStr=null;
			try
			{
				jsonStr = requestHandler.makeServiceCall(AppService.getAppService().getUrlBuilder().getPrivateCategoryContentsUrl(params[0],AppService.getAppService().getUserId()), ServerCommunicator.GET);
			}
			catch (UnsupportedEncodingException e)
			{	
				e.printStackTrace();
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			catch (Exception e)
			{
				
			}
			if (jsonStr == null)
			{
				Log.e("RequestHandler", "Couldn't get any data from the url");
				return null;
			}
			else
				return jsonStr;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			try
			{
				setLayoutForPrivateSlideSecondTime(result);
			}
			catch(Exception e)
			{
			}
		}
	}
}
