/*
 * Wraps one SQLiteOpenHelper database at schema version 1, with table and column name constants
 * and thin query, insert, update and delete wrappers over a single held SQLiteDatabase handle.
 * Callers must call open() before query, getDownloadCursor or delete, since those use the handle
 * directly. insert and update instead reopen and then close the handle themselves when it is
 * closed. Every method swallows exceptions, so a failure shows up as a null cursor, a zero count
 * or no effect. The helper creates only the download and notification tables; the version and
 * analytic names are constants only.
 */
package com.tcs.tcsinsights.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Database 
{
	private static final String DATABASE_NAME = "midnight_db";
	public static final String NOTIFICATION_TABLE = "notification_table";
	public static final String DOWNLOAD_TABLE = "download_table";
	public static final String VERSION_TABLE = "version_table";
	
	public static final String KEY_ID = "_id";
	public static final String KEY_CONTENT_ID = "_contentid";
	public static final String KEY_ROOT_CONTENT_ID = "_rootcontentid";
	public static final String KEY_LATEST_CONTENT_ID = "_latestcontentid";
	public static final String KEY_NODE = "_node";
	public static final String KEY_STATE = "_state";
	public static final String KEY_JSON_VALUE = "_jsonvalue";
	public static final String KEY_VERSION = "_version";
	public static final String KEY_DOWNLOAD_PATH = "_downloadPath";
	
	public static final String ANALYTIC_COMMENT_TABLE = "analytic_comment_table";
	public static final String ANALYTIC_FAVOURITE_TABLE = "analytic_favourite_table";
	public static final String ANALYTIC_RATING_TABLE = "analytic_rating_table";
	public static final String ANALYTIC_VIEW_TABLE = "analytic_view_table";
	public static final String ANALYTIC_TIMESPENT_TABLE = "analytic_timespent_table";	
	
	/**
	 * Set only by open(); until then it is null, so query and delete fail inside their catch
	 * blocks and return null or 0.
	 */
	private SQLiteDatabase db;
	private database_helper database_helper;
	Context context;
	
	public Database(Context ctx)
	{
		try
		{
			context = ctx;
			onCreate(context);
		}
		catch(Exception e){}
	}

	public void onCreate(Context ctx) 
	{
		try
		{
			// Version 1 with an empty onUpgrade means that raising this number would not change
			// existing tables.
			database_helper = new database_helper(ctx, DATABASE_NAME, null, 1);
		}
		catch(Exception e){}
	}

	public SQLiteDatabase open() throws SQLiteException 
	{
		try
		{
			// If the helper could not be built, db keeps whatever value it had and that is
			// returned.
			if(database_helper != null)
			{
				try
				{
					db = database_helper.getWritableDatabase();
				}
				catch(Exception e)
				{
					// Falls back to a read-only handle, so later writes through it can fail and be
					// swallowed.
					db = database_helper.getReadableDatabase();
				}
			}
		}
		catch(Exception e){}
		
		return db;
	}

	public void close() 
	{
		try
		{
			db.close();
		}
		catch(Exception e){}
	}
	
	public Cursor getDownloadCursor(String strTableName)
	{
		Cursor cur = null;
		
		try
		{
			// Returns every column and row of whichever table is named, or null on failure.
			cur = db.query(strTableName, null, null, null, null, null, null);
		}
		catch(Exception e){}
		
		return cur;
	}

	public void insert(String table, String nullColumnHack, ContentValues values) 
	{
		try
		{
			// A null db makes isOpen throw; the outer catch prints the trace and nothing is
			// inserted.
			if(db.isOpen())
			{
				db.insert(table, nullColumnHack, values);
				Log.v("INSERT", "inserting");
			}
			else
			{
				try
				{
					Log.v("DATABASE NOT OPENED ______", "DDDDDDDDDDD");
					// This path leaves the handle closed afterwards, so a caller holding an open
					// handle loses it.
					open();
					Log.v("DATABASE NOT OPENED ______AFTER CALLING OPEN", "DDDDDDDDDDD");
					long val = db.insert(table, nullColumnHack, values);
					Log.v("DATABASE NOT OPENED ______AFTER INSERTING VALUE", "DDDDDDDDDDD ---- VALUE" + String.valueOf(val));
					close();
				}
				catch(Exception e)
				{
					Log.v("DATABASE NOT OPENED ______AFTER CALLING OPEN EXCEPTION CAME", "DDDDDDDDDDD");
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void update(String table, ContentValues values, String whereClause, String[] whereArgs) 
	{
		try
		{
			if(db.isOpen())
			{
				// The affected-row count is only logged; callers cannot see whether any row
				// matched.
				int i = db.update(table, values, whereClause, whereArgs);
				Log.v("UPDATED", "UPDATED ---- " + String.valueOf(i));
			}
			else
			{
				try
				{
					Log.v("UPDATED ERROR --- ", "UPDATE------");
					open();
					db.update(table, values, whereClause, whereArgs);
					// As in insert, the handle is closed after this fallback update.
					close();
				}
				catch(Exception e){}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Log.v("UPDATED EXCEPTION", "UPDATED ---- ");
		}
	}

	public Cursor query(String strTableName, String[] strColumn, String strOtherColumnARG, String[] strCondition, String strGroupBy, String strHaving, String strOrderBy) 
	{
		Cursor cur = null;
		
		try
		{
			// Returns null on failure, so callers that iterate the cursor without a check throw
			// and rely on their own catch.
			cur = db.query(strTableName, strColumn, strOtherColumnARG, strCondition, strGroupBy, strHaving, strOrderBy);
		}
		catch(Exception e){}
		
		return cur;
		
	}
	
	public int delete(String strTableName, String strCondition, String[] strConditionArg) 
	{
		int val = 0;
		
		try
		{
			// A failure also returns 0, which cannot be told apart from no matching rows.
			val = db.delete(strTableName, strCondition, strConditionArg);
		}
		catch(Exception e){}
		
		return val;
	}

	private class database_helper extends SQLiteOpenHelper 
	{
		/**
		 * Every column except the autoincrement _id is NOT NULL, so a ContentValues missing one of
		 * them makes SQLite reject the row and insert returns -1.
		 */
		private static final String CREATE_NOTIFICATION_TABLE = "CREATE TABLE "+ NOTIFICATION_TABLE + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
																KEY_CONTENT_ID + " TEXT NOT NULL, " +
																KEY_VERSION + " TEXT NOT NULL, " + 
																KEY_JSON_VALUE + " TEXT NOT NULL);";
		
		private static final String CREATE_DOWNLOAD_TABLE = "CREATE TABLE "+ DOWNLOAD_TABLE + " ( " + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + 
				KEY_CONTENT_ID + " TEXT NOT NULL, " +
				KEY_ROOT_CONTENT_ID + " TEXT NOT NULL, " + 
				KEY_VERSION + " TEXT NOT NULL, " +
				KEY_DOWNLOAD_PATH + " TEXT NOT NULL, " + 
				KEY_JSON_VALUE + " TEXT NOT NULL);";
		
		public database_helper(Context context, String dbName, SQLiteDatabase.CursorFactory factory, int dbVersion) 
		{
			super(context, dbName, factory, dbVersion);
		}

		@Override
		public void onCreate(SQLiteDatabase db) 
		{
			try
			{
				// Runs only when the database file is first created; if the first statement
				// throws, the notification table is never created and the error is hidden.
				db.execSQL(CREATE_DOWNLOAD_TABLE);
				db.execSQL(CREATE_NOTIFICATION_TABLE);
			}
			catch(Exception e){}
		}

		/**
		 * No migration is done, so schema changes need a version bump plus code here.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
		}
	}
}
