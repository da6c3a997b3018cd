/*
 * Reads the status string from a server response; a missing key or null object yields null instead
 * of throwing.
 */
package com.tcs.tcsinsights.model;

import org.json.JSONObject;

public class ResponseStatus {
	private static final String TAG_UNFAVOURITE_STATUS = "status";

	public static String getUnfavouriteStatus(JSONObject jResponseObj)
	{
		String sStatus = null;
		try
		{
			sStatus = jResponseObj.getString(TAG_UNFAVOURITE_STATUS);
		}catch(Exception e)
		{}
		return sStatus;
	}
}
