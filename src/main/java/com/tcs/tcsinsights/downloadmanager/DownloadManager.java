/*
 * Runs downloads one at a time from a list used as a queue: the entry at index 0 is the one
 * started, and the downloading flag keeps a second one from starting. Every Download is created
 * with the manager as its listener, so each handler event reaches the manager first. The manager
 * forwards the event to every registered listener and then, on complete, exists, fail or cancel,
 * removes the download and starts the new head. For example, registering A and then B starts A;
 * when A completes, A is removed and B starts.
 */
package com.tcs.tcsinsights.downloadmanager;

import com.tcs.tcsinsights.app.AppService;

import java.util.ArrayList;

public class DownloadManager implements DownloadListener
{
	private ArrayList<Download> downloads = new ArrayList<Download>();
	
	private ArrayList<DownloadListener> downloadListeners = new ArrayList<DownloadListener>();
	
	private boolean downloading = false;
	
	/**
	 * This returns the live queue list, so changes made through it change the queue.
	 */
	public ArrayList<Download> getDownloads()
	{
		return this.downloads;
	}
	
	private boolean isDownloading()
	{
		return this.downloading;
	}
	
	private void setDownloading(boolean downloading)
	{
		this.downloading = downloading;
	}

	
	/**
	 * A listener is added only if no equal one is registered, so each listener hears each event
	 * once.
	 */
	public void registerDownloadListener(DownloadListener downloadListener)
	{
		boolean isResultFound = false;
		try
		{
			for(DownloadListener dnldListener : downloadListeners)
			{
				if( dnldListener.equals(downloadListener) )
				{
					isResultFound = true;
					break;
				}
			}
			
			if( !isResultFound )
			{
				downloadListeners.add(downloadListener);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	public void unregisterDownloadListener(DownloadListener downloadListener)
	{
		try
		{
			for(DownloadListener dnldListener : downloadListeners)
			{
				if( dnldListener.equals(downloadListener) )
				{
					downloadListeners.remove(downloadListener);
					// The loop stops right after the removal, because continuing a for-each over a
					// list that has just changed would throw ConcurrentModificationException.
					break;
				}
			}
			
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Returns the queued Download whose identifier matches ignoring case, or else a new one
	 * appended at the end. Only the head of the queue is ever started here, and only when nothing
	 * is running.
	 */
	public Download registerDownload(String contentId,String url,String filePath,String title, String modifiedDate)
	{
		Download result = null;
		boolean isResultFound = false;
		
		try
		{
			for( Download dnld : downloads )
			{
				if( dnld.getIdentifier().equalsIgnoreCase(contentId) )
				{
					isResultFound = true;
					result = dnld;
					break;
				}
			}
			
			if( !isResultFound )
			{
				try
				{
					result = new Download(contentId,url,filePath,this);
				}catch(Exception e){
					return result;
				}
				result.setName(title);
				result.setModifiedDate(modifiedDate);
				downloads.add(result);
			}
			
			// A paused head stays in the queue with the flag cleared, so the next registration
			// restarts it.
			if(!isDownloading() && downloads.size() > 0)
			{
				Download dn = downloads.get(0);
				dn.start();
				setDownloading(true);
			}
		}
		catch(Exception e)
		{
		}
		return result;
	}
	
	private void unregisterDownload(Download download)
	{
		try
		{
			for( Download dnld : downloads )
			{
				if( dnld.isEqual(download) )
				{
					downloads.remove(download);
					break;
				}
			}
		}
		catch(Exception e)
		{
		}
	}
	
	/**
	 * Takes a finished download off the queue, then starts the queue's new head, if any.
	 */
	private void dequeueAndStartNext(Download download)
	{
		unregisterDownload(download);
		setDownloading(false);

		if( !isDownloading() && downloads.size() > 0 )
		{
			Download dn = downloads.get(0);
			dn.start();
			setDownloading(true);
		}
	}
	
	public Download getRegisteredDownload(String downloadIdentifier)
	{
		Download result = null;
		try
		{
			for( Download dnld : downloads )
			{
				if( dnld.getIdentifier().equalsIgnoreCase(downloadIdentifier) )
				{
					result = dnld;
					break;
				}	
			}
		}
		catch(Exception e)
		{
		}
		
		return result;
	}

	public boolean isDownloadRegistered(String downloadIndentifer)
	{
		boolean result = false;
		try
		{
			for( Download dnld : downloads )
			{
				if( dnld.getIdentifier().equalsIgnoreCase(downloadIndentifer) )
				{
					result = true;
					break;
				}	
			}
		}
		catch(Exception e)
		{
		}
		
		return result;
	}
	
	@Override
	public void onDownloadComplete(Download download)
	{
		try
		{
			for(DownloadListener downloadListener : downloadListeners)
			{
				downloadListener.onDownloadComplete(download);
			}

			dequeueAndStartNext(download);
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public void onDownloadExists(Download download)
	{
		try
		{
			for(DownloadListener downloadListener : downloadListeners)
			{
				downloadListener.onDownloadExists(download);
			}
			
			// As on complete, the download leaves the queue and the next entry starts.
			dequeueAndStartNext(download);
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public void onDownloadPause(Download download)
	{
		try
		{
			// The paused download keeps its place at the head of the queue, and nothing else
			// starts until it is started again.
			setDownloading(false);
			
			for(DownloadListener downloadListener : downloadListeners)
			{
				downloadListener.onDownloadPause(download);
			}
			
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public void onDownloadResume(Download download)
	{
		try
		{
			// Only the flag and the listeners are updated here; no thread is started.
			setDownloading(true);
			for(DownloadListener downloadListener : downloadListeners)
			{
				downloadListener.onDownloadResume(download);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public void onDownloadCancel(Download download)
	{
		try
		{
			for(DownloadListener downloadListener : downloadListeners)
			{
				downloadListener.onDownloadCancel(download);
			}
			// The cancelled download is removed before the head is chosen, so the next entry
			// starts. stop marks it stopped again and interrupts its thread.
			unregisterDownload(download);	
			setDownloading(false);
			download.stop();

			// The head is started here without checking the downloading flag.
			if( downloads.size() > 0 )
			{
				Download dn = downloads.get(0);
				dn.start();
				setDownloading(true);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public void onDownloadCancelAll() 
	{
		try
		{
			AppService.getAppService().getDownloadManager().getDownloads();
			// Walking backwards keeps indices valid as entries are removed. A running download is
			// stopped as well, so it cannot run on beside the next one.
			for (int i = downloads.size() - 1; i >= 0; i--)
			{
				Download dnld = downloads.get(i);
				dnld.stop();
				unregisterDownload(dnld);
			}
			setDownloading(false);
			
			for(DownloadListener downloadListener : downloadListeners)
			{
				downloadListener.onDownloadCancelAll();
			}
			
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public void onDownloadProgress(Download download, int progress)
	{
		try
		{
			for(DownloadListener downloadListener : downloadListeners)
			{
				downloadListener.onDownloadProgress(download, progress);
			}
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public  void onDownloadFail(Download download)
	{
		try
		{
			for(DownloadListener downloadListener : downloadListeners)
			{
				downloadListener.onDownloadFail(download);
			}

			// As on complete, the failed download leaves the queue and the next entry starts.
			dequeueAndStartNext(download);
		}
		catch(Exception e)
		{
		}
	}
}
