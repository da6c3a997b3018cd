/*
 * Builds per-user folder paths under external storage from the main folder name and the URI host
 * of the API address, creates those folders, and caches server responses as files named after
 * their request URLs. writeResponseToFile and getResponseFromFile map a URL to one file through
 * getResponseFileName and the same metadata-folder choice, so a write and a later read meet. It
 * also computes screen size, reads stored preference values and formats GMT timestamps. Almost
 * every method swallows exceptions and returns null, false, zero or a default instead of throwing.
 */
package com.tcs.tcsinsights.hardware;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.tcs.tcsinsights.app.AppPreferences;
import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.net.UrlBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class Hardware {
	
	/**
	 * Creates the metadata, content, setting and content download folders for one user. mkdirs
	 * creates missing parents, so the download folder would appear even without the content step.
	 * Any failure, including a null path from a getter, is swallowed and the caller gets no
	 * signal.
	 */
	public static void makeDirectoriesOnSDCard(String userId){
		try{
			File storePath=new File(getMetadataPathForSDCard(userId));
			if(!storePath.exists()){
				storePath.mkdirs();
			}
			storePath=new File(getContentPathForSDCard(userId));
			if(!storePath.exists()){
				storePath.mkdirs();
			}
			storePath=new File(getSettingPathForSDCard(userId));
			if(!storePath.exists()){
				storePath.mkdirs();
			}
			storePath=new File(getContentDownloadPathForSDCard(userId));
			if(!storePath.exists()){
				storePath.mkdirs();
			}
		}
		catch(Exception e){
			
		}		
	}

	/**
	 * Creates only the shared metadata folder for the API host, with no user segment;
	 * IndustryCollectionDetails responses are cached there.
	 */
	public static void makeDirectoriesOnSDCard(){
		try{
			URI url=null;
			String mpath=null;
			try{
				url=new URI(AppService.getAppService().getAPIHost());
				mpath=new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(AppService.getAppService().getMainFolderName()).append("/metadata/").append(url.getHost()).toString();
			}
			catch (URISyntaxException e) {
				e.printStackTrace();
				mpath=e.getMessage();
			}
			File storePath=new File(mpath);
			if(!storePath.exists()){
				storePath.mkdirs();
			}
		}
		catch(Exception e){
			
		}		
	}
	
	/**
	 * With external storage E, main folder M, an API address whose URI host is H and user u1, the
	 * result is E/M/metadata/H/u1. Any failure other than a URI syntax error returns null.
	 */
	public static String getMetadataPathForSDCard(String userId){
		String mpath=null;
		try{
			URI url=new URI(AppService.getAppService().getAPIHost());
			mpath=new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(AppService.getAppService().getMainFolderName()).append("/metadata/").append(url.getHost()).append("/").append(userId).toString();
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			mpath=e.getMessage();
		}
		catch(Exception e){
			
		}
		return mpath;
	}
	
	/**
	 * Same as the per-user form without the user segment, giving E/M/metadata/H.
	 */
	public static String getMetadataPathForSDCard(){
		String mpath=null;
		try{
			URI url=new URI(AppService.getAppService().getAPIHost());
			mpath=new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(AppService.getAppService().getMainFolderName()).append("/metadata/").append(url.getHost()).toString();
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			mpath=e.getMessage();
		}
		catch(Exception e){
			
		}
		return mpath;
	}

	/**
	 * Gives E/M/content/H/u1; the download folder and checkFileAlreadyExist build on this path.
	 */
	public static String getContentPathForSDCard(String userId){
		String mpath=null;
		try{
			URI url=new URI(AppService.getAppService().getAPIHost());
			mpath=new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(AppService.getAppService().getMainFolderName()).append("/content/").append(url.getHost()).append("/").append(userId).toString();
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			mpath=e.getMessage();
		}
		catch(Exception e){
			
		}
		return mpath;
	}

	/**
	 * Gives E/M/setting/H/u1, built the same way as the metadata path.
	 */
	public static String getSettingPathForSDCard(String userId){
		String mpath=null;
		try{
			URI url=new URI(AppService.getAppService().getAPIHost());
			mpath=new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(AppService.getAppService().getMainFolderName()).append("/setting/").append(url.getHost()).append("/").append(userId).toString();
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			mpath=e.getMessage();
		}
		catch(Exception e){
			
		}
		return mpath;
	}
	
	public static String getFileName(String inputData){
		String path=null;
		try{
			if(inputData.contains("?")){
				inputData=inputData.substring(0, inputData.indexOf("?"));
			}
			path=inputData.substring(inputData.lastIndexOf("//")+2);
			path = path.replace("/", "_");
			path = path.replaceAll(" ", "_");
		}
		catch(Exception e){
			
		}
		return path;
	}
	
	/**
	 * Takes the host from the UrlBuilder's getAPIHost instead of AppService.getAPIHost, and gives
	 * E/M/content/H/u1/download.
	 */
	public static String getContentDownloadPathForSDCard(String userId){
		String mpath=null;
		try{
			URI url=new URI(AppService.getAppService().getUrlBuilder().getAPIHost());
			mpath=new StringBuilder(Environment.getExternalStorageDirectory().getPath()).append("/").append(AppService.getAppService().getMainFolderName()).append("/content/").append(url.getHost()).append("/").append(userId).append("/download").toString();
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			mpath=e.getMessage();
		}
		catch(Exception e){
			
		}
		return mpath;
	}
	
	/**
	 * Method to getScreen Size Inches.
	 * 
	 * @return the screen size
	 */
	public static double getScreenSize(Activity context) {
		double wi = 0;
		double x = 0;
		double hi = 0;
		double y = 0;
		double screenInches = 0;
		try{
		// Divides pixel width and height by densityDpi to get inches, then takes the diagonal. For
		// 1080x1920 at 480 dpi that is 2.25 and 4.0 inches, and sqrt(5.0625+16) is about 4.59.
		// Returns 0 on any failure.
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		int dens = dm.densityDpi;
		wi = (double) width / (double) dens;
		hi = (double) height / (double) dens;
		x = Math.pow(wi, 2);
		y = Math.pow(hi, 2);
		screenInches = Math.sqrt(x + y);
		}
		catch(Exception e){
		}
		return screenInches;
	}
	
	/*
	 * method to get file name form url
	 */
	public static final String getResponseFileName(String url){
		return url.substring(url.lastIndexOf("//")+2).replace("/", "_");
	}
	/*
	 * method to write response into file
	 */
	public static void writeResponseToFile(String response,String url,Context context){
		try{
			// Caching happens only when the key_remember_me preference is true. Responses to the
			// authentication URL are never written.
			if(!AppPreferences.getBoolean("key_remember_me"))
				return;
			
			final UrlBuilder builder=AppService.getAppService().getUrlBuilder();
			if(url.contains(builder.getAuthenticationUrl()))
				return ;
				
			final String fileName = getResponseFileName(url);
			String data = response;
			FileOutputStream fOut=null;
			if (data != null) {
				PreferenceManager.getDefaultSharedPreferences(context);
				try {
					File file=null;
					// IndustryCollectionDetails responses go into the shared host folder and all
					// others into the current user's folder. getResponseFromFile repeats this
					// choice, so the two must change together.
					if(fileName.contains("IndustryCollectionDetails")){
						file = new File(getMetadataPathForSDCard()+ "/" + fileName);
					}
					else{
						file = new File(Hardware.getMetadataPathForSDCard(AppService.getAppService().getUserId()) + "/" + fileName);
					}
					
					// Written beside the cache file and moved over it, so a reader never sees it half written.
					File part = new File(file.getPath() + "." + Thread.currentThread().getId());
					fOut = new FileOutputStream(part);
					// getBytes uses the platform default charset, as does the FileReader in
					// getResponseFromFile, so the written text reads back the same.
					byte[] contentInBytes = data.getBytes();
					fOut.write(contentInBytes); 
					fOut.flush();
					fOut.close();
					part.renameTo(file);
				} catch (IOException e) {
					e.printStackTrace();
				
				}catch (Exception e) {
				}
				 finally{
					try {
						// Covers a write that throws before the close in the try. Closing a stream
						// that is already closed has no effect.
						if(fOut != null ) fOut.close(); 
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		catch(Exception e){
			
		}
	}
	
	/*
	 * method to get response from file
	 */
	public static final String getResponseFromFile(String url,Context context){
		BufferedReader br = null;
		String data = null;
		AppService.getAppService().getUrlBuilder();
		// Returns null when the cache file is missing, empty or unreadable; otherwise it returns
		// the full stored text.
		final String fileName = getResponseFileName(url);
		try{
			File file=null;
			if(fileName.contains("IndustryCollectionDetails")){
				file = new File(getMetadataPathForSDCard()+ "/" + fileName);
			}
			else{
				file = new File(Hardware.getMetadataPathForSDCard(AppService.getAppService().getUserId()) + "/" + fileName);
			}
			if(file.exists()){
				br = new BufferedReader(new FileReader(file));
				// The whole file, line breaks included, so a reply written over several lines comes back whole.
				StringBuilder text = new StringBuilder();
				char[] chunk = new char[8192];
				for(int count; (count = br.read(chunk)) != -1;){
					text.append(chunk, 0, count);
				}
				if(text.length()>0){
					data=text.toString();
				}
				br.close();
			}
		}
		catch(Exception e){
			
		}
		return data;
	}
	/**
	 * Method to check File Already Exist.
	 * 
	 * @param downloadUrl
	 *            url of the downloaded content
	 * @return boolean return type
	 **/

	public static boolean checkFileAlreadyExist(String downloadUrl) {
		boolean fileExist = false;
		try{
			
			// Looks in the user's content folder, not the download folder. The name comes from
			// getFileName, so query strings and spaces do not affect the match. Any failure gives
			// false.
			String mpath = Hardware.getContentPathForSDCard(AppService.getAppService().getUserId())
					+ "/" + getFileName(downloadUrl);
			File file = new File(mpath);
			if (!file.exists()) {
				fileExist = false;
			} else {
				fileExist = true;
			}
		}
		catch(Exception e){
			
		}
		return fileExist;
	}

	
	//returns the stored utc time, or a default one if none has been stored yet
	public static String getUtcTime(Context context)
	{
		String utcTime="2013-12-31";
		try{
			// The default stays in place when the key is absent or reading fails.
			// setNotificationrequestTime stores the value as yyyy-MM-dd HH_mm_ss, with underscores
			// in the time part.
			SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(context);
			if(preferences.contains("utc_time"))
			{
				utcTime = preferences.getString("utc_time","2013-12-31");
			}
		}
		catch(Exception e)
		{
			
		}
		return utcTime;
	}
	//stores the current gmt time as the utc time
public static void setNotificationrequestTime(Context context)
{
	try{
	SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(context);
	// Formats the current time in GMT, parses it back with the Date(String) constructor, then
	// reformats it with underscores instead of colons before storing it under utc_time.
	DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
	df.setTimeZone(TimeZone.getTimeZone("gmt"));
	String gmtTime = df.format(new Date());
	Date dateTime = new Date(gmtTime);
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss", Locale.US);
	String utcTime = sdf.format(dateTime);
	SharedPreferences.Editor editor = preferences.edit();
    editor.putString("utc_time",utcTime);
    editor.commit();
	}
	catch(Exception e)
	{
		
	}
	}
/*
 * method to get user id
 */
public static String getuserId(Context context)
{
		// Reads user_id straight from the default preferences and returns an empty string when
		// none is stored. It does not go through AppService.getUserId as the path methods do.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String userId = settings.getString("user_id", "");
		return userId;
}
/*
 * method to get the current gmt date and time as MM/dd/yyyy HH:mm:ss
 */
public static String getTimeForPersonalFolder()
{
	// Uses the same format for output as for the intermediate GMT string.
	DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
	df.setTimeZone(TimeZone.getTimeZone("gmt"));
	String gmtTime = df.format(new Date());
	Date dateTime = new Date(gmtTime);
	SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
	String utcTime = sdf.format(dateTime);
	return utcTime;
}
/*
 * method to get the current gmt date and time as MM-dd-yyyy HH-mm-ss
 */
public static String getCurrentDateTime()
{
	DateFormat df = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US);
	df.setTimeZone(TimeZone.getTimeZone("gmt"));
	String gmtTime = df.format(new Date());
	Date dateTime = new Date(gmtTime);
	// The output uses dashes in place of the slashes and colons of the intermediate GMT string.
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH-mm-ss", Locale.US);
	String utcTime = sdf.format(dateTime);
	return utcTime;
	
}
}
