/*
 * Starts app-wide services when the process starts: AppService is initialized with the application
 * context and given the API and resource hosts, then a NetworkChangeReceiver is registered for
 * connectivity-change broadcasts and unregistered in onTerminate.
 */
package com.tcs.tcsinsights.appcontroller;

import android.app.Application;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.net.NetworkChangeReceiver;

/**
 * Custom Class extending the Application class
 * Initializes Application Constants
 */
public class ApplicationController extends Application {

	public static final String HOST_API = "https://portal.example/docs_api";
	public static final String HOST_RESOURCE = "https://portal.example/docs_imageservice";
	
	private NetworkChangeReceiver mReceiver = null;

	@Override
	public void onCreate() {		
		super.onCreate();
		
		try
		{
			// initializeService must succeed before getAppService is used; if it throws, the host
			// setters are skipped and the error is only printed or ignored.
			AppService.initializeService(getApplicationContext());
			AppService.getAppService().setAPIHost(HOST_API);
			AppService.getAppService().setResourceHost(HOST_RESOURCE);
		}
		catch(InstantiationException e)
		{
			e.printStackTrace();
		}
		catch(Exception e) {}
		
		try
		{
			mReceiver = new NetworkChangeReceiver();
			IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
			registerReceiver(mReceiver, intentFilter);
		}
		catch(Exception e){}
	}
	
	@Override
    public void onTerminate() {
        super.onTerminate();
        
        try
        {
        	// If registration failed, mReceiver is null or unregistered and the resulting
        	// exception is swallowed.
        	unregisterReceiver(mReceiver);
        }
        catch(Exception e){}
    }
}
