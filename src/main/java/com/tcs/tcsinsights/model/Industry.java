/*
 * Read-only view over one industry JSON object. The string getters return null when a key is
 * absent, and the three section getters turn the FeaturedTop, Middle and FeaturedBottom arrays
 * into lists of JSONObject. None of the getters throws; every failure is swallowed.
 */
package com.tcs.tcsinsights.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Industry {
	private static final String TAG_INDUSTRY_ID = "IndustryId";
	private static final String TAG_COLLECTION_ID = "CollectionId";
	private static final String TAG_INDUSTRY_NAME = "IndustryName";
	private static final String TAG_TOP = "FeaturedTop";
	private static final String TAG_MIDDLE = "Middle";
	private static final String TAG_BOTTOM = "FeaturedBottom";


	/**
	 * Held by reference, so changes made to the JSONObject elsewhere show in later getter calls.
	 */
	JSONObject industryDetails = null;
	public Industry(JSONObject jObj)
	{
		industryDetails = jObj;
	}

	public String getIndustryId()
	{
		String sIndustryId = null;
		try
		{
			// Throws when the key is missing; the catch leaves the result null.
			sIndustryId = industryDetails.getString(TAG_INDUSTRY_ID);
		}catch(Exception e)
		{

		}
		return sIndustryId;
	}

	public String getIndustryCollectionId()
	{
		String sIndustryCollectionId = null;
		try
		{
			sIndustryCollectionId = industryDetails.getString(TAG_COLLECTION_ID);
		}catch(Exception e)
		{

		}
		return sIndustryCollectionId;
	}

	public String getIndustryName()
	{
		String sIndustryName = null;
		try
		{
			sIndustryName = industryDetails.getString(TAG_INDUSTRY_NAME);
		}catch(Exception e)
		{

		}
		return sIndustryName;
	}

	public ArrayList<JSONObject> getTop()
	{
		JSONArray objFeatureTopArray = null;

		try {
			// If the key is absent the array stays null; the loop then throws at length(), which
			// is caught, so the result is an empty list rather than null.
			objFeatureTopArray = industryDetails.getJSONArray(TAG_TOP);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch(Exception e)
		{}

		ArrayList<JSONObject> arrFeatureTop = new ArrayList<JSONObject>();
		
		try {
			for (int i = 0; i < objFeatureTopArray.length(); i++) {
				JSONObject objFeatureTop=null;
				try {
					// An element that is not an object is still added as null, so [{...}, 5] gives
					// a list of two whose second entry is null; callers must null-check entries.
					objFeatureTop = objFeatureTopArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				arrFeatureTop.add(objFeatureTop);
			}
		} catch (Exception e1) {

		}

		return arrFeatureTop;
	}

	/**
	 * Same handling as getTop: a missing array gives an empty list and non-object entries become
	 * null.
	 */
	public ArrayList<JSONObject> getMiddle()
	{
		JSONArray objMiddleArray = null;

		try {
			objMiddleArray = industryDetails.getJSONArray(TAG_MIDDLE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch(Exception e)
		{}

		ArrayList<JSONObject> arrMiddle = new ArrayList<JSONObject>();
		
		try {
			for (int i = 0; i < objMiddleArray.length(); i++) {
				JSONObject objMiddle=null;
				try {
					objMiddle = objMiddleArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				arrMiddle.add(objMiddle);
			}
		} catch (Exception e1) {

		}

		return arrMiddle;
	}

	/**
	 * Same handling as getTop: a missing array gives an empty list and non-object entries become
	 * null.
	 */
	public ArrayList<JSONObject> getBottom()
	{
		JSONArray objBottomArray = null;

		try {
			objBottomArray = industryDetails.getJSONArray(TAG_BOTTOM);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch(Exception e)
		{}

		ArrayList<JSONObject> arrBottom = new ArrayList<JSONObject>();
		
		try {
			for (int i = 0; i < objBottomArray.length(); i++) {
				JSONObject objBottom=null;
				try {
					objBottom = objBottomArray.getJSONObject(i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				arrBottom.add(objBottom);
			}
		} catch (Exception e1) {

		}

		return arrBottom;
	}
}
