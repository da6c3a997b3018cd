/*
 * Turns server reply text into the JSONArray under its "data" key, either from text already
 * fetched or from a response cached on disk for a URL. Every entry point catches errors and
 * returns null instead, so callers need only a null check.
 */
package com.tcs.tcsinsights.io;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the "data" array of a server response {"data":[...]}.
 */
public class IO {
	private static final String TAG_DATA = "data";

	/**
	 * Null for null or unparsable text, or when there is no "data" array; never throws. An empty
	 * array comes back empty.
	 */
	public static JSONArray dataArray(String json)
	{
		JSONArray data = null;
		try
		{
			// optJSONArray gives null when "data" is missing or is not an array; for example,
			// {"data":{}} yields null while {"data":[]} yields an empty array.
			data = new JSONObject(json).optJSONArray(TAG_DATA);
		}catch(Exception e)
		{

		}
		return data;
	}

	/**
	 * Every caller passes false, which gives the same array as dataArray(json).
	 */
	public static JSONArray dataArray(String json, boolean flag)
	{
		// The flag is not read, so true and false behave alike.
		return dataArray(json);
	}

	/**
	 * The "data" array of the response cached for this request URL, or null when nothing is
	 * cached. Reads the file only; no network.
	 */
	public static JSONArray dataArrayAtPath(String url)
	{
		JSONArray data = null;
		try
		{
			data = dataArray(Hardware.getResponseFromFile(url, AppService.getAppService().getApplicationContext()));
		}catch(Exception e)
		{

		}
		return data;
	}
}
