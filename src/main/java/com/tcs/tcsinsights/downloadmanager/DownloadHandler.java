/*
 * Carries download events from the worker thread to the Download's listener through Android's
 * message queue. The kind of event travels in msg.arg1 as one of the KEY_ codes, and any value
 * travels in the message's Bundle under KEY_DOWNLOAD_HANDLER. Because it uses the no-argument
 * Handler constructor, it is bound to the Looper of the thread that creates the Download, and
 * handleMessage runs on that thread. The static factories fill only the Bundle, so the sender must
 * still set arg1.
 */
package com.tcs.tcsinsights.downloadmanager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class DownloadHandler  extends Handler
{
	public static final int KEY_EXCEPTION = 1000;
	
	public static final int KEY_DOWNLOAD_EXIST = 1001;
	
	public static final int KEY_DOWNLOAD_PROGRESS= 1002;
	
	public static final int KEY_DOWNLOAD_COMPLETE= 1003;
	
	public static final  int KEY_DOWNLOAD_INTERRUPTED = 1004;
	
	public static final String KEY_DOWNLOAD_HANDLER = "key_download_handler";
	
	private DownloadListener downloadListener = null;
	private Download download = null;
	
	public DownloadHandler(Download download, DownloadListener downloadListener)
	{
		this.download = download;
		this.downloadListener = downloadListener;
	}
	
	@Override
	public void handleMessage(Message msg)
	{
		try
		{
			Bundle bundle = msg.getData();
			String stringValue = null;
			int intValue = 0;
			
			// Dispatch uses arg1, not msg.what, and unknown codes are ignored.
			switch(msg.arg1)
			{
				case KEY_EXCEPTION:
				{
					this.downloadListener.onDownloadFail(this.download);
				}
				break;
				case KEY_DOWNLOAD_COMPLETE:
				{
					this.downloadListener.onDownloadComplete(this.download);
				}
				break;
				case KEY_DOWNLOAD_EXIST:
				{
					stringValue = bundle.getString(KEY_DOWNLOAD_HANDLER);
					this.downloadListener.onDownloadExists(this.download);
				}
				break;
				case KEY_DOWNLOAD_PROGRESS:
				{
					// The progress is stored on the Download before the listener is called, so
					// getProgress already returns the new value inside onDownloadProgress.
					intValue = bundle.getInt(KEY_DOWNLOAD_HANDLER);
					this.download.setProgress(intValue);
					this.downloadListener.onDownloadProgress(this.download, intValue);
				}
				break;
				case KEY_DOWNLOAD_INTERRUPTED:
				{
					// stop sets isStopped to true and pause sets it to false, so the same
					// interruption is reported as either a cancel or a pause.
					if( download.isStopped()){
						this.downloadListener.onDownloadCancel(this.download);
					}else{
						this.downloadListener.onDownloadPause(this.download);
					}
				}
				break;
				default:
			}
		}
		catch(Exception e)
		{
		}
	}

	/**
	 * @param download the download to set
	 */
	public void setDownload(Download download) {
		this.download = download;
	}
	

	/**
	 * @return the downloadListener
	 */
	public DownloadListener getDownloadListener() {
		return downloadListener;
	}

	/**
	 * @param downloadListener the downloadListener to set
	 */
	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public static Message getStringMessage(String messageStringKey,  String messageStringValue)
	{
		Message msg = null;
		try
		{
			/* Fill the bundle with string value */
			Bundle bundle = new Bundle();
			bundle.putString(messageStringKey, messageStringValue);
			
			/* Set bundle to the message */
			msg = new Message();
			msg.setData(bundle);
		}
		catch(Exception e)
		{
		}
		
		return msg;
	}

	public static Message getIntegerMessage(String messageStringKey,  int messageIntegerValue)
	{
		Message msg = null;
		try
		{
			/* Fill the bundle with integer value */
			Bundle bundle = new Bundle();
			bundle.putInt(messageStringKey, messageIntegerValue);
			
			/* Set bundle to the message */
			msg = new Message();
			msg.setData(bundle);
		}
		catch(Exception e)
		{
		}
		
		return msg;
	}
}
