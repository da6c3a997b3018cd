/*
 * An ImageView that shows images from a per-user cache folder, downloading them first when absent.
 * setImageAtURL makes the URL absolute, derives the cache path from its file name, and either
 * renders the file at once or starts an ImageDownloader. The downloader renders its result only if
 * it is still the newest one. While waiting, a sibling ProgressBar with id pbCachedProgress is
 * shown and this view hidden; rendering reverses that and tells the listener. Decoding subsamples
 * large images by powers of two.
 */
package com.tcs.tcsinsights.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.tcs.android.TCSInsightsAzure.R;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.listeners.ImageRenderListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CachedImageView extends ImageView {

	private ImageRenderListener listener = null;
	// The download for the newest request, the only one whose image is still wanted here.
	private ImageDownloader downloader = null;

	public CachedImageView(Context context) {
		super(context);
	}

	public CachedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CachedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Finds the sibling with id pbCachedProgress and swaps visibility between it and this view;
	 * with no such sibling nothing changes.
	 */
	private void setProgressVisibility(boolean isShow) {
		try {
			// The parent may be either a FrameLayout or a LinearLayout
			try {

				// A parent that is not a FrameLayout throws ClassCastException here, and the catch
				// retries the same search as a LinearLayout.
				FrameLayout llLayout = (FrameLayout) getParent();
				int count = llLayout.getChildCount();
				View v = null;

				for (int i = 0; i < count; i++) {
					v = llLayout.getChildAt(i);
					if (v.getId() == R.id.pbCachedProgress) {

						ProgressBar pbCachedProgress = (ProgressBar) v;

						if (isShow) {
							pbCachedProgress.setVisibility(View.VISIBLE);
							setVisibility(View.GONE);
						} else {

							pbCachedProgress.setVisibility(View.GONE);
							setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				LinearLayout llLayout = (LinearLayout) getParent();
				int count = llLayout.getChildCount();
				View v = null;

				for (int i = 0; i < count; i++) {
					v = llLayout.getChildAt(i);
					if (v.getId() == R.id.pbCachedProgress) {

						ProgressBar pbCachedProgress = (ProgressBar) v;

						if (isShow) {
							pbCachedProgress.setVisibility(View.VISIBLE);
							setVisibility(View.GONE);
						} else {

							pbCachedProgress.setVisibility(View.GONE);
							setVisibility(View.VISIBLE);
						}
					}
				}
			}

		} catch (Exception e) {
			android.util.Log.v("MESSAGE", e.getMessage());
		}

	}

	private void setImageAtPath(String imagePath) {
		try {
			// Progress is hidden before decoding, so this view becomes visible even when decoding
			// fails.
			setProgressVisibility(false);

			Bitmap bitmap = null;
			if (imagePath != null) {
				try {

					bitmap = decodeFile(new File(imagePath));

				} catch (OutOfMemoryError e) {

					// One retry after a garbage collection; if it also runs out of memory the
					// bitmap stays null and the default drawable is shown.
					System.gc();

					try {
						bitmap = decodeFile(new File(imagePath));
					} catch (OutOfMemoryError e1) {
						e1.printStackTrace();
					}

				}
				if (bitmap != null) {
					setImageBitmap(bitmap);
				} else {
					// A file that exists but cannot be decoded shows the default image, yet
					// success is still reported below.
					setImageResource(R.drawable.default_content_feed_type_large);
				}

				if (listener != null)
					listener.onImageRenderSuccess(this, imagePath);
			} else {
				// A null path comes from a failed download: the image is cleared and failure is
				// reported.
				bitmap = null;
				setImageBitmap(bitmap);

				if (listener != null)
					listener.onImageRenderFailure(this, imagePath);
			}

		} catch (Exception e) {

		}

	}

	/**
	 * Returns null when the file is missing; otherwise decodes it subsampled so that the smaller
	 * side stays at or above IMAGE_MAX_SIZE where the source allows.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		final int IMAGE_MAX_SIZE = 70;
		try {
			// Decode image size
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			// This first pass reads only the dimensions into options and produces no bitmap.
			BitmapFactory.decodeStream(new FileInputStream(f), null, options);

			int scale = 1;
			// For a 300x200 image: at scale 1, 150 and 100 are both at least 70, so scale becomes
			// 2; at scale 2, 75 passes but 50 does not, so scale stays 2 and a roughly 150x100
			// bitmap is decoded.
			while (options.outWidth / scale / 2 >= IMAGE_MAX_SIZE
					&& options.outHeight / scale / 2 >= IMAGE_MAX_SIZE)
				scale *= 2;

			// Decode with inSampleSize
			BitmapFactory.Options scaledOptions = new BitmapFactory.Options();
			scaledOptions.inSampleSize = scale;
			b = BitmapFactory.decodeStream(new FileInputStream(f), null, scaledOptions);
		} catch (FileNotFoundException e) {
		}
		return b;
	}

	private void downloadImage(String fromImageUrl, String atImagePath) {

		try {

			String params[] = { fromImageUrl, atImagePath };
			// The task is stored before execute so that onPostExecute can tell whether it is still
			// the newest request.
			downloader = new ImageDownloader();
			downloader.execute(params);
		} catch (Exception e) {
			if (listener != null)
				listener.onImageRenderFailure(this, atImagePath);
		}
	}

	public void setImageAtURL(String relativeImageUrl,
			ImageRenderListener listnr) {

		try {
			setProgressVisibility(true);

			// Replaced on every call; a download still pending for an earlier call is then
			// ignored, so it neither shows its image here nor reports to the newest listener.
			listener = listnr;
			// Clearing the task also makes an earlier download stale when this call finds the file
			// already cached.
			downloader = null;
			String absoluteImageUrl = null;

			// A URL that already contains the resource host is used as is; any other URL is turned
			// into a download link by the URL builder.
			if (!relativeImageUrl.contains(AppService.getAppService()
					.getResourceHost())) {
				absoluteImageUrl = AppService.getAppService().getUrlBuilder()
						.getContentDownloadLink(relativeImageUrl);
			} else {
				absoluteImageUrl = relativeImageUrl;
			}
			String filePath = Hardware.getContentPathForSDCard(AppService
					.getAppService().getUserId())
					+ "/"
					+ Hardware.getFileName(absoluteImageUrl);

			File file = new File(filePath);
			// A cached file is rendered synchronously on this thread with no download.
			if (file.exists()) {
				setImageAtPath(filePath);
			} else {

				downloadImage(absoluteImageUrl, filePath);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * doInBackground runs off the UI thread; onPostExecute runs on it, so setImageAtPath may touch
	 * views and the listener hears of success or failure (a null path) there, once.
	 */
	private class ImageDownloader extends AsyncTask<String, Void, String> {

		@Override
		protected void onPostExecute(String atImagePath) {
			super.onPostExecute(atImagePath);
			// A superseded task neither renders nor reports, leaving the newer request in charge
			// of this view.
			if (downloader == this)
				setImageAtPath(atImagePath);
		}

		@Override
		protected String doInBackground(String... params) {
			String fromImageUrl = params[0];
			String atImagePath = params[1];

			try {

				java.net.URI uriImageUri = null;

				try {

					uriImageUri = URI.create(fromImageUrl);

				} catch (Exception e) {
					e.printStackTrace();
				}

				if (uriImageUri != null) {

					OutputStream output = null;
					HttpClient httpClient;
					InputStream inputStream = null;
					// The temporary name carries the thread id, so tasks on different threads
					// writing the same path use separate files.
					File part = new File(atImagePath + "." + Thread.currentThread().getId());
					try {
						httpClient = new DefaultHttpClient();

						HttpGet httpMethod = new HttpGet(uriImageUri);
						HttpResponse response = httpClient.execute(httpMethod);
						int statusCode = response.getStatusLine()
								.getStatusCode();
						// An error reply is no image, so nothing is cached.
						if (statusCode != HttpStatus.SC_OK) {
							// Returning here still runs the finally block, which closes nothing
							// and deletes a temporary file that was never created.
							return null;
						}
						HttpEntity entity = response.getEntity();
						inputStream = entity.getContent();
						// Written beside the cache file and moved over it once complete, so a
						// broken transfer leaves no file there.
						output = new FileOutputStream(part);
						byte data[] = new byte[4096];
						int count;
						while ((count = inputStream.read(data)) != -1) {
							// writing data to file
							output.write(data, 0, count);

						}
						// Closed before the rename so all written bytes are on disk; after a
						// successful rename the finally block's delete finds no file under the old
						// name.
						output.close();
						// A failed rename falls through to the null return, and the partial file
						// is removed in finally.
						if (part.renameTo(new File(atImagePath)))
							return atImagePath;

					} catch (Exception e) {
					} finally {
						try {
							if (output != null)
								output.close();
							if (inputStream != null)
								inputStream.close();
						} catch (IOException e) {
						}
						part.delete();
					}
				}

			} catch (Exception e) {
			}
			// Reached only after a failure; the null path makes onPostExecute report it.
			return null;

		}
	}

}
