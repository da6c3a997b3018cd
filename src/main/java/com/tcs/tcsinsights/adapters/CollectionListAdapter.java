/*
 * Binds a list of collection JSON objects to rows that show a name, a title and a thumbnail, and
 * opens a preview screen when the thumbnail is tapped. For each row, getView copies the JSON
 * fields into a Collection model, fills the text views, then passes the thumbnail path to
 * setImageAtURL. That method shows a copy already saved in the user's content folder if one
 * exists. Otherwise Picasso loads the remote URL while downloadImage saves the same image on a
 * background thread, so later binds find it on disk. Errors throughout are caught and dropped,
 * leaving the row as far as it was filled.
 */
package com.tcs.tcsinsights.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.db.DatabaseManager;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.listeners.ResourceImageDownloadListener;
import com.tcs.tcsinsights.listeners.StatisticsListener;
import com.tcs.tcsinsights.model.Collection;
import com.tcs.tcsinsights.model.Content;
import com.tcs.tcsinsights.ui.PreviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class CollectionListAdapter extends BaseAdapter {
	/**
	 * Collection JSON objects in display order; if it is null, getCount reports 0 rows.
	 */
	ArrayList<JSONObject> list;
	ResourceImageDownloadListener listener;
	Context context;
	DatabaseManager dbManager;
	StatisticsListener statListener;

	/**
	 * Keeps references to the given list and listeners without copying the list, so changes to it
	 * show once the adapter is told the data changed.
	 */
	public CollectionListAdapter(Context context,
			ArrayList<JSONObject> collectionList,
			ResourceImageDownloadListener listener,StatisticsListener statlistener) {
		try {
			this.context = context;
			list = collectionList;
			this.listener = listener;
			this.statListener = statlistener;
		} catch (Exception e) {

			return;
		}
	}

	/**
	 * Swaps in a new list; the list view redraws with it only after notifyDataSetChanged is
	 * called.
	 */
	public void setCollectionList(ArrayList<JSONObject> collectionList) {
		try {
			list = collectionList;
		} catch (Exception e) {
			return;
		}

	}

	@Override
	public int getCount() {
		int count = 0;
		try {
			// A null list throws here and is reported as zero rows.
			count = list.size();
		} catch (Exception e) {
			return 0;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		try {
			// Returns the position boxed as an Integer rather than the row's JSON object; the row
			// data is reached through the list or the image view's tag.
			item = position;
		} catch (Exception e) {
			return null;
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		try {
			// Rows are recycled, so a view is inflated only when none is given to reuse, and every
			// view below must be set again on each call.
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.collection_layout_item, null);
			}
			JSONObject mObj = list.get(position);
			Collection item = new Collection();

			// Each field is read from the same JSON object through Content's static getters, so
			// the Collection model only mirrors that object for this bind.
			item.setType(Content.getType(mObj));
			item.setId(Content.getId(mObj));
			item.setCollectionName(Content.getCollectionName(mObj));
			item.setDescription(Content.getDescription(mObj));
			item.setRootContentId(Content.getRootContentId(mObj));
			item.setContentId(Content.getContentId(mObj));
			item.setCollectionID(Content.getCollectionId(mObj));
			item.setTitle(Content.getTitle(mObj));
			item.setTags(Content.getTags(mObj));
			item.setCollectionThumbnailPath(Content
					.getCollectionThumbnailPath(mObj));

			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.tvCollectionTitle);
			tvTitle.setText(item.getCollectionName());

			TextView tvDescryption = (TextView) convertView
					.findViewById(R.id.tvCollectionDescryption);
			tvDescryption.setText(item.getTitle());

			ImageView imgView = (ImageView) convertView
					.findViewById(R.id.imgCollectionImage);

			ProgressBar pbCollectionProgress =(ProgressBar) convertView.findViewById(R.id.pbCachedProgress);
			// Made visible on every bind because a recycled row may still have it hidden from an
			// earlier load; the image callbacks hide it again.
			pbCollectionProgress.setVisibility(View.VISIBLE);
			
			String thumbnailPath = item.getCollectionThumbnailPath();
			String str = AppService.getAppService().getResourceHost() + "/"
					+ thumbnailPath;
			// The JSON object rides on the image view's tag, so the click handler reads the data
			// of whichever row is bound now and sends it as a string extra.
			imgView.setTag(mObj);
			setImageAtURL(thumbnailPath, imgView, pbCollectionProgress);

			imgView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				
					try {
						dbManager = new DatabaseManager(context);
				
				
						// The activity is started from the application context, which Android only
						// allows with FLAG_ACTIVITY_NEW_TASK, set below.
						Intent i = new Intent(AppService.getAppService()
								.getApplicationContext(), PreviewActivity.class);
						i.putExtra("ContentJSON", ((JSONObject) v.getTag()).toString());
						i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppService.getAppService().getApplicationContext()
								.startActivity(i);
					} catch (Exception e) {
						
					}
				}
				
			});
		} catch (Exception e) {
			return convertView;
		}
		return convertView;
	}

	/**
	 * A path without the resource host is turned into a full link by the URL builder. The cache
	 * file name comes from Hardware.getFileName of that link, so one image always maps to one file
	 * in the user's content folder.
	 */
	public void setImageAtURL(String relativeImageUrl, final ImageView imageView,
			final ProgressBar progreesbar) {
		try {

			String absoluteImageUrl = relativeImageUrl;
			if (!absoluteImageUrl.contains(AppService.getAppService()
					.getResourceHost())) {

				absoluteImageUrl = AppService.getAppService().getUrlBuilder()
						.getContentDownloadLink(absoluteImageUrl);
			}
			String localPathToCheck = Hardware
					.getContentPathForSDCard(AppService.getAppService()
							.getUserId())
					+ "/"
					+ Hardware.getFileName(absoluteImageUrl);
			File tempFile = new File(localPathToCheck);
			// A saved copy wins: it is shown from disk and no network fetch or download starts.
			if (tempFile.exists()) {
				Picasso.with(context).load(new File(localPathToCheck)).fit()
						.centerInside().into(imageView, new ImageLoadedCallback(progreesbar) {
							
							@Override
							public void onSuccess() {
								if(progressBar!=null)
									progressBar.setVisibility(View.GONE);
							}
							@Override
							public void onError() {
								if(progressBar!=null)
									progressBar.setVisibility(View.GONE);
								imageView.setImageResource(R.drawable.default_content_feed_type_large);
							}
						});

			} else {
				Picasso.with(context).load(absoluteImageUrl).fit().centerInside()
						.into(imageView, new ImageLoadedCallback(progreesbar) {
							@Override
							public void onSuccess() {
								if(progressBar!=null)
									progressBar.setVisibility(View.GONE);
							}
							@Override
							public void onError() {
								if(progressBar!=null)
									progressBar.setVisibility(View.GONE);
								imageView.setImageResource(R.drawable.default_content_feed_type_large);
							}
						});
				// Runs beside Picasso's own fetch; the saved file only serves later binds, since
				// this one already loads from the network.
				downloadImage(absoluteImageUrl, localPathToCheck);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Holds the progress bar so the anonymous subclasses in setImageAtURL can hide it; its own
	 * callbacks do nothing.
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

	/**
	 * Fetches the image on a new thread and stores it at atImagePath only when the reply is 200 OK
	 * and the whole body was read.
	 */
	private void downloadImage(final String fromImageUrl,
			final String atImagePath) {
		new Thread(new Runnable() {
			public void run() {
				URI downloadUri = null;
				try {
					downloadUri = URI.create(fromImageUrl);
				} catch (Exception e) {

					try {
						e.printStackTrace();
					} catch (Exception e1) {

						return;
					}
				}
				if (downloadUri != null) {
					try {
						HttpResponse response = null;
						InputStream inputStream = null;
						OutputStream out = null;
						// The temporary name adds the thread id, e.g. a.png.57 for thread 57, so
						// two threads saving the same image never share one temp file.
						File part = new File(atImagePath + "." + Thread.currentThread().getId());
						try {
							HttpClient httpClient = new DefaultHttpClient();
							HttpGet get = new HttpGet(downloadUri);
							response = httpClient.execute(get);
							StatusLine mStatusLine = response.getStatusLine();
							int mStatusCode = mStatusLine.getStatusCode();
							// An error reply is no image, so nothing is cached.
							if (mStatusCode != HttpStatus.SC_OK) {
								return;
							}
							inputStream = response.getEntity().getContent();

							// Read bytes to the Buffer until there is nothing
							// more to read(-1). Written beside the cache file and moved over it
							// once complete, so a broken transfer leaves no file there.
							out = new FileOutputStream(part);
							byte[] data = new byte[4096];
							int count;
							while ((count = inputStream.read(data)) != -1) {
								out.write(data, 0, count);
							}
							out.close();
							part.renameTo(new File(atImagePath));
						} catch (Exception e) {

						} finally {
							try {
								if (out != null) {
									// Clean up
									out.close();
								}
								if (inputStream != null) {
									// Clean up
									inputStream.close();
								}
							} catch (IOException e3) {
							}
							// After a successful rename the temp name no longer exists, so this
							// only removes a partial file left by an error or a failed rename.
							part.delete();
						}
					} catch (Exception e) {

					}
				}
			}
		}).start();

	}

	/**
	 * Loads a bitmap from the URL in param[0] off the UI thread and sets it on the given view, or
	 * a default drawable when the fetch fails.
	 */
	private class getBitmapFromLink extends AsyncTask<String, Void, Bitmap> {
		private ImageView imgView;

		public getBitmapFromLink(ImageView findViewById) {
			try {
				imgView = findViewById;
			} catch (Exception e) {
				return;
			}
		}

		@Override
		protected Bitmap doInBackground(String... param) {
			Bitmap b = null;
			try {
				URL url = new URL(param[0]);
				HttpURLConnection connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				InputStream input = connection.getInputStream();
				b = BitmapFactory.decodeStream(input);
				Log.v("BITMAP", "Bitmap");
			} catch (IOException e) {
				Log.v("BITMAP", e.getMessage());
				e.printStackTrace();
				b = null;
			} catch (Exception e) {
				Log.v("BITMAP", e.getMessage());
				e.printStackTrace();
				b = null;
			}
			return b;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			try {
				// onPostExecute runs on the UI thread, so the view can be changed here; a null
				// result means the fetch or decode failed.
				if (result != null) {
					imgView.setImageBitmap(result);
					imgView.invalidate();
				} else {
					imgView.setImageDrawable(context.getResources()
							.getDrawable(R.drawable.default_content_feed_type));
					imgView.invalidate();
				}
			} catch (Exception e) {
				return;
			}

		}

	}

}
