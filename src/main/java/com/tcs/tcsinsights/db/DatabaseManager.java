/*
 * Stores downloaded content and notifications as JSON text in Database's tables, keyed by content
 * id and, for downloads, root content id. Each public method opens the shared Database, runs its
 * query or write and closes it. The presence and version helpers also open and close, so callers
 * such as insertNotification and insertDownload run them before their own open(). Version strings
 * are parsed as integers to decide whether a notification is stored. Errors are swallowed and turn
 * into empty lists, empty strings or default booleans.
 */
package com.tcs.tcsinsights.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.model.ManageDataItem;
import com.tcs.tcsinsights.net.UrlBuilder;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Database Manager that initiates the database and handles insert,delete,getdatafrom database methods
 * for the notification and download tables
 * 
 */
public class DatabaseManager {
	
	/**
	 * One Database, and so one SQLiteDatabase handle, serves every method here; nested calls that
	 * close it force Database's reopen-and-close fallback.
	 */
	private Database database = null;
	
	public DatabaseManager(Context ctx)
	{
		database = new Database(ctx);
	}
	
	/**
	 * Get all the notifications from the database
	 */
	public ArrayList<JSONObject> getNotifications()
	{
		ArrayList<JSONObject> notificationList = new ArrayList<JSONObject>();
		
		try 
		{
			database.open();
			
			// If open failed the cursor is null, moveToNext throws, and the outer catch returns
			// the list as built so far.
			Cursor cur = database.query(Database.NOTIFICATION_TABLE, null, null, null, null, null, null);
			
			while(cur.moveToNext()) 
			{				
				int index = cur.getColumnIndex(Database.KEY_JSON_VALUE);
				String strJson = cur.getString(index);				
				UrlBuilder builder = AppService.getAppService().getUrlBuilder();	
				
				if(strJson != null)
				{
					try
					{
						JSONObject jobj = new JSONObject(strJson);
						// A row whose JSON fails to parse is skipped; the other rows are still
						// returned.
						notificationList.add(jobj);
					} 
					catch (JSONException e) 
					{					
						e.printStackTrace();
					}
					catch(Exception e) {}					
				} 
				else 
					Log.e("RequestHandler", "Couldn't get any data from the url");
			}
			
			cur.close();
			database.close();
		} 
		catch (Exception e) 
		{
		}
		
		return notificationList;
	}
	
	/**
	 * Insert Notification to the notification table in the database
	 * @param strJsonValue
	 * @param strContentId
	 * @param strVersion
	 */
	public void insertNotification(String strJsonValue, String strContentId, String strVersion)
	{
		try
		{
			ContentValues values = new ContentValues();
			values.put(Database.KEY_JSON_VALUE, strJsonValue);
			values.put(Database.KEY_CONTENT_ID, strContentId);
			values.put(Database.KEY_VERSION, strVersion);
			
			// Checked before open() because isEntryPresent closes the database when it finishes.
			boolean isNotificationAlreadyPresent = isNotificationPresent(strContentId);
			
			database.open();
			
			if(isNotificationAlreadyPresent)
			{
				try
				{
					JSONObject jObj = new JSONObject(strJsonValue);
					String nVersion = Content.getVersion(jObj);
					// Reads the version from the download table by root content id, not from the
					// notification table, and closes the database, so the update below goes
					// through Database's reopen-and-close branch.
					String oVersion = getNotificationVersion(strContentId);
					
					// Empty versions count as 0: new "3" against old "" gives 3 > 0, so the row is
					// updated; a non-numeric version throws and nothing is written.
					if(nVersion.length() == 0)
						nVersion = "0";
					
					if(oVersion.length() == 0)
						oVersion = "0";
					
					int iVersion = Integer.parseInt(nVersion);
					int iOldVersion = Integer.parseInt(oVersion);
					
					if(iVersion > iOldVersion)
						database.update(Database.NOTIFICATION_TABLE, values, Database.KEY_CONTENT_ID + "=?", new String[]{String.valueOf(strContentId)});
				}
				catch(Exception e)
				{
					
				}			
			}
			else
			{
				// The new content id is looked up as a root content id in the download table.
				boolean isDownloaded = isNotificationPresentInDownload(strContentId);
				String strOldVersion = "";			
				
				if(isDownloaded)
				{
					try
					{
						DatabaseManager manager = AppService.getAppService().getDatabaseManager();
						strOldVersion = manager.getNotificationVersion(strContentId);
					}
					catch(Exception e){e.printStackTrace();}				
					
					// New "5" against a downloaded "4" inserts the notification; "4" against "4"
					// does not. An empty old version makes parseInt throw, so the outer catch
					// skips both the insert and the close.
					int iVersion = Integer.parseInt(strVersion);
					int iOldVersion = Integer.parseInt(strOldVersion);
					
					if(iVersion > iOldVersion)
						database.insert(Database.NOTIFICATION_TABLE, null, values);				
				}
				else
				{
					database.insert(Database.NOTIFICATION_TABLE, null, values);
				}				
			}
			
			database.close();
		}
		
		catch (Exception e)
		{
			
		}		
	}
	
	
	/**
	 * If notification is present in notification table
	 * @param strContentId
	 */
	public boolean isNotificationPresent(String strContentId)
	{
		boolean flag = false;
		
		try
		{
			// isEntryPresent reports true on any failure, so a failed lookup counts as present.
			flag = isEntryPresent(strContentId, Database.NOTIFICATION_TABLE, Database.KEY_CONTENT_ID);
		}
		catch(Exception e){}		
		
		return flag;
	}
	
