/*
 * Fills list rows with each CollectionItem's title, folder name and thumbnail, with a progress bar
 * shown until the thumbnail arrives. getView passes the item's image path to setImageAtURL. If a
 * local cached file exists, setImageAtURL loads it with Picasso. Otherwise it loads the image from
 * the network and starts downloadImage, which saves the same URL to that file on a background
 * thread so later loads read from disk. Exceptions are caught and dropped throughout, so a failure
 * leaves a row partly filled rather than ending the list.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.model.CollectionItem;
import com.tcs.tcsinsights.net.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FavouriteAdapter extends BaseAdapter
{
	/**
	 * Backing list, held by reference. Row positions and the image views' tags index into it, and
	 * a null list counts as empty in getCount.
	 */
	List<CollectionItem> list;
	Context context;

	boolean isOldResponse;

	public FavouriteAdapter(Context context,List<CollectionItem> list,Boolean isOldResponse)
	{
		try
		{
			this.context = context;
			this.list = list;
			this.isOldResponse=isOldResponse;
		} catch(Exception e){}
	}
	
	/**
	 * Takes the caller's list as is, with no copy, then has the attached list view rebuild its
	 * rows.
	 */
	public void updateList(List<CollectionItem> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	

	@Override
	public int getCount() {
		int result = 0;
		try
		{
			if(this.list!=null)
			{
				result = this.list.size();
			}
		} catch(Exception e){}
		return result;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the CollectionItem at it, so a caller wanting the item
		// has to index the list.
		Integer result = null;
		try
		{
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates the row layout only when the list view has no recycled row to give. A recycled
		// row then has its text, progress bar and tag reset for this position.
		View view = convertView;
		try
		{
			if(view==null)
			{
				LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.favourite_rowitem, null);
			}
			
			CollectionItem collectionItem = this.list.get(position);
			
			
			TextView tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTitle.setText(collectionItem.getTitle());

			TextView tvFolder = (TextView) view.findViewById(R.id.tvFolder);
			tvFolder.setText(collectionItem.getFolderName());

			ProgressBar pbCollectionProgress = (ProgressBar) view.findViewById(R.id.pbCachedProgress);
			pbCollectionProgress.setVisibility(View.VISIBLE);

			ImageView imgThumbnail=(ImageView)view.findViewById(R.id.imgFileIcon);
			// The position tag lets downloadHandler map the view back to its item, and a recycled
			// view is retagged here.
			imgThumbnail.setTag(position);

			String path=collectionItem.getDrawableImageLink();
			
			// Strip the old image service prefix so the path becomes relative
			if(path.contains("http://"))
			{
				path = path.replace("http://www.sales-images.example/SalesImageService/", "");
			}
			
			setImageAtURL(path, imgThumbnail, pbCollectionProgress);

		} catch(Exception e){}

		return view;
	}




	/**
	 * Built with the no-argument Handler constructor, so the thread that creates the adapter needs
	 * a Looper. For a message whose obj is an image view, it finds the item by the view's tag and
	 * shows the file named by the item's drawable id in the user's metadata folder. A file that
	 * cannot be decoded yields a null drawable, which clears the image.
	 */
	Handler downloadHandler=new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			try
			{
				UrlBuilder urlBuilder=AppService.getAppService().getUrlBuilder();

				ImageView imgFileicon = (ImageView) msg.obj;
				CollectionItem collectionItem = FavouriteAdapter.this.list.get(Integer.parseInt(String.valueOf(imgFileicon.getTag())));

				imgFileicon.setImageDrawable(Drawable.createFromPath(urlBuilder.getMetadataPathForSDCard(Hardware.getuserId(context))+"/"+collectionItem.getDrawableId()));
				imgFileicon.invalidate();
			}
			catch(Exception e)
			{
			}
		}
	};

	/**
	 * A path lacking the resource host is expanded by getContentDownloadLink, and one already
	 * holding it is used unchanged. The cache file name comes from the full URL, so repeated calls
	 * for one URL check the same file.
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
			// A cached copy skips the network. If Picasso fails to decode it, the bar is hidden
			// and a default drawable is shown.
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
					// The network load and downloadImage each fetch the image. The file written by
					// downloadImage is what file.exists finds on later calls.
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
	 * Carries the row's progress bar for the anonymous subclasses above. The base callbacks do
	 * nothing, and the overrides check for a null bar.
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
	 * Starts a new thread for each call and writes the response body to the cache path. Any
	 * failure is dropped and leaves no cache file, so the next load goes to the network again.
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
					// A malformed URL throws here, leaving uri null, and the thread ends without
					// sending a request.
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
						// The thread id keeps concurrent downloads of one image from sharing a
						// temp file. For example, a cache path ending in a.jpg fetched on thread
						// 57 is first written to a.jpg.57.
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
								// Returning inside the try still runs the finally block below.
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
							// Closed before the rename so every byte is written out by the time
							// the file appears under its final name.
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
							// After a successful rename the temp name no longer exists and nothing
							// is deleted. After a failure this removes the partial file.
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
