/*
 * Starts OfflineAnalyticsHandlingService whenever a received broadcast finds the device connected;
 * without a connection nothing happens, and any exception thrown while checking or starting is
 * caught and ignored.
 */
package com.tcs.tcsinsights.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tcs.tcsinsights.analytics.OfflineAnalyticsHandlingService;

public class NetworkChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, final Intent intent) {

		try {
			
			if (NetUtils.isNetworkConnected(context)) {

				Intent intentService = new Intent(context,
						OfflineAnalyticsHandlingService.class);
				context.startService(intentService);

			}

		} catch (NullPointerException nulPointerException) {
			
		} catch (Exception exception) {
			
		}
	}
}
