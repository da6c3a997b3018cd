/*
 * Reads Settings.Secure ANDROID_ID through the application context held by AppService. The object
 * keeps no state, so every call queries again.
 */
package com.tcs.tcsinsights.io;

import android.provider.Settings;

import com.tcs.tcsinsights.app.AppService;

public class Device {

	public Device() {

	}

	/**
	 * The device's ANDROID_ID, or null when it can't be read.
	 */
	public String getDeviceId() {
		String deviceId = null;
		try {
			deviceId = Settings.Secure.getString(AppService.getAppService().getApplicationContext()
					.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return deviceId;
	}

}
