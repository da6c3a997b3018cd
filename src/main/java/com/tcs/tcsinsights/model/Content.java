/*
 * Wraps one JSON object and reads named fields from it as text. It offers instance getters for the
 * wrapped object and static getters for any object passed in. Both kinds go through getValue,
 * which turns every lookup failure into null. Equality and hashing compare the whole object's JSON
 * text, so lists of Content can spot the same entry parsed twice.
 */
package com.tcs.tcsinsights.model;

import org.json.JSONObject;

/**
 * Reads the fields of one server content/collection JSON object. Every getter returns the value as
 * text, or null when the key is missing or the object is null; a JSON null comes back as "null".
 */
public class Content {
	/**
	 * The keys are case-sensitive JSON names. A reply that spells one differently simply yields
	 * null from the matching getter.
	 */
	private static final String TAG_ID = "Id";
	private static final String TAG_CONTENT_ID = "ContentId";
	private static final String TAG_COLLECTION_ID = "CollectionId";
	private static final String TAG_COLLECTION_NAME = "CollectionName";
	private static final String TAG_TITLE = "Title";
	private static final String TAG_TYPE = "Type";
	private static final String TAG_DESCRIPTION = "Description";
	private static final String TAG_STATUS = "Status";
	private static final String TAG_VERSION = "Version";
	private static final String TAG_ROOT_CONTENT_ID = "RootContentId";
	private static final String TAG_MODIFIED_DATE = "ModifiedDate";
	private static final String TAG_DOC_DATE = "DocDate";
	private static final String TAG_COLLECTION_THUMBNAIL_PATH = "CollectionThumbnailPath";
	private static final String TAG_CONTENT_THUMBNAIL_PATH = "ContentThumbnailPath";
	private static final String TAG_DASHBOARD_IMAGE_PATH = "DashboardImagePath";
	private static final String TAG_CONTENT_LINK = "ContentLink";
	private static final String TAG_CONTENT_NAME = "ContentName";
	private static final String TAG_CONTENT_TAG = "ContentTag";
	private static final String TAG_LINK = "Link";
	private static final String TAG_HTML_TEXT = "HtmlText";
	private static final String TAG_TAGS = "Tags";
	private static final String TAG_PARENT_COLLECTION_ID = "ParentCollectionId";
	private static final String TAG_PARENT_COLLECTION_NAME = "ParentCollectionName";
	private static final String TAG_CONTENT_IMAGE_PATH = "ContentImagePath";
	private static final String TAG_TYPE_ID = "ContentTypeId";
	private static final String TAG_FAVOURITE = "IsFavourite";
	private static final String TAG_DOWNLOAD = "IsDownload";
	private static final String TAG_COMMENT = "IsComments";
	private static final String TAG_EMAIL = "IsEmail";
	private static final String TAG_FAVOURITE_STATUS = "FavouriteStatus";

	/**
	 * This field may be null. A null object makes every instance getter return null, and equals
	 * and hashCode treat it as the text "null".
	 */
	JSONObject contentDetails = null;

	public Content(JSONObject jObj)
	{
		contentDetails = jObj;
	}

	/**
	 * A missing key makes getString throw JSONException, and a null object throws
	 * NullPointerException. Both are caught here and become null, so no getter ever throws.
	 */
	private static String getValue(JSONObject jObj, String tag)
	{
		String sValue = null;
		try
		{
			sValue = jObj.getString(tag);
		}catch(Exception e)
		{

		}
		return sValue;
	}

	/**
	 * Two objects are equal when their JSON texts are, so the same item parsed twice is found by
	 * contains().
	 */
	@Override
	public boolean equals(Object o)
	{
		if(!(o instanceof Content))
			return false;
		// Equality rests entirely on toString output, so two objects with the same fields but
		// different serialised text compare unequal.
		return String.valueOf(contentDetails).equals(String.valueOf(((Content)o).contentDetails));
	}

	@Override
	public int hashCode()
	{
		// Uses the same text as equals, so the hashCode contract holds and Content works as a
		// HashMap key or HashSet element.
		return String.valueOf(contentDetails).hashCode();
	}

	/**
	 * The wrapped object is held by reference and the key is looked up on every call, so later
	 * changes to that JSONObject show through.
	 */
	public String getId()
	{
		return getValue(contentDetails, TAG_ID);
	}

	public String getContentId()
	{
		return getValue(contentDetails, TAG_CONTENT_ID);
	}

	public String getCollectionId()
	{
		return getValue(contentDetails, TAG_COLLECTION_ID);
	}

	public String getTitle()
	{
		return getValue(contentDetails, TAG_TITLE);
	}

	public String getDescription()
	{
		return getValue(contentDetails, TAG_DESCRIPTION);
	}

