/*
 * Reads user session values from the app's default SharedPreferences, and stores and reads any
 * string or boolean entry there. The instance getters use a Context passed in by the caller. The
 * static helpers get the application context from the AppService singleton, so they need
 * AppService.initializeService to have run. Every method catches any exception: getters then
 * return null (getBoolean returns true) and writes are silently dropped.
 */
package com.tcs.tcsinsights.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class AppPreferences {

	

	/**
	 * Gets the refresh token request parameter used in OAuth
	 */
	public String getRefreshAccessTokenParam(Context cont) {
		String refreshTokenStr = null;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(cont);
			refreshTokenStr = prefs.getString(AppKeys.KEY_REFRESH_TOKEN, "");
			// The stored token is appended as-is, with no URL encoding: a stored "abc" gives
			// "grant_type=refresh_token&refresh_token=abc". With no stored token the result ends
			// in "refresh_token=", and null is returned only if the lookup throws.
			refreshTokenStr = "grant_type=refresh_token&refresh_token="
					+ refreshTokenStr;
		} catch (Exception e) {
			
		}
		return refreshTokenStr;
	}
	
	/**
	 * Gets the access token used in OAuth
	 */
	public String getAccessToken(Context cont) {
		String accessTokenStr = null;
		try {

			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(cont);
			// A missing key yields "" rather than null, so callers check for emptiness, not null.
			accessTokenStr = prefs.getString(AppKeys.KEY_ACCESS_TOKEN, "");
		} catch (Exception e) {
			
		}
		return accessTokenStr;
	}
	
	

	/**
	 * Gets the user Id
	 */
	public String getUserId(Context cont) {
		String userId = null;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(cont);
			userId = prefs.getString(AppKeys.KEY_USER_ID, "");
		} catch (Exception e) {
			
		}
		return userId;
	}
	
	
	/**
	 * Gets the old user Id
	 */
	public String getUserIdOld(Context cont) {
		String userIdOld = null;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(cont);
			// Unlike the other getters, the default here is null, so an absent old id can be told
			// apart from a stored empty one.
			userIdOld = prefs.getString(AppKeys.KEY_USER_ID_OLD, null);
		} catch (Exception e) {
			
		}
		return userIdOld;
	}

	
	/**
	 * Gets the user Name
	 */
	public String getUserName(Context cont) {
		String userName =null;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(cont);
			// The two names are joined with one space even when either is missing. First name "X"
			// with no last name gives "X ", and with neither stored the result is a single space.
			userName = prefs.getString(AppKeys.KEY_USER_FIRST_NAME, "") + " "+prefs.getString(AppKeys.KEY_USER_Last_NAME, "");
		} catch (Exception e) {
			
		}
		return userName;
	}
	
	
	/**
	 * Gets the user first name
	 */
	public String getUserFirstName(Context cont) {
		String userName = null;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(cont);
			userName = prefs.getString(AppKeys.KEY_USER_FIRST_NAME, "");
		} catch (Exception e) {
			
		}
		return userName;
	}
	
	/**
	 * Gets the user email id
	 */
	public String getUserEmailId(Context cont) {
		String userName = null;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(cont);
			userName = prefs.getString(AppKeys.KEY_USER_NAME, "");
		} catch (Exception e) {
			
		}
		return userName;
	}

	/**
	 * Gets the selected industry Id
	 */
	public String getSelectedIndustryId(Context cont) {
		String selectedIndustryId = null;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(cont);
			selectedIndustryId = prefs.getString(AppKeys.KEY_SELECTED_INDUSTRY_ID, "");
		} catch (Exception e) {
			
		}
		return selectedIndustryId;
	}
	
	/**
	 * Same lookup as getSelectedIndustryId, with the name key; "" when nothing is stored.
	 */
	public String getSelectedIndustryName(Context cont) {
		String selectedIndustryName = null;
		try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(cont);
			selectedIndustryName = prefs.getString(AppKeys.KEY_SELECTED_INDUSTRY_NAME, "");
		} catch (Exception e) {
			
		}
		return selectedIndustryName;
	}


	public static void putString(String key,String value){
		try {
			Context context=AppService.getAppService().getApplicationContext();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString(key,value);
					// commit() writes synchronously before returning. A failure, including an
					// uninitialized AppService, leaves the value unstored with no signal to the
					// caller.
					editor.commit();
		} catch (Exception e) {
			
		}
	}

	public static String getString(String key) {
		String data=null;
		try {
			Context context=AppService.getAppService().getApplicationContext();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The default is null here, unlike the "" used by the instance getters.
			data=prefs.getString(key, null);
		} catch (Exception e) {
			
		}
		return data;
	}
	public static void putBoolean(String keyToSearch,Boolean boolValue) {

		
		
		try {
			Context context=AppService.getAppService().getApplicationContext();
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
					SharedPreferences.Editor editor = prefs.edit();
					// boolValue is unboxed here, so a null Boolean throws, is caught, and nothing
					// is stored.
					editor.putBoolean(keyToSearch, boolValue);
					editor.commit();
		} catch (Exception e) {
			
		}
	}
	public static boolean getBoolean(String keyToSearch){
		// true is returned both for a missing key and when the lookup throws, so a stored true
		// can't be told apart from absence.
		boolean value=true;
try{
		Context context=AppService.getAppService().getApplicationContext();
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		 value=prefs.getBoolean(keyToSearch, true);	
	}
	catch (Exception e) {
		
	}
		return value;
	
}
}
