/*
 * Shared constants: string keys for values kept in the app's default SharedPreferences
 * (AppPreferences reads several of them) or handed between components, and small int codes for
 * drawer modes, results, search modes and fixed ids. The constants are grouped only by position,
 * and int values repeat across groups, so a bare int doesn't show which group it came from.
 */
package com.tcs.tcsinsights.app;

public class AppKeys {

	/**
	 * Drawer modes take the three distinct values 0, 1 and 2.
	 */
	public static final int MODE_DRAWER_OPEN = 0;
	public static final int MODE_DRAWER_CLOSED = 1;
	public static final int MODE_DRAWER_OTHER = 2;
	
	public static final String KEY_MODE="mode";
	public static final String KEY_CALL_FROM_MYFOLDER ="call_from_my_folder";
	public static final String KEY_TYPE="key_type";
	public static final String KEY_ID="key_id";
	public static final String KEY_JSON_CONTENT = "ContentJSON";
	public static final String KEY_FOLDER_LIST = "key_folder_list";
	public static final String KEY_FOLDER_PRESENT = "key_folder_present";
	public static final String KEY_SHOW_COLLECTION = "key_show_collection";
	public static final String KEY_COLLECTION_ID = "key_collection_id";
	public static final String KEY_COLLECTION_NAME = "key_collection_name";
	public static final String KEY_NAVIGATION_GROUP_CLICKED = "key_navigation_group_clicked";
	public static final String KEY_GROUP_CHILDRENS_LIST = "key_group_children_list";
	public static final String KEY_SELECTED_CHILDRENS_LIST = "key_selected_children_list";
	public static final String KEY_LICENSE_ACCEPTED = "license_accepted";
	/**
	 * AppPreferences reads these two keys to build the access token and the refresh-token request
	 * body.
	 */
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_REFRESH_TOKEN ="refresh_token";
	public static final String KEY_REMEMBER_ME = "key_remember_me";
	public static final String KEY_USER_ID ="user_id";
	public static final String KEY_USER_ID_OLD = "user_id_old";
	/**
	 * The value under this key is what AppPreferences.getUserEmailId returns, while getUserName
	 * joins the first- and last-name keys instead.
	 */
	public static final String KEY_USER_NAME ="user_name";
	public static final String KEY_USER_FIRST_NAME ="user_first_name";
	public static final String KEY_USER_Last_NAME ="user_last_name";
	public static final String KEY_SELECTED_INDUSTRY_ID ="selected_industry_id";
	public static final String KEY_SELECTED_INDUSTRY_NAME ="selected_industry_name";
	public static final String KEY_USER_FOLDER_COLLECTION_ID="key_user_folder_collection_id";
	
	//error codes
	public static final int KEY_SUCCESS = 0;
	/**
	 * KEY_SUCCESS and KEY_FAILED use 0 and 1, the same ints as the resource-position, search-mode
	 * and MODE_OLD/MODE_NEW constants below.
	 */
	public static final int KEY_FAILED = 1;
	public static final int KEY_RESOURCE_FROM_TOP = 0;
	public static final int KEY_RESOURCE_FROM_MIDDLE = 1;
	public static final int KEY_MODE_DEVICE_SEARCH = 0;
	public static final int KEY_MODE_CONTENT_SEARCH = 1;
	public static final String KEY_SEARCH_QUERY="search_query";
	public static final String KEY_SEARCH_MODE="search_mode";
	/**
	 * Fixed numeric ids; KEY_SHARECHANELID and KEY_PURPOSEID both hold 13, so a comparison against
	 * one also matches the other.
	 */
	public static final int KEY_POSTED_VIA = 4;
	public static final int KEY_SHARECHANELID =13;
	public static final int KEY_CONTAINER_ID = 5;
	public static final int KEY_SOURCEID = 15;
	public static final int KEY_PURPOSEID = 13;
	public static final int MODE_OLD = 0;
	public static final int MODE_NEW = 1;
}
