/*
 * Both callbacks return the view the request was made for, so one listener can update whichever
 * row asked. The counts arrive as text.
 */
package com.tcs.tcsinsights.listeners;

import android.view.View;

/**
 * Told by GetStatisticsThread, off the UI thread, with the like and download counts for the view.
 */
public interface StatisticsListener {
	public void onStaticsDownloadSuccess(View view, String favCount, String downloadCount);

	public void onStaticsDownloadFailed(View view);
}
