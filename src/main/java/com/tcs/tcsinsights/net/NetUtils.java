/*
 * Answers two network questions for the app: whether a connected active network exists, and which
 * non-loopback IP address the device has. The last address found is kept in the default
 * SharedPreferences under KEY_IPADDRESS, so the stored copy can be returned when no interface
 * yields one.
 */
package com.tcs.tcsinsights.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.tcs.tcsinsights.app.AppService;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetUtils {
	public static final String KEY_IPADDRESS = "ip_address";

	public static boolean isNetworkConnected(Context context) {

		// This stays false when there is no active network or when any lookup throws, so callers
		// get false instead of an exception.
		boolean connected = false;

		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			if (networkInfo != null)
				connected = networkInfo.isConnected();
		} catch (Exception e) {

		}
		return connected;

	}

	public static String getLocalIpAddress() {
		String IPAddress = null;

		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					// Each non-loopback address overwrites the previous one, so the result is the
					// last one enumerated, whether IPv4 or IPv6.
					if (!inetAddress.isLoopbackAddress()) {
						IPAddress =inetAddress.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
		}
		try{
			
			SharedPreferences pref=PreferenceManager.getDefaultSharedPreferences(AppService.getAppService().getApplicationContext());
		// A found address refreshes the stored copy. If reading the preferences throws, whatever
		// was found is returned, possibly null.
		if(IPAddress!=null){
            pref.edit().putString(KEY_IPADDRESS, IPAddress).apply();    
		} else {
			// fall back to the last stored address
			IPAddress=pref.getString(KEY_IPADDRESS, "");
		}}catch(Exception e){
			
		}
		return IPAddress;
	}
}