	/**
	 * Returns true if an entry with certain condition present in the Database
	 * (also true when the lookup fails)
	 * @param strContentId
	 * @param strTableName
	 * @param strConditionColumn
	 */
	private boolean isEntryPresent(String strContentId, String strTableName, String strConditionColumn)
	{
		try
		{
			database.open();				
			// Counts rows whose given column equals the bound id.
			Cursor cur = database.query(strTableName, null, strConditionColumn + " = ?", new String[]{strContentId}, null, null, null);
			int count = cur.getCount();
			cur.close();
			database.close();			
			
			if(count == 0)
				return false;
			else
				return true;
		}
		catch(Exception e) 
		{
			// Treating a failed lookup as present steers callers to their update branch instead of
			// inserting.
			return true;
		}
	}
	
	/**
	 * Gets the Downloaded content items from the database
	 * @return ArrayList containing the manage data items
	 */
	public ArrayList<ManageDataItem> getDownloadedContent()
	{
		ArrayList<ManageDataItem> collection = new ArrayList<ManageDataItem>();
		
		try 
		{
			database.open();
			
			Cursor cur = database.query(Database.DOWNLOAD_TABLE, null, null, null, null, null, null);
			
			while(cur.moveToNext()) 
			{				
				int index = cur.getColumnIndex(Database.KEY_JSON_VALUE);
				String strJson = cur.getString(index);
				
				UrlBuilder builder = AppService.getAppService().getUrlBuilder();	
				
				if(strJson != null)
				{
					try
					{
						JSONObject contentObj = new JSONObject(strJson);
						
						String strTitle = Content.getTitle(contentObj);						
						String strDescription = Content.getDescription(contentObj);
						String strContentId = Content.getId(contentObj);
						
						// Falls back to the other id field when the JSON has no value from getId.
						if (strContentId == null) 
							strContentId = Content.getContentId(contentObj);
						
						String strType = Content.getType(contentObj);
						
						String strContentThumbnailPath = Content.getContentThumbnailPath(contentObj);
						
						if (strContentThumbnailPath == null) 
							strContentThumbnailPath = Content.getCollectionThumbnailPath(contentObj);
						
						builder.getCompleteRelativeUrl(strContentThumbnailPath);
						
						ManageDataItem item = new ManageDataItem();												
						
						// A per-id query runs while the outer cursor is still open; the path
						// itself is read from the outer cursor's current row, and this cursor is
						// only advanced and closed.
						Cursor downLoadCur = database.query(Database.DOWNLOAD_TABLE, null, Database.KEY_CONTENT_ID+ " = ?", new String[]{strContentId}, null, null, null);
						
						if(downLoadCur != null)
						{
							downLoadCur.moveToNext();
							
							int indx = cur.getColumnIndex(Database.KEY_DOWNLOAD_PATH);
							String downLoadPath = cur.getString(indx);
							
							item.setContentDownloadPath(downLoadPath);
							
							downLoadCur.close();
						}
						
						item.setTitle(strTitle);
						item.setContentId(strContentId);
						item.setDescription(strDescription);
						item.setType(strType);
						item.setChecked(false);							
						item.setDrawablePath(strContentThumbnailPath);	
						
						collection.add(item);
					}
					catch(Exception e){
						// A row that fails to parse or build is dropped and the rest are kept.
						e.getMessage();
					}										
				}
			}
		}
		catch (Exception e) 
		{
		}
		
		return collection;
	}
	
	/**
	 * Gets the version of the downloaded content using the content id
	 * @param strContentId
	 */
	public String getDownloadVersion(String strContentId)
	{
		String strVersion = "";
		
		try
		{
			database.open();
			
			// With no matching row, moveToFirst leaves the cursor empty, getString throws, and the
			// method returns "".
			Cursor cur = database.query(Database.DOWNLOAD_TABLE, new String[]{Database.KEY_VERSION}, Database.KEY_CONTENT_ID + " = ?", new String[]{strContentId}, null, null, null);
			Log.v("NOTIFICATION PRESENT IN DOWNLOAD GETTING DOWNLOAD", "TRUE");
			cur.moveToFirst();
			strVersion = cur.getString(0);
			
			cur.close();
			database.close();
		}
		catch(Exception e)
		{
			Log.v("NOTIFICATION PRESENT IN DOWNLOAD GETTING DOWNLOAD", e.getMessage());
		}
		
		return strVersion;
	}
	
