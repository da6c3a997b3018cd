/*
 * Process-wide singleton that holds the application Context and one instance each of the shared
 * services: URL builder, authentication, preferences, configuration, downloads, database,
 * notifications, analytics. It forwards calls to them. initializeService must run once before any
 * use. finalizeService clears the instance, after which initializeService may run again. Most
 * methods reach their service through getAppService(), not this, so after finalizeService they
 * dereference null and throw NullPointerException. setConfigs, the industry methods,
 * pushAnalyticsInQueue and the analytics DB methods use this object's own fields instead.
 */
package com.tcs.tcsinsights.app;

import android.content.Context;
import android.util.Log;

import com.tcs.tcsinsights.analytics.Analytics;
import com.tcs.tcsinsights.db.DatabaseManager;
import com.tcs.tcsinsights.db.OfflineAnalyticsDBHelper;
import com.tcs.tcsinsights.downloadmanager.DownloadManager;
import com.tcs.tcsinsights.io.Device;
import com.tcs.tcsinsights.model.Industry;
import com.tcs.tcsinsights.net.UrlBuilder;
import com.tcs.tcsinsights.net.security.AuthenticationManager;
import com.tcs.tcsinsights.net.security.AuthenticationManagerListner;
import com.tcs.tcsinsights.notification.Notifications;
import com.tcs.tcsinsights.ui.configuration.ConfigurationManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppService {

	/**
	 * Set only by initializeService and cleared only by finalizeService; every getAppService()
	 * call returns it.
	 */
	private static AppService appService = null;
	private Context applicationContext = null;

	/* Common Services */
	private UrlBuilder urlBuilder = null;
	private AuthenticationManager authenticationManager = null;
	private AppPreferences tcsPreferences = null;
	private ConfigurationManager configMgr = null;
	private DownloadManager downloadManager = null;
	private DatabaseManager databaseManager = null;
	private Notifications notifications=null;


	private Analytics analytics = null;
	private OfflineAnalyticsDBHelper analyticsDBHelper = null;
	
	private Device device=null;
	/**
	 * Builds every service eagerly. Only DatabaseManager and OfflineAnalyticsDBHelper receive the
	 * context at construction; the others get a context later through method arguments or
	 * getApplicationContext().
	 */
	private AppService(Context appContext) {

		applicationContext = appContext;
		urlBuilder = new UrlBuilder();
		authenticationManager = new AuthenticationManager();
		tcsPreferences = new AppPreferences();
		downloadManager = new DownloadManager();
		configMgr = new ConfigurationManager();
		databaseManager = new DatabaseManager(applicationContext);
		notifications=new Notifications();
		analytics = new Analytics();
		analyticsDBHelper = new OfflineAnalyticsDBHelper(applicationContext);
	}

	public static void initializeService(Context initContext)
			throws InstantiationException {

		// A second call while an instance exists throws InstantiationException, so startup code
		// must call this exactly once per finalize cycle.
		if (appService != null) {
			throw new InstantiationException("Re-init is not supported");
		}
		appService = new AppService(initContext);
	}

	public void finalizeService() {
		try {
			if (appService != null) {
				// The static reference is cleared before the helper is closed. This instance keeps
				// its own fields, so the close still reaches its helper. System.gc() is only a
				// request to the runtime.
				appService = null;
				analyticsDBHelper.close();
			}
			System.gc();
		} catch (Exception e) {
		}
	}

	public synchronized static AppService getAppService() throws NullPointerException {
		try {
			// The NullPointerException thrown here is caught by the enclosing catch, so this
			// method never throws. It returns null when uninitialized, and the caller fails on its
			// own dereference.
			if (null == appService) {
				Log.v(" ","");
				throw new NullPointerException("AppService not initilized");
			}
		} catch (Exception e) {
		}
		return appService;
	}

	public Context getApplicationContext() {
		// Reads the context of the current singleton, not of this object.
		return getAppService().applicationContext;
	}

	/**
	 * The host setters and getters only delegate to the shared UrlBuilder.
	 */
	public void setAPIHost(String host) {
		getAppService().getUrlBuilder().setAPIHost(host);
	}

	public String getAPIHost() {
		return getAppService().getUrlBuilder().getAPIHost();
	}
	
	public void setResourceHost(String host) {
		getAppService().getUrlBuilder().setResourceHost(host);
	}

	public String getResourceHost() {
		return getAppService().getUrlBuilder().getResourceHost();
	}
	

	public UrlBuilder getUrlBuilder() {
		return getAppService().urlBuilder;
	}

	public boolean isAuthenticated(Context currentActivity) {
		return getAppService().authenticationManager
				.isAuthenticated(currentActivity);
	}

	public void authorize(Context currentActivity,
			AuthenticationManagerListner authenticationMgrListener) {
		getAppService().authenticationManager.authorize(currentActivity,
				authenticationMgrListener);
	}
	
	public void handleUserAuthentication(String user,String security,Context currentActivity,
			AuthenticationManagerListner authenticationMgrListener) {
		getAppService().authenticationManager.handleUserAuthentication(user,security,
				currentActivity, authenticationMgrListener);
	}

	public String getAccessToken() {
		// Passes the stored application context to AppPreferences, so the token comes back as ""
		// when none has been saved.
		return getAppService().tcsPreferences.getAccessToken(getAppService()
				.getApplicationContext());
	}

	/**
	 * Returns a ready request body of the form "grant_type=refresh_token&refresh_token=" followed
	 * by the stored token.
	 */
	public String getRefreshAccessTokenParam() {
		return getAppService().tcsPreferences
				.getRefreshAccessTokenParam(getAppService()
						.getApplicationContext());
	}
	
	public ConfigurationManager getConfigMgr() {
		return getAppService().configMgr;
	}
	
	public String getUserId() {
		return getAppService().tcsPreferences
				.getUserId(getAppService().getApplicationContext());
	}
	
	public String getUserIdOld() {
		return getAppService().tcsPreferences
				.getUserIdOld(getAppService().getApplicationContext());
	}
	
	
	public String getUserName() {
		return getAppService().tcsPreferences.getUserName(getAppService()
				.getApplicationContext());
	}
	
	public String getUserFirstName() {
		return getAppService().tcsPreferences.getUserFirstName(getAppService()
				.getApplicationContext());
	}
	
	public String getUserEmailId() {
		return getAppService().tcsPreferences.getUserEmailId(getAppService()
				.getApplicationContext());
	}
	
	public String getSelectedIndustryId() {
		return getAppService().tcsPreferences.getSelectedIndustryId(getAppService()
				.getApplicationContext());
	}
	
	public String getSelectedIndustryName() {
		return getAppService().tcsPreferences.getSelectedIndustryName(getAppService()
				.getApplicationContext());
	}
	
	public DownloadManager getDownloadManager() {
		return getAppService().downloadManager;
	}
	
	public void setConfigs(JSONArray jsonArray){
		// Uses this object's configMgr field directly, unlike the getters above that go through
		// getAppService().
		configMgr.setConfigs(jsonArray);
	}
	
	public void setSelectedIndustryIndex(int index){
		configMgr.setSelectedIndustryIndex(index);
	}
	
	public Industry getIndustryAtSelectedIndex(){
		return configMgr.getIndustryAtSelectedIndex();
	}
	
	public JSONArray getIndustries(){
		return configMgr.getIndustries();
	}

	public DatabaseManager getDatabaseManager() {
		return getAppService().databaseManager;
	}
	
	public void insertNotification(String json,String contentId,String version) {
		// Notifications are written to and deleted from DatabaseManager, while getNotifications
		// below reads from the Notifications object and getNotificationsAtDB reads the database.
		getAppService().getDatabaseManager().insertNotification(json,contentId,version);
	}
	
	private Notifications getNotification() {
		return getAppService().notifications;
	}
	
	public ArrayList<JSONObject> getNotificationsAtDB() {
		return getAppService().getDatabaseManager().getNotifications();
	}
	
	public ArrayList<JSONObject> getNotifications() {
		return getAppService().getNotification().getNotifications();
	}
	
	public void deleteNotification(String contentId) {
		getAppService().getDatabaseManager().deleteNotification(contentId);
	}
	
	
	/**
	 * Forwards all five arguments, in the same order, to DatabaseManager.insertDownload.
	 */
	public void insertDownload(String value,String key,String version,String downloadPath,String rootContentId){
	
		getAppService().getDatabaseManager().insertDownload(value, key, version, downloadPath, rootContentId);
		
	}
	
	public void deleteDownload(String key){
		getAppService().getDatabaseManager().deleteDownload(key);
	}
	
	public void pushAnalyticsInQueue(Object entry) {
		// Entries go to the in-memory Analytics queue; the offline analytics database is reached
		// separately through getAnalyticsDBHelper.
		analytics.pushAnalyticsInQueue(entry);
	}

	public OfflineAnalyticsDBHelper getAnalyticsDBHelper() {
		return analyticsDBHelper;
	}

	public void closeAnalyticsDB() {
		// The null check lets this run alongside finalizeService, which also closes the same
		// helper.
		if (analyticsDBHelper != null) {
			analyticsDBHelper.close();
		}
	}	
	
	public String getDeviceId(){
		// Builds a new Device on every call and overwrites the device field with it.
		device = new Device();
		return device.getDeviceId();
	}

	public Industry getIndustryAtIndex(int position) {
	return configMgr.getIndustryAtIndex(position);
		
	}
	
	public String getMainFolderName(){
		// Relative path with a dot before the package name: package "com.example.app" gives
		// "Android/data/.com.example.app".
		return "Android/data/."+getApplicationContext().getPackageName();
		
	}

}
