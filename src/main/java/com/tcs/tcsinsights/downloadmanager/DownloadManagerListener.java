/*
 * Callback interface with one no-argument method, onAllDownloadComplete.
 */
package com.tcs.tcsinsights.downloadmanager;

public interface DownloadManagerListener 
{
	public void onAllDownloadComplete();
}