	/**
	 * Get the version of the notification using the root content id
	 * @param strRootContentId
	 */
	public String getNotificationVersion(String strRootContentId)
	{
		String strVersion = "";
		
		try
		{
			database.open();
			
			// Returns the version of the first download row whose root content id matches, or ""
			// when there is none.
			Cursor cur = database.query(Database.DOWNLOAD_TABLE, new String[]{Database.KEY_VERSION}, Database.KEY_ROOT_CONTENT_ID + " = ?", new String[]{strRootContentId}, null, null, null);
			Log.v("NOTIFICATION PRESENT IN DOWNLOAD GETTING DOWNLOAD", "TRUE");
			cur.moveToFirst();
			strVersion = cur.getString(0);
			
			cur.close();
			database.close();
		}
		catch(Exception e)
		{
			Log.v("NOTIFICATION PRESENT IN DOWNLOAD GETTING DOWNLOAD", e.getMessage());
		}
		
		return strVersion;
	}
	
	/**
	 * Insert Downloaded Content to the database
	 * @param strJsonValue
	 * @param strContentId
	 * @param strVersion
	 * @param strDownloadPath
	 * @param strRootContentId
	 */
	public void insertDownload(String strJsonValue, String strContentId, String strVersion, String strDownloadPath, String strRootContentId)
	{
		try
		{
			boolean flag = false;
			
			// strRootContentId must not be null. An empty root id falls back to the content-id
			// lookup, and the update below then matches on the content id too.
			if(strRootContentId.length() > 0)
				flag = isDownloadPresentOnRootContentId(strRootContentId);
			else
				flag = isDownloadPresent(strContentId);
			
			// The presence check above has already opened and closed the database, so the handle
			// is reopened here for the write.
			database.open();
			
			ContentValues values = new ContentValues();
			values.put(Database.KEY_JSON_VALUE, strJsonValue);
			values.put(Database.KEY_CONTENT_ID, strContentId);
			values.put(Database.KEY_ROOT_CONTENT_ID, strRootContentId);
			values.put(Database.KEY_VERSION, strVersion);
			values.put(Database.KEY_DOWNLOAD_PATH, strDownloadPath);
			
			// The update matches on the same column the presence check used: for root "" and
			// content "42" it updates rows where _contentid = 42.
			if(!flag)
				database.insert(Database.DOWNLOAD_TABLE, null, values);
			else
				database.update(Database.DOWNLOAD_TABLE, values, (strRootContentId.length() > 0 ? Database.KEY_ROOT_CONTENT_ID : Database.KEY_CONTENT_ID) + "=?",
						new String[]{strRootContentId.length() > 0 ? strRootContentId : strContentId});
			
			database.close();
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * If download is present on the content id
	 * @param strContentId
	 */
	public boolean isDownloadPresent(String strContentId)
	{
		boolean flag = false;
		
		try
		{
			flag = isEntryPresent(strContentId, Database.DOWNLOAD_TABLE, Database.KEY_CONTENT_ID);
		}
		catch(Exception e){}		
		
		return flag;
	}
	
	/**
	 * Check if download is present on the root content id
	 * @param strRootContentId
	 */
	public boolean isDownloadPresentOnRootContentId(String strRootContentId)
	{
		boolean flag = false;
		
		try
		{
			flag = isEntryPresent(strRootContentId, Database.DOWNLOAD_TABLE, Database.KEY_ROOT_CONTENT_ID);
		}
		catch(Exception e){}		
		
		return flag;
	}
	
	/**
	 * If notification is present in download table 
	 * @param strRootContentId
	 */
	public boolean isNotificationPresentInDownload(String strRootContentId)
	{
		boolean flag = false;
		
		try
		{
			// Runs the same query as isDownloadPresentOnRootContentId.
			flag = isEntryPresent(strRootContentId, Database.DOWNLOAD_TABLE, Database.KEY_ROOT_CONTENT_ID);
		}
		catch(Exception e){}
		
		return flag;
	}
	
	/**
	 * Delete notification from notification table using the contentId
	 * @param strContentId
	 */
	public void deleteNotification(String strContentId)
	{
		try
		{			
			database.open();
			// Removes every notification row with this content id; a null id becomes the text
			// "null" through String.valueOf.
			database.delete(Database.NOTIFICATION_TABLE, Database.KEY_CONTENT_ID + "=?", new String[]{String.valueOf(strContentId)});
			database.close();
			
			return;
		}
		catch(SQLiteException e){}
		catch(Exception e){}
	}
	
	/**
	 * Delete download from download table
	 * @param strContentId
	 */
	public void deleteDownload(String strContentId)
	{
		try
		{
			database.open();
			// Only the download rows matching this content id are deleted; rows grouped under a
			// root content id are not touched unless their content id matches.
			database.delete(Database.DOWNLOAD_TABLE, Database.KEY_CONTENT_ID + "=?", new String[]{String.valueOf(strContentId)});
			database.close();
			
			return;
		}
		catch(SQLiteException e){}
		catch(Exception e){}
	}
}
