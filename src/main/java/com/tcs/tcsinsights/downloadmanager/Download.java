/*
 * Represents one queued download: it keeps the identifier, URL and target path, and runs the
 * transfer on a DownloadThread built from the URL, its own DownloadHandler and the path. start and
 * resume build a new thread only while isDownloading is false, so repeated calls never run two
 * threads for one download. stop and pause both clear that flag and interrupt the thread; they
 * differ only in isStopped, which the handler reads to report a cancel or a pause.
 */
package com.tcs.tcsinsights.downloadmanager;

import com.tcs.tcsinsights.thread.DownloadThread;

public class Download 
{
   private String identifier = null;
	
	private String url = null;
	
	private String path = null;
	
	private String name = null;
	
	private String modifiedDate = null;
	
	private DownloadThread thread = null;
	
	private DownloadHandler handler = null;
	
	private int progress = 0;
	
	private boolean isStopped = false;

	
	private boolean isDownloading = false;
	
	public Download(String identifier, String url, String path,  DownloadListener downloadListener)
	{
		this.identifier = identifier;
		this.url = url;
		this.path = path;
		this.handler = new DownloadHandler(this,downloadListener);
	}	
	
	public String getIdentifier()
	{
		return this.identifier;
	}
	
	public String getURL()
	{
		return this.url;
	}
	
	public String getPath()
	{
		return this.path;
	}
	
	
	
	/**
	 * Compares identifiers ignoring case. A null argument or identifier raises an exception that
	 * is caught, giving false.
	 */
	public boolean isEqual(Download download)
	{
		boolean result = false;
		try
		{
			result =  (this.getIdentifier().equalsIgnoreCase(download.getIdentifier()));
		}
		catch(Exception e)
		{
		}
		
		return result;
	}
	
	public void start() 
	{
		try
		{
			if( !isDownloading )
			{
				this.isDownloading = true;
				this.thread = new DownloadThread( this.url, this.handler, this.path );
				this.thread.start();
			}
		}
		catch(Exception e)
		{
		}
	}
	
	public void stop() 
	{
		try
		{
			this.isDownloading = false;
			// isStopped is set before the interrupt, so it is already true when the handler
			// reports the interruption as a cancel.
			this.setStopped(true);
			thread.interrupt();
		}
		catch(Exception e)
		{
		}
	}
	
	public void pause()
	{
		try
		{
			this.isDownloading = false;
			this.setStopped(false);
			thread.interrupt();
		}
		catch(Exception e)
		{
		}
	}
	
	public void resume()
	{
		try
		{
			if( !isDownloading )
			{
				this.isDownloading = true;
				this.thread = new DownloadThread( this.url, this.handler, this.path );
				this.thread.start();
			}
		}
		catch(Exception e)
		{
		}
	}
	
	public boolean isDownloading()
	{
		return this.isDownloading;
	}
	
	public int getProgress()
	{
		return this.progress;
	}
	
	public void setProgress(int progress)
	{
		this.progress = progress;
	}

	public String getModifiedDate() {
		return modifiedDate;
	}

	public void setModifiedDate(String modifiedDate) {
		this.modifiedDate = modifiedDate;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the isStopped
	 */
	public boolean isStopped() {
		return isStopped;
	}

	/**
	 * @param isStopped the isStopped to set
	 */
	public void setStopped(boolean isStopped) {
		this.isStopped = isStopped;
	}
}
