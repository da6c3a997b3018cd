/*
 * Shows search results as rows with a title, a description and a thumbnail, and opens the matching
 * screen when a row is tapped. Thumbnails come from a per-user cache file when present; otherwise
 * Picasso shows the URL while a background thread saves it to that file. A tap on a collection
 * opens the second-level list. A tap on any other item opens a PDF or general content viewer and
 * passes the remaining viewable results after it.
 */
package com.tcs.tcsinsights.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.listeners.StatisticsListener;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.ui.ContentActivity;
import com.tcs.tcsinsights.ui.SecondLevelActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class SearchAdapter extends BaseAdapter{

	Context mContext;
    ArrayList<JSONObject> list;
    StatisticsListener statListener;
    
	public SearchAdapter(Context context, ArrayList<JSONObject> ObjList,StatisticsListener statisticsListener) {
		try
		{
			mContext = context;
			list = ObjList;
			statListener = statisticsListener;
		}catch(Exception error)
		{
			
		}
	}
	
	@Override
	public int getCount() {
		int count = 0;
		try
		{
			count = list.size();	
		}catch(Exception error)
		{
			
		}
		return count;
	}
	
	@Override
	public Object getItem(int pos) {
		Object obj = null;
		try
		{
			obj = pos;
		}catch(Exception error)
		{
			
		}
		return obj;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		try {

			if (null == view) {
				LayoutInflater inflater = (LayoutInflater) mContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// With a null parent, the attach flag has no effect, and the inflated layout root
				// is returned.
				view = inflater.inflate(R.layout.search_row, null,
						true);
			}
						
			Content feedContent = new Content(list.get(pos));
			// Both tags are rewritten on every bind, and the click handler reads them from the
			// clicked view, so a recycled row always opens its current record and position.
			view.setTag(list.get(pos));
			view.setTag(view.getId(),new Integer(pos));
			
			TextView title = (TextView)view.findViewById(R.id.tvSearchTitle);			
			title.setText(feedContent.getTitle());
			
			
			TextView descryption = (TextView)view.findViewById(R.id.tvSearchDescryption);
			descryption.setText(feedContent.getDescription());
			
			

			ImageView imgPlus = (ImageView)view.findViewById(R.id.imgSearchList);

			ProgressBar pbCollectionProgress = (ProgressBar) view
					.findViewById(R.id.pbCachedProgress);
			pbCollectionProgress.setVisibility(View.VISIBLE);
			
			String  strCollectionThumbNailPath = feedContent.getCollectionThumbnailPath();
			setImageAtURL(strCollectionThumbNailPath,imgPlus,pbCollectionProgress);
			
		
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					try{
				

					Content itemObj = new Content((JSONObject)v.getTag());

					// Type matching ignores case, so "PDF" or "collection" take the same branches
					// as the lower-case forms.
					if (!itemObj.getType().equalsIgnoreCase("Collection")) {
						
						Intent intent;
						if(itemObj.getType().equalsIgnoreCase("pdf"))
						{
							 intent = new Intent(mContext, MuPDFActivity.class);
						}
						else
						{
							intent = new Intent(mContext, ContentActivity.class);
						}
						intent.putExtra("key_id",itemObj.getId());
						intent.putExtra("key_collection_id",itemObj.getCollectionId());
						// Needed because the adapter's context may not be an Activity, and
						// starting an activity from another context requires a new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						// Pass the following non-collection items so the viewer can page through them
						int mPosition = (Integer) v.getTag(v.getId());
				    	ArrayList<String> mList = new ArrayList<String>();
				    	
				    	// Scans from the tapped position to the end, so earlier results are never
				    	// included. For example, with types [pdf, Collection, video, General] and
				    	// a tap at position 0, the list holds the JSON strings of the pdf and
				    	// video records only. A tapped item of type General is itself left out.
				    	for(int i = mPosition; i <list.size(); i++ )
				    	{
				    		Content mContent = new Content(list.get(i));
				    		if(!(mContent.getType().equalsIgnoreCase("Collection") || mContent.getType().equalsIgnoreCase("General")))
				    		{
				    				mList.add(list.get(i).toString());
				    		}
				    				    		
				    	}
				    	
				    	intent.putStringArrayListExtra("key", mList);
				    	intent.putExtra("key_type",itemObj.getType());
						intent.setAction(Intent.ACTION_VIEW); 
						
						mContext.startActivity(intent);

					} else {
						// A collection is opened by id and title in mode 1, with no list of
						// following items.
						Intent intent = new Intent(mContext, SecondLevelActivity.class);
						
						intent.putExtra("key_id",itemObj.getId());
						intent.putExtra("key_collection_name",itemObj.getTitle());
						intent.putExtra("key_navigation_group_clicked",false);
						
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("mode", 1);
						mContext.startActivity(intent);
					}
					
					}catch(Exception error)
					{
						
					}

				}
			});

		} catch (Exception error) {
		}
		return view;

	}

	/**
	 * Resolves the thumbnail to an absolute URL, either through the URL builder or unchanged when
	 * it already contains the resource host. It then names the cache file after that URL under the
	 * user's external storage folder, so both forms of one image share a file.
	 */
	public void setImageAtURL(String relativeImageUrl,final ImageView imageView, final ProgressBar progreesbar)
	{
		
    	try
    	{
	    	String absoluteImageUrl; 
	    	if(!relativeImageUrl.contains(AppService.getAppService().getResourceHost()))
	    	{
	    	
	    	absoluteImageUrl = AppService.getAppService().getUrlBuilder().getContentDownloadLink(relativeImageUrl);
	    	
	    	}else
	    	{
	    		absoluteImageUrl = relativeImageUrl; 
	    	}
	    	
	        String filePath =  Hardware.getContentPathForSDCard(AppService.getAppService().getUserId()) + "/" +  Hardware.getFileName(absoluteImageUrl); 
	        
	        File imgFile = new File(filePath);
	        
	        // A cached image is shown from disk; if loading fails, the bar is hidden and the
	        // default drawable takes its place.
	        if(imgFile.exists()){

	            
	        	Picasso.with(mContext)
		    	.load(new File(filePath))
		    	.fit()
		    	.centerInside()
		    	.into(imageView,new ImageLoadedCallback(progreesbar){

					@Override
					public void onSuccess() {
						
						if(progressBar != null)
						{
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError() {
						
						if(progressBar != null)
						{
							progressBar.setVisibility(View.GONE);
						}
						
						imageView.setImageResource(R.drawable.default_content_feed_type_large);
					}
		    	
		    });
	        	
	        } else
	        { 
	        	// With no cached copy, the URL is fetched twice: once here by Picasso for display,
	        	// and once by downloadImage to fill the cache.
	        	Picasso.with(mContext)
		    	.load(absoluteImageUrl)
		    	.fit()
		    	.centerInside()
		    	.into(imageView,new ImageLoadedCallback(progreesbar){

					@Override
					public void onSuccess() {
						
						if(progressBar != null)
						{
							progressBar.setVisibility(View.GONE);
						}
					}

					@Override
					public void onError() {
									
					}
		    	
		    	});	 
	        	
		    	
		    	// Cache the image locally for later loads
		    	downloadImage(absoluteImageUrl, filePath); 	        	
	        }
    	}catch(Exception error)
    	{   		
    	}

	}
	/**
	 * Runs on a new thread for each call. A URL that cannot be parsed is printed and skipped. On
	 * an OK reply, the body is copied in 4096-byte chunks until read returns -1. Other failures
	 * are swallowed after the open streams are closed.
	 */
	private void downloadImage(final String fromImageUrl, final String atImagePath) {
        
        new Thread(new Runnable(){
            public void run(){
                
                URI imageUri = null;
                
                try {
                    imageUri = URI.create(fromImageUrl);
                    
                } catch (Exception error) {
                    error.printStackTrace();
                }
                
                if(null != imageUri){
                    try{
                        
                        InputStream input = null;
                        OutputStream output = null;
                        // Suffixed with the thread id so concurrent downloads of one image never
                        // share a part file.
                        File part = new File(atImagePath + "." + Thread.currentThread().getId());
                        HttpClient httpclient = null;
                        try{
                            httpclient = new DefaultHttpClient();
                            HttpGet request = new HttpGet(imageUri);
                          
                            HttpResponse response = httpclient.execute(request);
                            
                            // An error reply is no image, so nothing is cached.
                            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                                // Returning still runs the finally block, which finds nothing open
                                // and no part file to delete.
                                return;
                            }
                            
                            input = response.getEntity().getContent();
                             
                            // Written beside the cache file and moved over it once complete, so a broken
                            // transfer leaves no file there.
                            output = new FileOutputStream(part);
                            
                            int read;
                            byte[] bytes = new byte[4096];
                            
                            while ((read = input.read(bytes)) != -1) {
                                output.write(bytes, 0, read);
                            }
                            output.close();
                            // The stream is closed before the rename so all bytes are written. The
                            // rename leaves nothing at the part path, so the delete in finally
                            // only removes partial downloads.
                            part.renameTo(new File(atImagePath));
                                                        
                        } catch (Exception error){
                        } finally{
                            try{
                                if(null != output)
                                    output.close();
                                if(null != input)
                                    input.close();
                                
                            } catch (IOException e) {
                            }
                            part.delete();
                        }
                        
                    } catch (Exception error){

                    }
                }                
            
            }
        }).start();
        
    }
	
	/**
	 * Carries the progress bar so the anonymous overrides in setImageAtURL can hide it; the base
	 * methods do nothing.
	 */
	class ImageLoadedCallback implements Callback {
   	 
    	ProgressBar progressBar;
   	 
   	 public ImageLoadedCallback(ProgressBar progBar){
   		
   		 progressBar = progBar;
   	 }

		@Override
		public void onSuccess() {
			
		}

		@Override
		public void onError() {
			
		}
    }
	
	
	
}
