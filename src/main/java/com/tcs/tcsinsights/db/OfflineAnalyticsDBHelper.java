/*
 * Keeps analytics events offline in a SQLite file. Seven tables with the same shape (an
 * autoincrement RecordId and a text Node) each collect one kind of content event. A LastToken
 * table holds a device token, a text list of RecordIds for each event table, a trial count and a
 * response flag. Callers add events with insertNode, test and read tables with the check and get
 * methods, and delete rows either all at once or by a comma-separated RecordId list. Readers
 * address columns by position, so the column order in onCreate is part of the contract, and most
 * methods swallow their exceptions and return false, 0 or an empty list.
 */
package com.tcs.tcsinsights.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.tcs.tcsinsights.analytics.OfflineAnalyticsEntry;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class OfflineAnalyticsDBHelper extends SQLiteOpenHelper 
{
	/**
	 * SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file; raising it
	 * makes the next open call onUpgrade instead of onCreate.
	 */
	private static final String DATABASE_NAME = "OfflineAnalytics.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * The table names are public because callers pass them as the table argument of insertNode,
	 * checkNodeRecordCount, getNodeValueFromTable and deleteRowsFromTable.
	 */
	public static final  String TBL_CONTENT_VIEW ="ContentView";
	public static final  String TBL_CONTENT_FAVOURITE  ="ContentFavorite";
	public static final  String TBL_CONTENT_TIME_SPENT  ="ContentTimeSpent";
	public static final  String TBL_CONTENT_CLICKED   ="ContentClick";
	public static final  String TBL_CONTENT_COMMENT   ="ContentComment";
	public static final  String TBL_CONTENT_RATING   ="ContentRating";
	public static final  String TBL_CONTENT_EMAIL   ="ContentEmail";
	public static final  String TBL_LAST_TOKEN   ="LastToken";
	
	public static final String DEBUG_TAG ="DataBase";
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		try
		{
			// AUTOINCREMENT keeps SQLite from reusing a RecordId even after deletes, so an id once
			// listed never comes to name a later row.
			String tblViewEvent = "CREATE TABLE "+TBL_CONTENT_VIEW+"(RecordId INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE  DEFAULT 1, "
					+ "Node VARCHAR);";
			db.execSQL(tblViewEvent);

			String tblFavouriteEvent ="CREATE TABLE "+TBL_CONTENT_FAVOURITE+"(RecordId INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE  DEFAULT 1, "
					+ "Node VARCHAR);";
			db.execSQL(tblFavouriteEvent);

			String tblTimeSpentEvent ="CREATE TABLE "+TBL_CONTENT_TIME_SPENT+"(RecordId INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE  DEFAULT 1, "
					+ "Node VARCHAR);";
			db.execSQL(tblTimeSpentEvent);

			String tblClickEvent ="CREATE TABLE "+TBL_CONTENT_CLICKED+"(RecordId INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE  DEFAULT 1, "
					+ "Node VARCHAR);";
			db.execSQL(tblClickEvent);

			String tblCommentEvent ="CREATE TABLE "+TBL_CONTENT_COMMENT+"(RecordId INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE  DEFAULT 1, "
					+ "Node VARCHAR);";
			db.execSQL(tblCommentEvent);

			String tblRatingEvent ="CREATE TABLE "+TBL_CONTENT_RATING+"(RecordId INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE  DEFAULT 1, "
					+ "Node VARCHAR);";
			db.execSQL(tblRatingEvent);

			String tblEmailEvent ="CREATE TABLE "+TBL_CONTENT_EMAIL+"(RecordId INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE  DEFAULT 1, "
					+ "Node VARCHAR);";
			db.execSQL(tblEmailEvent);

			// Readers use column positions: DeviceToken 0, the seven RowIds columns 1 to 7 in this
			// order, TotalTrials 8 and Response 9. DeviceToken is the primary key, so one token
			// can be stored only once.
			String tblLastToken ="CREATE TABLE "+TBL_LAST_TOKEN+"(DeviceToken VARCHAR PRIMARY KEY  NOT NULL , "
					+ "ContentViewRowIds VARCHAR, "
					+ "ContentFavoriteRowIds VARCHAR,  "
					+ "ContentTimeSpentRowIds VARCHAR,  "
					+ "ContentClickRowIds VARCHAR, "
					+ "ContentCommentRowIds VARCHAR, "
					+ "ContentRatingRowIds VARCHAR, "
					+ "ContentEmailRowIds VARCHAR, "
					+ "TotalTrials VARCHAR, "
					+ "Response BOOL);";
			db.execSQL(tblLastToken);
		}
		catch(Exception e)
		{
		}
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try
		{
			db.execSQL("DROP TABLE IF EXISTS event");
			onCreate(db);
		}
		catch(Exception e)
		{
		}
	}
	public OfflineAnalyticsDBHelper(Context context) 
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	/**
	 * insertOrThrow raises SQLException instead of returning -1, so false here means the insert
	 * failed, for example because the table name is unknown. Other exceptions are caught and the
	 * result stays true. Each insert is followed by a full read of the table in
	 * showCubesOnConsole.
	 */
	public boolean insertNode(String nodeValue , String tableName)
	{
		boolean isSuccess = true;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("Node", nodeValue);
			db.insertOrThrow(tableName, null, values);
			showCubesOnConsole(tableName);
		}
		catch (SQLException e) 
		{
			isSuccess = false;
		}
		catch(Exception e)
		{
		}
		return isSuccess;
	}
	/**
	 * Adds a row with only DeviceToken set, so the other columns start as NULL. A token that is
	 * already stored violates the primary key, and the caught SQLException makes the result false.
	 */
	public boolean insertIntoLastToken( String token )
	{
		boolean status = true;
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			String query = "INSERT into "+TBL_LAST_TOKEN+" (DeviceToken) VALUES (?)" ;
			db.execSQL(query, new String[]{token});
		}
		catch (SQLException e) 
		{
			status = false;
		}
		catch(Exception e)
		{
		}
		return status;
	}
	/**
	 * The UPDATE has no WHERE clause, so every LastToken row gets rowValues. columnName goes into
	 * the SQL text as is; it must name an existing column, or the SQLException makes the result
	 * false. Afterwards the helper is closed, and the next get call reopens the database.
	 */
	public boolean updateLastToken(String rowValues , String columnName)
	{
		boolean status = true;
		try 
		{
			SQLiteDatabase db = this.getWritableDatabase();
			String query = "UPDATE "+TBL_LAST_TOKEN+" SET "+columnName+" = ?";
			db.execSQL(query, new String[]{rowValues});	
			this.close();
		} 
		catch (SQLException e)
		{
			status = false;
		}	
		catch (Exception e)
		{
		}	
		return status;
	}
	/**
	 * The flag becomes true on the first row and stays true, so the result means the table has at
	 * least one row. An unknown table throws inside the try and gives false.
	 */
	public boolean checkNodeRecordCount( String tblName)
	{
		boolean isSuccess = false;
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(tblName, null, null, null, null, null, null);
			while(cursor.moveToNext())
			{
				isSuccess = true;
			}
			cursor.close();
		}
		catch(Exception e)
		{
		}
		return isSuccess;
	}
	public boolean checkTokenRecordCount()
	{
		boolean isSuccess = false;
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TBL_LAST_TOKEN, null, null, null, null, null, null);
			while(cursor.moveToNext())
			{
				isSuccess = true;
			}
			cursor.close();
		}
		catch(Exception e)
		{
		}
		return isSuccess;
	}
	/**
	 * Sums COUNT(*) over the seven event tables and leaves LastToken out. For example, 3
	 * ContentView rows and 2 ContentClick rows, with the rest empty, give 5. total is set only
	 * after all seven counts succeed, so any failure returns 0. Opening the database sits outside
	 * the try, so a failure there propagates.
	 */
	public long getTotalRecordCountFromAllTable()
	{  
	    long total = 0L;
		SQLiteDatabase db = this.getReadableDatabase();
		try
		{
		    SQLiteStatement stmt;
	 
		    // To get total view records
		    stmt = db.compileStatement( String.format("SELECT COUNT(*) FROM %s",  TBL_CONTENT_VIEW ));
		    long count_view = stmt.simpleQueryForLong();
		 
		    // To get total click records
		    stmt = db.compileStatement( String.format("SELECT COUNT(*) FROM %s",   TBL_CONTENT_CLICKED ));
		    long count_click = stmt.simpleQueryForLong();
		    
		    // To get total comment records
		    stmt = db.compileStatement( String.format("SELECT COUNT(*) FROM %s",   TBL_CONTENT_COMMENT ));
		    long count_comment = stmt.simpleQueryForLong();
		    
		    // To get total rating records
		    stmt = db.compileStatement( String.format("SELECT COUNT(*) FROM %s",   TBL_CONTENT_RATING ));
		    long count_rating = stmt.simpleQueryForLong();
		    
		    // To get total email records
		    stmt = db.compileStatement( String.format("SELECT COUNT(*) FROM %s",  TBL_CONTENT_EMAIL ));
		    long count_email = stmt.simpleQueryForLong();
		    
		    //To get total favorite records
		    stmt = db.compileStatement( String.format("SELECT COUNT(*) FROM %s",   TBL_CONTENT_FAVOURITE ));
		    long count_favo = stmt.simpleQueryForLong();
		    
		    //To get total time spend records
		    stmt = db.compileStatement( String.format("SELECT COUNT(*) FROM %s",   TBL_CONTENT_TIME_SPENT ));
		    long count_spend = stmt.simpleQueryForLong();
		    
		    total = count_view+count_click+count_comment+count_rating+count_email+count_favo+count_spend;
			db.close();
		 
		}
		catch (SQLException e)
		{
		}
		catch(Exception ee)
		{
		}
	    return total;
	}
	/**
	 * Column 0 gives RecordId and column 1 gives Node, which matches the two-column event tables.
	 * The list is empty for an empty table or on any error.
	 */
	public ArrayList<OfflineAnalyticsEntry> getNodeValueFromTable( String tblName )
	{
		ArrayList<OfflineAnalyticsEntry> nodeEntryList = new ArrayList<OfflineAnalyticsEntry>();
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(tblName, null, null, null, null, null, null);
			while(cursor.moveToNext())
			{
				OfflineAnalyticsEntry offlineEntry = new OfflineAnalyticsEntry();
				offlineEntry.setRecordId(cursor.getInt(0));
				offlineEntry.setNodeValue(cursor.getString(1));
				nodeEntryList.add(offlineEntry);
			}
			cursor.close();
		}
		catch(Exception e)
		{
		}
		return nodeEntryList;
	}
	/**
	 * Builds one entry per LastToken row, with only DeviceToken (column 0) filled in.
	 */
	public ArrayList<OfflineAnalyticsEntry> getLastToken( )
	{
		ArrayList<OfflineAnalyticsEntry> list = new ArrayList<OfflineAnalyticsEntry>();
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TBL_LAST_TOKEN, null, null, null, null, null, null);
			while(cursor.moveToNext())
			{
				OfflineAnalyticsEntry offlineEntry = new OfflineAnalyticsEntry();
				offlineEntry.setLastToken(cursor.getString(0));
				list.add(offlineEntry);
			}
			cursor.close();
		}
		catch(Exception e)
		{
		}
		return list;
	}
	/**
	 * Copies positions 1 to 7 of each row into the entry. NULL columns, such as those left by
	 * insertIntoLastToken, come back as null strings.
	 */
	public ArrayList<OfflineAnalyticsEntry> getRowIdsFromLastToken()
	{
		ArrayList<OfflineAnalyticsEntry> list = new ArrayList<OfflineAnalyticsEntry>();
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TBL_LAST_TOKEN, null, null, null, null, null, null);
			while(cursor.moveToNext())
			{
				OfflineAnalyticsEntry offlineEntry = new OfflineAnalyticsEntry();
				offlineEntry.setContentViewRowIds(cursor.getString(1));
				offlineEntry.setContentFavoriteRowIds(cursor.getString(2));
				offlineEntry.setContentTimeSpentRowIds(cursor.getString(3));
				offlineEntry.setContentClickRowIds(cursor.getString(4));
				offlineEntry.setContentCommentRowIds(cursor.getString(5));
				offlineEntry.setContentRatingRowIds(cursor.getString(6));
				offlineEntry.setContentEmailRowIds(cursor.getString(7));
				list.add(offlineEntry);
			}
			cursor.close();
		}
		catch(Exception e)
		{
		}
		return list;
	}
	/**
	 * Reports the TotalTrials of the last row the cursor visits, or an entry with nothing set when
	 * the table is empty. It returns null only if the query fails before the entry is created. The
	 * helper is closed afterwards.
	 */
	public OfflineAnalyticsEntry getTotalTrials()
	{
		OfflineAnalyticsEntry offlineEntry= null;
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(TBL_LAST_TOKEN, null, null, null, null, null, null);
			offlineEntry = new OfflineAnalyticsEntry();
			while(cursor.moveToNext())
			{
				// TotalTrials is the ninth column (index 8)
				offlineEntry.setTotalTrials(cursor.getString(8));
			}
			cursor.close();
			this.close();
		}
		catch(Exception e)
		{
		}
		return offlineEntry;
	}
	/**
	 * Removes every row. Because of AUTOINCREMENT, new RecordIds keep counting up from the old
	 * highest.
	 */
	public void deleteRowsFromTable(String tblname)
	{
		try
		{
			SQLiteDatabase db = this.getWritableDatabase();
			String query = "DELETE FROM "+tblname;
			db.execSQL(query);
		}
		catch (SQLException e) 
		{
		}
		catch (Exception e) 
		{
		}
	}
	/**
	 * rowIdsList is comma-separated: '4,9' deletes RecordId 4 and then 9 in two delete calls.
	 * StringTokenizer skips empty pieces, so '4,,9' does the same. A null list deletes nothing.
	 */
	public void deleteRowsFromTable(String tblname, String rowIdsList)
	{
		try 
		{
			SQLiteDatabase db = this.getWritableDatabase();
			if( rowIdsList != null)
			{
				StringTokenizer st = new StringTokenizer(rowIdsList,",");
		    	while(st.hasMoreTokens())
		    	{
		    		String val =st.nextToken();
		    		db.delete(tblname, "RecordId = ?", new String[] { val });
		    	}
			}
		}
		catch(Exception e)
		{
		}
	}
	/**
	 * Reads every row of tblName into text that starts with the table name and has one line per
	 * row.
	 */
	public void showCubesOnConsole(String tblName)
	{
		try
		{
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.query(tblName, null, null, null, null, null, null);
			StringBuilder strBldr = new StringBuilder( tblName + "   Saved events are:\n");
			while(cursor.moveToNext())
			{
				int id				= cursor.getInt(0);
				String nodeValue 	= cursor.getString(1);
				strBldr.append(id).append("--");
				strBldr.append(nodeValue).append("--");
				strBldr.append(nodeValue).append("\n");
			}
			cursor.close();
		}
		catch(Exception e)
		{
		}
	}
}
