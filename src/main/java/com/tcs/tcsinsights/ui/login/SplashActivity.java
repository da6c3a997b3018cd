/*
 * Chooses the first screen at launch. Without an accepted license, it starts the industry download
 * if online and hands off to LicenseActivity. Otherwise it shows the splash screen and, when a
 * cached industry response exists, opens HomeActivity at once while the cache is parsed and fresh
 * data loads. It then routes by sign-in state. An authenticated, online user is re-authorized,
 * going to Home on success and to Login on failure. Authenticated offline users go Home, and
 * everyone else goes to Login. isHomeActivityVisible keeps showHomeActivity from opening Home
 * twice.
 */
package com.tcs.tcsinsights.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.listeners.IndustryCollectionDetailsListener;
import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.security.AuthenticationManagerListner;
import com.tcs.tcsinsights.thread.GetAllIndustryCategoryContentDetails;
import com.tcs.tcsinsights.thread.IndustryCollectionDetailsThread;
import com.tcs.tcsinsights.ui.HomeActivity;

public class SplashActivity extends Activity implements IndustryCollectionDetailsListener
{
	private LinearLayout llSplashProgressBar; 
	/**
	 * Set only when Home was opened from the cache; showHomeActivity then neither starts Home
	 * again nor finishes this activity.
	 */
	boolean isHomeActivityVisible=false;
	public SplashActivity(){
		// Registered at construction; every download callback in this class is empty.
		AppService.getAppService().getConfigMgr().registerIndustryCollectionDetailsListener(this);
	}
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate (savedInstanceState);
		try{
			// A missing flag reads as false, so a first run goes to the license screen.
			if(PreferenceManager.getDefaultSharedPreferences(this).getBoolean("license_accepted", false)==false){
				if(NetUtils.isNetworkConnected(AppService.getAppService().getApplicationContext())){
					new IndustryCollectionDetailsThread().start();
				}
				Intent intent = new Intent(this,LicenseActivity.class);
	        	startActivity(intent);
	        	// Finishing here keeps Back on the license screen from returning to the splash.
	        	this.finish();
			}else{
				// Fullscreen and no-title are set before setContentView, which fixes the window
				// features.
				getWindow().setFlags (WindowManager.LayoutParams.FLAG_FULLSCREEN,
				                      WindowManager.LayoutParams.FLAG_FULLSCREEN);  
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				setContentView (R.layout.splash);
				Hardware.makeDirectoriesOnSDCard();
		         
		         llSplashProgressBar=(LinearLayout)findViewById(R.id.llSplashProgressBar);
		         // The cache is looked up by the industry collection URL; null means no earlier
		         // response was saved.
		         final String oldResponse = Hardware.getResponseFromFile(AppService.getAppService().getUrlBuilder().getIndustryCollectionDetailsUrl(), AppService.getAppService().getApplicationContext());

		         // A cached response lets the home screen open at once while fresh data loads
		         if (oldResponse != null) 
		         {
		        	 isHomeActivityVisible=true;
			        Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
			       
			        intent.addCategory(Intent.CATEGORY_LAUNCHER);
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        // NEW_TASK with CLEAR_TASK makes Home the only activity in a fresh task.
			        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			        startActivity(intent);
				        if(NetUtils.isNetworkConnected(AppService.getAppService().getApplicationContext())){
					        Log.v("INDUSTRY THREAD","EXECUTING");
					        new IndustryCollectionDetailsThread().start();
				        }
				        // The cached JSON is parsed on its own thread so onCreate returns without
				        // waiting for it.
				        new Thread(new Runnable() { public void run() { IndustryCollectionDetailsThread.parseIndustryCollectionJson(oldResponse, 0); } }).start();
		         } else
		         new IndustryCollectionDetailsThread().start();
		         
			        if(AppService.getAppService().isAuthenticated(getApplicationContext())){
			        	if(NetUtils.isNetworkConnected(getApplicationContext())){
			        		AppService.getAppService().authorize(getApplicationContext(), new AuthenticationManagerListner(){
			        		    @Override
			        		    public void onUserAuthenticationSuccess(String message)
			        		    {
			        		    	// runOnUiThread keeps the view change on the UI thread
			        		    	// whichever thread delivers the callback.
			        		    	runOnUiThread(new Runnable(){
				        				public void run(){
				        					llSplashProgressBar.setVisibility(View.GONE);
				        				}
				        			});	        		    	
			        		    	Log.v("SUCCESS","SHOW HOME ACTIVITY");
					        		// When Home was already opened from the cache, this call does
					        		// nothing.
					        		showHomeActivity();
			        		    }
	 
			        		    @Override
			        		    public void onUserAuthenticationFail(String message)
			        		    {
			        		    	runOnUiThread(new Runnable(){
				        				public void run(){
				        					llSplashProgressBar.setVisibility(View.GONE);
				        				}
				        			});
			        		    	// The refused session is dropped as sign-out does, so Login sends the typed password.
			        		    	PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
			        		    			.putString("user_id_old", AppService.getAppService().getUserId())
			        		    			.remove("access_token").remove("refresh_token").remove("user_id").commit();
					        		showLoginActivity();
			        		    }
			        		});		        		
			        	}else{
			        		// Offline users with stored sign-in go Home without re-authorization.
			        		llSplashProgressBar.setVisibility(View.GONE);
			        		showHomeActivity();
			        	}

		        	}else{
		        		llSplashProgressBar.setVisibility(View.GONE);
		        		showLoginActivity();
		        	}
			}
		}
		catch(Exception e){}
	}
	
	/**
	 * Opens Login as the only activity in a new task and finishes the splash.
	 */
	private void showLoginActivity(){
		try{
			Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivity(intent);
	    	finish();
		}
		catch(Exception e){}
	}
	private void showHomeActivity(){
		try{
			if(!isHomeActivityVisible){
		    Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
		    // The category-details download starts at top priority only on this path, not when
		    // Home was opened from the cache.
		    GetAllIndustryCategoryContentDetails td=new GetAllIndustryCategoryContentDetails();
			td.setPriority(Thread.MAX_PRIORITY);
			td.start();
	        intent.addCategory(Intent.CATEGORY_LAUNCHER);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	        startActivity(intent);
	    	finish();
			}
		}
		catch(Exception e){}
	} 

    
	@Override
	public void featureTopDownloadSuccess() {
		
	}

	@Override
	public void featureTopDownloadFail() {
		
	}

	@Override
	public void featureBottomDownloadSuccess() {
		
	}

	@Override
	public void featureBottomDownloadFail() {
		
	}

	@Override
	public void middleDownloadSuccess() {
	}

	@Override
	public void middleDownloadFail() {
	}
	@Override
	public void onAllDataDownloadSuccess() {
	}
}
