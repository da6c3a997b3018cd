/*
 * Fills selectable rows with each ManageDataItem's title, a description capped near 150
 * characters, a checkbox and a thumbnail with a progress bar. Selection is stored on the items:
 * both the checkbox and a tap on the row set the item's checked flag and call
 * notifyDataSetChanged. The rows then redraw, so each checkbox shows its item's state. Thumbnails
 * go through setImageAtURL, which loads a cached local file with Picasso or else loads from the
 * network while downloadImage saves the image to that file on a background thread. Exceptions are
 * caught and dropped throughout.
 */
package com.tcs.tcsinsights.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.model.ManageDataItem;
import com.tcs.tcsinsights.net.UrlBuilder;
import com.tcs.tcsinsights.ui.CachedImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyDownloadsAdapter extends BaseAdapter
{
	List<ManageDataItem> list;
	Context context;
	/**
	 * Shared by all rows. It holds whichever item the latest getView or checkbox change looked up,
	 * not the item of any particular row.
	 */
	ManageDataItem collectionItem;
	boolean isChecked;
	 

	public MyDownloadsAdapter(Context context,ArrayList<ManageDataItem> myDownloadContentList, boolean isChecked)
	{
		try
		{
			this.context = context;
			this.list = myDownloadContentList;
			this.isChecked=isChecked;			
		} catch(Exception e){}
	}

	/**
	 * Empties the current list object before switching to the new one, so anyone else holding the
	 * old list also sees it empty. With a null current list, clear throws and the exception is
	 * dropped, so neither the list nor the rows change.
	 */
	public void updateAdpter(List<ManageDataItem> myDownloadContentList)
	{
		try
		{
			this.list.clear();			
			this.list = myDownloadContentList;
			notifyDataSetChanged();
		}
		catch (Exception e)
		{}
	}
	
	@Override
	public int getCount() {
		int result = 0;
		try
		{
			// A null list throws here, and the count stays 0.
			result = this.list.size();
		} catch(Exception e){}
		return result;
	}

	@Override
	public Object getItem(int position) {
		Integer result = null;
		try
		{
			// Returns the boxed position, not the ManageDataItem at it.
			result = position;
		} catch(Exception e){}
		return result;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		try
		{
			if(convertView==null)
			{
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.mydownloads_rowitem, null);
			}
			
			collectionItem = this.list.get(position);
			
			TextView txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			txtTitle.setText(collectionItem.getTitle());
			
			TextView txtDescryption = (TextView) convertView.findViewById(R.id.txtDescryption);			

			ProgressBar pbCollectionProgress = (ProgressBar) convertView.findViewById(R.id.pbCachedProgress);
			pbCollectionProgress.setVisibility(View.VISIBLE);
			
			String strDescription=collectionItem.getDescription();
			// Descriptions longer than 150 characters keep their first 149 and gain an ellipsis: a
			// 200-character text becomes 152 characters, while one of exactly 150 is shown whole.
			// A null description throws, leaving the thumbnail and checkbox of this row unset.
			if(strDescription.length()> 150)
			{
				strDescription=strDescription.substring(0, 149).concat("...");
			}
			txtDescryption.setText(strDescription);
			
			AppService.getAppService().getUrlBuilder();
			
			ImageView imgThumbnail=(ImageView)convertView.findViewById(R.id.imgThumbnail);
			imgThumbnail.setTag(position);

			String path=collectionItem.getDrawablePath();
			
			// Strip the old image service prefix so the path becomes relative
			if(path.contains("http://"))
			{
				path = path.replace("http://www.sales-images.example/SalesImageService/", "");
			}
			
			setImageAtURL(path, imgThumbnail, pbCollectionProgress);
			
			final CheckBox cb = (CheckBox) convertView.findViewById(R.id.chkRow);
            // The tag is set before setChecked because a recycled checkbox still carries the
            // listener from its earlier row. That listener reads this tag, so it writes this row's
            // item with the value the item already holds instead of touching the old row's item.
            cb.setTag(position);
			cb.setChecked(collectionItem.isChecked());
			
			cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
			{
	            @Override
	            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	            {
	            	 try
	            	 {
	                 // Finds the item through the checkbox tag. The refresh that follows redraws
	                 // every row from the item flags.
	                 collectionItem = MyDownloadsAdapter.this.list.get(Integer.parseInt(String.valueOf(cb.getTag())));
	                 collectionItem.setChecked(isChecked);
                         notifyDataSetChanged();
	            	 }
	                 catch (Exception e) {
				}
                   
				}
	        });

			// The row's tag holds the item itself, which the click listener reads and flips, so a
			// tap anywhere on the row acts like the checkbox.
			convertView.setTag(collectionItem);

			convertView.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				   {
					try
					{
					   ManageDataItem data = (ManageDataItem) v.getTag();
					    if (data.isChecked()) 
					    {
					     data.setChecked(false);
					    } 
					    else 
					    {
					     data.setChecked(true);
					    }
					    notifyDataSetChanged();
					}
					catch (Exception e) {}
					}
			});
			
			
			
		}
		catch(Exception e){}
		return convertView;
	}


	/**
	 * Built with the no-argument Handler constructor, so the creating thread needs a Looper. Given
	 * a CachedImageView in msg.obj, it finds the item by the view's position tag and shows the
	 * file named by the item's content id in the user's metadata folder. An unreadable file gives
	 * a null drawable and clears the image.
	 */
	@SuppressLint("HandlerLeak")
	Handler downloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try
			{
				UrlBuilder urlBuilder = AppService.getAppService().getUrlBuilder();

				CachedImageView imgFileicon = (CachedImageView) msg.obj;
				ManageDataItem collectionItem = MyDownloadsAdapter.this.list.get(Integer.parseInt(String.valueOf(imgFileicon.getTag())));

				imgFileicon.setImageDrawable(Drawable.createFromPath(urlBuilder.getMetadataPathForSDCard(Hardware.getuserId(context))+"/"+collectionItem.getContentId()));
				imgFileicon.invalidate();
			}
			catch(Exception e)
			{
			}

		}
	};
	
	/**
	 * A path lacking the resource host is expanded by getContentDownloadLink, and one holding it
	 * is used unchanged. The cache file name is taken from that full URL.
	 */
	public void setImageAtURL(String imageUrl,ImageView imageView, ProgressBar progreesbar)
	{
		try
		{	
			String completeImageUrl="";

			if(!imageUrl.contains(AppService.getAppService().getResourceHost()))
			{
				completeImageUrl=AppService.getAppService().getUrlBuilder().getContentDownloadLink(imageUrl);		
			}
			else
			{
				completeImageUrl=imageUrl;
			}

			String fileLocalPath=Hardware.getContentPathForSDCard(AppService.getAppService().getUserId())+"/"+Hardware.getFileName(completeImageUrl);
			

			File file = new File(fileLocalPath);
			// A cached copy skips the network. On a decode failure the bar is hidden and a default
			// drawable is shown.
			if (file.exists())
			{
				Picasso.with(context)
				.load(new File(fileLocalPath))
				.fit()
				.centerInside()
				.into(imageView,new ImageLoadedCallback(progreesbar) 
				{    
					@Override
					public void onSuccess() 
					{
						if (progressBar != null) 
						{
							progressBar.setVisibility(View.GONE);
						}
					}
					@Override
					public void onError() {
						if (progressBar != null) 
						{
							progressBar.setVisibility(View.GONE);
						}
						imageView.setImageResource(R.drawable.default_content_feed_type_large);
					}
				});
			}
			else
			{
				// The expanded link, so a link that already holds the host does not get it twice.
				Picasso.with(context)
				.load(completeImageUrl)
				.fit()
				.centerInside()
				.into(imageView,new ImageLoadedCallback(progreesbar) {    
					// The network load and downloadImage each fetch the image. Later calls find
					// the saved file through file.exists.
					@Override
					public void onSuccess() 
					{
						if (progressBar != null) 
						{
							progressBar.setVisibility(View.GONE);
						}
					}
					@Override
					public void onError() {
					}
				});

				// Cache the image locally for later loads
				downloadImage(completeImageUrl, fileLocalPath);
			}
		}
		catch (Exception e) { 
		}
	}

	/**
	 * Holds the row's progress bar for the anonymous subclasses in setImageAtURL. Its own
	 * callbacks do nothing.
	 */
	class ImageLoadedCallback implements com.squareup.picasso.Callback
	{   
		ProgressBar progressBar;

		public  ImageLoadedCallback(ProgressBar progBar)
		{      
			progressBar = progBar;
		}    
		@Override
		public void onSuccess() {
		}
		@Override
		public void onError() {

		}

	}


	/**
	 * Starts a new thread for each call to copy the URL's body to the cache path. Failures are
	 * dropped and leave no file, so the next load goes back to the network.
	 */
	private void downloadImage(final String fromImageUrl, final String atImagePath)
	{
		Thread thread = new Thread(new Runnable() 
		{
			public void run()
			{
				URI uri=null;
				try
				{
					// A malformed URL throws here, leaving uri null, and the thread then ends
					// without a request.
					uri = URI.create(fromImageUrl); 
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				try
				{
					if(uri!=null)
					{
						int statusCode = 0; 
						InputStream iStream=null; 
						OutputStream oStream=null; 
						// The thread id suffix separates concurrent downloads of one image. For
						// example, thread 57 first writes to the cache path plus ".57".
						File part = new File(atImagePath + "." + Thread.currentThread().getId());

						try
						{
							HttpClient httpClient = new DefaultHttpClient(); 
							HttpGet httpRequest = new HttpGet(uri); 
							HttpResponse httpResponse = httpClient.execute(httpRequest); 
							statusCode = httpResponse.getStatusLine().getStatusCode(); 
							// An error reply is no image, so nothing is cached.
							if (statusCode != HttpStatus.SC_OK)
							{
								// Returning here still runs the finally block, which closes the
								// streams and removes the temp file.
								return;
							}

							HttpEntity httpEntity = httpResponse.getEntity(); 
							iStream=httpEntity.getContent();
							// Written beside the cache file and moved over it once complete, so a
							// broken transfer leaves no file there.
							oStream = new FileOutputStream(part);

							byte[] buffer = new byte[4096];
							int data;    
							while ((data = iStream.read(buffer)) != -1) 
							{
								oStream.write(buffer, 0, data);
							}
							// Closing first makes sure every byte is written before the file takes
							// its final name.
							oStream.close();
							part.renameTo(new File(atImagePath));

						}
						catch (Exception e) 
						{
						}
						finally
						{
							try 
							{
								if (oStream != null)
								{
									oStream.close(); 
								}
								if (iStream != null)
								{
									iStream.close();
								}
							} 
							catch (IOException e) 
							{
							}
							// After a successful rename the temp name is gone and this deletes
							// nothing. After an error it removes the partial file.
							part.delete();
						}
					}
				}
				catch (Exception e) 
				{
				}
			}
		});
		thread.start(); 
	}

	
}
