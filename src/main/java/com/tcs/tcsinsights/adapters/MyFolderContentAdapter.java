/*
 * Binds a list of JSON content records to rows that show a title, a shortened description and a
 * thumbnail, with the row's checkbox hidden and a progress bar shown until the image settles. The
 * adapter keeps the caller's list itself, not a copy, so getCount and getView read its current
 * contents. For thumbnails, a per-user file on external storage is used when it exists. Otherwise
 * Picasso shows the remote URL while a background thread downloads the same URL into that file, so
 * later binds of the row read it from disk.
 */
package com.tcs.tcsinsights.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.model.Content;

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

public class MyFolderContentAdapter extends BaseAdapter{
	
	Context context;
	ArrayList<JSONObject> myFolderContentList;
	
	
	public MyFolderContentAdapter(Context mContext, ArrayList<JSONObject> myFolderContentList) {
		
		try
		{
			this.context = mContext;
			this.myFolderContentList = myFolderContentList;
			
		}catch(Exception error)
		{
			
		}
	}

	@Override
	public int getCount() {
		int count = 0;
		try{
			count = myFolderContentList.size();
		}catch(Exception error)
		{			
		}
		return count;
	}

	@Override
	public Object getItem(int pos) {
		Object obj = null;
		try{
			
			// Returns the boxed position, not the JSON record, so callers must index the list
			// themselves.
			obj = pos;
		}catch(Exception error)
		{}
		return obj;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}
	
	@SuppressLint("InflateParams") 
	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		try
		{
			if(null == view)
			{
				LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// A view is only inflated when there is no recycled row to reuse; every bind below
				// still resets each field, because recycled rows carry the previous item's values.
				view = inflater.inflate(R.layout.mydownloads_rowitem, null);
			}
			
			JSONObject mfolderContentObj = myFolderContentList.get(pos);
			
			try
			{
				String strTitle = Content.getTitle(mfolderContentObj);
				String strThumbnail = Content.getCollectionThumbnailPath(mfolderContentObj);
				String strDescription = Content.getDescription(mfolderContentObj);
				
				TextView title = (TextView) view.findViewById(R.id.txtTitle);
				title.setText(strTitle);
				
				CheckBox checkCache = (CheckBox) view.findViewById(R.id.chkRow);
				checkCache.setVisibility(View.GONE);
				
				TextView txtDescryption = (TextView) view.findViewById(R.id.txtDescryption);
				ProgressBar pbCollectionProgress = (ProgressBar) view.findViewById(R.id.pbCachedProgress);
				
				// Shown on every bind, including recycled rows where an earlier load had hidden
				// it; the Picasso callbacks hide it again.
				pbCollectionProgress.setVisibility(View.VISIBLE);
				
				// A description over 150 characters keeps its first 149 and gains "...", so a
				// 200-character text becomes 152 characters; one of exactly 150 is left whole.
				if(strDescription.length() > 150)
				{
					strDescription = strDescription.substring(0,149).concat("...");
				}
				
				txtDescryption.setText(strDescription);
				
				AppService.getAppService().getUrlBuilder();
				
				ImageView imgThumbnail = (ImageView) view.findViewById(R.id.imgThumbnail);

				
				imgThumbnail.setTag(new Integer(pos));
				
				// Strip the image service prefix so the path becomes relative
				String path = strThumbnail;
				if (path.contains("http://")) {
					path = path.replace(
							"http://www.images.example/SalesImageService/", "");
				}
				setImageAtURL(path, imgThumbnail, pbCollectionProgress);
				
				
				
			}catch(Exception error)
			{
				// A failure while filling the row is printed, and the view is still returned with
				// whatever fields were set before the failure.
				error.printStackTrace();
			}
			
		}catch(Exception error)
		{
			
		}
		return view;
	}
	
	
	/**
	 * Paths without the resource host go through the URL builder, and full URLs pass unchanged.
	 * The cache file name is taken from the resulting absolute URL, so both forms of one image map
	 * to the same file.
	 */
	public void setImageAtURL(String relativeImageUrl, final ImageView imageView, final ProgressBar progreesbar) {
		
		try {
			String absoluteImageUrl;
			if (!relativeImageUrl
					.contains(AppService.getAppService().getResourceHost())) {

				absoluteImageUrl = AppService.getAppService().getUrlBuilder()
						.getContentDownloadLink(relativeImageUrl);

			} else {
				absoluteImageUrl = relativeImageUrl;
			}

			String filePath = Hardware
					.getContentPathForSDCard(AppService.getAppService()
							.getUserId()) + "/"
					+ Hardware.getFileName(absoluteImageUrl);

			File imgFile = new File(filePath);

			// A cached file is loaded with no network request; if loading it fails, the bar is
			// hidden and a default drawable is shown instead.
			if (imgFile.exists()) {

				Picasso.with(context).load(new File(filePath)).fit()
						.centerInside()
						.into(imageView, new ImageLoadedCallback(progreesbar) {

							@Override
							public void onSuccess() {

								if (progressBar != null) {
									progressBar.setVisibility(View.GONE);
								}
							}

							@Override
							public void onError() {

								if (progressBar != null) {
									progressBar.setVisibility(View.GONE);
								}

								imageView
										.setImageResource(R.drawable.default_content_feed_type_large);
							}

						});

			} else {
				// Picasso's fetch for display and downloadImage's fetch for the cache are two
				// separate requests for the same URL.
				Picasso.with(context).load(absoluteImageUrl).fit().centerInside()
						.into(imageView, new ImageLoadedCallback(progreesbar) {

							@Override
							public void onSuccess() {

								if (progressBar != null) {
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

		} catch (Exception error) {
		}
	}

	/**
	 * Copies an OK reply's body to the file on a new thread for each call, in 4096-byte chunks until
	 * read returns -1. A malformed URL is logged and skipped. Any other failure is swallowed after
	 * closing whichever streams were opened.
	 */
	private void downloadImage(final String fromImageUrl, final String atImagePath) {

		new Thread(new Runnable() {
			public void run() {

				URI imageUri = null;

				try {
					imageUri = URI.create(fromImageUrl);

				} catch (Exception error) {
					error.printStackTrace();
				}

				if (null != imageUri) {
					try {

						InputStream input = null;
						OutputStream output = null;
						// The suffix is the download thread's id, so two downloads of the same
						// image running at once write to different part files.
						File part = new File(atImagePath + "." + Thread.currentThread().getId());
						HttpClient httpclient = null;
						try {
							httpclient = new DefaultHttpClient();
							HttpGet request = new HttpGet(imageUri);

							HttpResponse response = httpclient.execute(request);

							// An error reply is no image, so nothing is cached.
							if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
								// The finally block still runs here, with no stream open and no
								// part file to delete.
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
							// Closed before the rename so every written byte is in the file; the
							// second close in finally has no effect on a closed stream.
							output.close();
							part.renameTo(new File(atImagePath));

						} catch (Exception error) {
						} finally {
							try {
								if (null != output)
									output.close();
								if (null != input)
									input.close();

							} catch (IOException e) {
							}
							// After a successful rename, the part path no longer exists and this
							// deletes nothing; after any earlier failure, it removes the partial
							// download.
							part.delete();
						}

					} catch (Exception error) {

					}
				}

			}
		}).start();

	}
	
	/**
	 * Holds the progress bar for the anonymous subclasses in setImageAtURL, whose overrides hide
	 * it; the base methods do nothing.
	 */
	class ImageLoadedCallback implements Callback {

		ProgressBar progressBar;

		public ImageLoadedCallback(ProgressBar progBar) {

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
