/*
 * Picks the dashboard image path from content JSON, falling back to the collection thumbnail; any
 * error yields null.
 */
package com.tcs.tcsinsights.model;

import org.json.JSONObject;

public class ContentInfo {
	public static String getDashboardImagePath(JSONObject contentDetails)
	{
		String sImageURL = null;
		try
		{
			sImageURL = Content.getDashboardImagePath(contentDetails);
			if(sImageURL==null)
				sImageURL = Content.getCollectionThumbnailPath(contentDetails);
		}catch(Exception e)
		{}
		return sImageURL;
	}
}
