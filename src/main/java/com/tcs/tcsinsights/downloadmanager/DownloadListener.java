/*
 * The callbacks for one download's life: complete, exists, pause, resume, cancel, cancel of all,
 * progress and failure.
 */
package com.tcs.tcsinsights.downloadmanager;

public interface DownloadListener 
{
	public void onDownloadComplete(Download download);
	
	public void onDownloadExists(Download download);
	
	public void onDownloadPause(Download download);
	
	public void onDownloadResume(Download download);
	
	public void onDownloadCancel(Download download);
	
	public void onDownloadCancelAll();
	
	public void onDownloadProgress(Download download, int progress);
	
	public  void onDownloadFail(Download download);
}
