/*
 * Downloads one URL in the background into the signed-in user's metadata folder and reports the
 * outcome to a Handler. onPreExecute takes a partial wake lock, doInBackground streams the HTTP
 * body to disk and records success in the status field, and onPostExecute releases the lock and
 * posts a message carrying that flag. The string returned by doInBackground is not used, so only
 * status reaches the handler.
 */
package com.tcs.tcsinsights.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;
import com.tcs.tcsinsights.net.UrlBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ContentDownloader extends AsyncTask<String, Integer, String> {

	private Context context;
	private PowerManager.WakeLock mWakeLock;
	Handler handler;
	/**
	 * Written on the worker thread and read in onPostExecute; it stays false unless the whole body
	 * was copied.
	 */
	boolean status = false;
	public static final String KEY_DOWNLOAD_SUCCESS = "key_download_success";
	ImageView imgView;
	
	public ContentDownloader(Context mContext,Handler mHandler){
		context = mContext;
		this.handler = mHandler;
	}
	
	/**
	 * The view is handed back to the handler in the message's obj field once the download ends.
	 */
	public ContentDownloader(Context mContext,Handler mHandler,ImageView imgView){
		context = mContext;
		this.handler = mHandler;
		this.imgView = imgView;
	}
	
	@Override
	protected String doInBackground(String... sUrl) {
		try
		{
			InputStream input = null;
			OutputStream output = null;
			try {
				String mUrl = sUrl[0];
				// Spaces are escaped so HttpGet accepts the URL; other reserved characters pass
				// through unchanged.
				mUrl = mUrl.replaceAll(" ", "%20");
				UrlBuilder mUrlBuilder = AppService.getAppService().getUrlBuilder();
				try
				{
					HttpClient mHttpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(mUrl);
					HttpResponse httpRespnse = mHttpClient.execute(httpGet);


					// Any status other than 200 counts as failure, and no file is created.
					if(httpRespnse.getStatusLine().getStatusCode()!=HttpStatus.SC_OK){
						status = false;
						return null;
					}

					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
					input = httpRespnse.getEntity().getContent();
					// File is saved under the user's metadata folder, named after the original (unescaped) URL
					String metadataDir = mUrlBuilder.getMetadataPathForSDCard(sharedPreferences.getString("user_id", ""))+"/";
					// Throws if the name resolves outside the folder; the inner catch turns that
					// into status false.
					File outFile = resolveInside(metadataDir, metadataDir+Hardware.getFileName(sUrl[0]));
					output = new FileOutputStream(outFile);


					// Copies in 4 KB chunks until read returns -1 at end of stream.
					byte data[] = new byte[4096];
					int count;
					while ((count = input.read(data)) != -1) {
						output.write(data, 0, count);
					}
					status = true;
				}catch(Exception exp){
					status = false;
					return exp.toString();
				}
			} catch (Exception e) {
				return null;
			} finally {
				try {
					if (output != null)
						output.close();
					if (input != null)
						input.close();
				} catch (IOException ignored) {
				}
				catch(Exception ignored){}
			}
		}catch(Exception e)
		{}
		return null; 


	}

	/**
	 * Canonicalizes both paths and rejects a target that lies outside baseDir. The added trailing
	 * separator keeps a sibling such as /sd/u10 from passing as inside /sd/u1; for example
	 * /sd/u1/../u2/a.pdf resolves to /sd/u2/a.pdf and throws.
	 */
	private static File resolveInside(String baseDir, String filePath) throws IOException {
		String basePath = new File(baseDir).getCanonicalPath();
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		File target = new File(filePath);
		if (!target.getCanonicalPath().startsWith(basePath)) {
			throw new IOException("Invalid file name: " + filePath);
		}
		return target;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		try
		{
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			// A partial lock keeps the CPU running if the screen turns off mid-download; the class
			// name serves as the lock tag.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					getClass().getName());
			mWakeLock.acquire();
		}catch (Exception e) {
		}
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);				
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try
		{
			mWakeLock.release();
			Bundle bundle = new Bundle();
			if(imgView==null)
			{
				bundle.putBoolean(KEY_DOWNLOAD_SUCCESS, status);
				Message msg = new Message();
				// 1001 marks a plain download; the ImageView form leaves what at 0 and passes the
				// view in obj instead.
				msg.what = 1001;
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
			else{
				bundle.putBoolean(KEY_DOWNLOAD_SUCCESS, status);
				Message msg = new Message();
				msg.setData(bundle);
				msg.obj = imgView;
				handler.sendMessage(msg);
			}
		}
		catch(Exception e){}
	}
}