	public String getType()
	{
		return getValue(contentDetails, TAG_TYPE);
	}

	public String getTypeId()
	{
		return getValue(contentDetails, TAG_TYPE_ID);
	}

	public String getCollectionThumbnailPath()
	{
		return getValue(contentDetails, TAG_COLLECTION_THUMBNAIL_PATH);
	}

	/**
	 * The static versions take the object per call, so a raw server entry can be read without
	 * wrapping it first.
	 */
	public static String getId(JSONObject jObj)
	{
		return getValue(jObj, TAG_ID);
	}

	/**
	 * Null for item-type content, which has only its plain id.
	 */
	public static String getContentId(JSONObject jObj)
	{
		return getValue(jObj, TAG_CONTENT_ID);
	}

	public static String getCollectionId(JSONObject jObj)
	{
		return getValue(jObj, TAG_COLLECTION_ID);
	}

	public static String getCollectionName(JSONObject jObj)
	{
		return getValue(jObj, TAG_COLLECTION_NAME);
	}

	public static String getTitle(JSONObject jObj)
	{
		return getValue(jObj, TAG_TITLE);
	}

	public static String getType(JSONObject jObj)
	{
		return getValue(jObj, TAG_TYPE);
	}

	public static String getDescription(JSONObject jObj)
	{
		return getValue(jObj, TAG_DESCRIPTION);
	}

	public static String getStatus(JSONObject jObj)
	{
		return getValue(jObj, TAG_STATUS);
	}

	public static String getVersion(JSONObject jObj)
	{
		return getValue(jObj, TAG_VERSION);
	}

	public static String getRootContentId(JSONObject jObj)
	{
		return getValue(jObj, TAG_ROOT_CONTENT_ID);
	}

	/**
	 * Returned as raw text; no date parsing happens here.
	 */
	public static String getModifiedDate(JSONObject jObj)
	{
		return getValue(jObj, TAG_MODIFIED_DATE);
	}

	public static String getDocDate(JSONObject jObj)
	{
		return getValue(jObj, TAG_DOC_DATE);
	}

	public static String getCollectionThumbnailPath(JSONObject jObj)
	{
		return getValue(jObj, TAG_COLLECTION_THUMBNAIL_PATH);
	}

	public static String getContentThumbnailPath(JSONObject jObj)
	{
		return getValue(jObj, TAG_CONTENT_THUMBNAIL_PATH);
	}

	public static String getDashboardImagePath(JSONObject jObj)
	{
		return getValue(jObj, TAG_DASHBOARD_IMAGE_PATH);
	}

	public static String getContentLink(JSONObject jObj)
	{
		return getValue(jObj, TAG_CONTENT_LINK);
	}

	public static String getContentName(JSONObject jObj)
	{
		return getValue(jObj, TAG_CONTENT_NAME);
	}

	public static String getContentTag(JSONObject jObj)
	{
		return getValue(jObj, TAG_CONTENT_TAG);
	}

	public static String getLink(JSONObject jObj)
	{
		return getValue(jObj, TAG_LINK);
	}

	public static String getHtmlText(JSONObject jObj)
	{
		// Returned as stored in the JSON, with no HTML processing.
		return getValue(jObj, TAG_HTML_TEXT);
	}

	public static String getTags(JSONObject jObj)
	{
		return getValue(jObj, TAG_TAGS);
	}

	public static String getParentCollectionId(JSONObject jObj)
	{
		return getValue(jObj, TAG_PARENT_COLLECTION_ID);
	}

	public static String getParentCollectionName(JSONObject jObj)
	{
		return getValue(jObj, TAG_PARENT_COLLECTION_NAME);
	}

	public static String getContentImagePath(JSONObject jObj)
	{
		return getValue(jObj, TAG_CONTENT_IMAGE_PATH);
	}

	/**
	 * "0" means liking is off for the content; in a GetContentStats entry it is the like count.
	 */
	public static String getFavourite(JSONObject jObj)
	{
		return getValue(jObj, TAG_FAVOURITE);
	}

	/**
	 * In a GetContentStats entry this is the download count.
	 */
	public static String getDownload(JSONObject jObj)
	{
		return getValue(jObj, TAG_DOWNLOAD);
	}

	public static String getComment(JSONObject jObj)
	{
		return getValue(jObj, TAG_COMMENT);
	}

	public static String getEmail(JSONObject jObj)
	{
		return getValue(jObj, TAG_EMAIL);
	}

	/**
	 * The user's own like state: "0" means not liked.
	 */
	public static String getFavouriteStatus(JSONObject jObj)
	{
		return getValue(jObj, TAG_FAVOURITE_STATUS);
	}
}
