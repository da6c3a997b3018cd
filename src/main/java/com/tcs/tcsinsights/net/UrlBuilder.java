/*
 * Builds the server URLs and local storage paths the app uses by joining a configured host with
 * fixed endpoint paths and segments from the caller. API endpoints start from apiHost and file
 * links from resourceHost. Both are set through setters and must be set before any builder runs,
 * since a null host becomes the literal text null at the start of the result. Several builders
 * return the string Invalid Parameters instead of a URL when a required argument is null, so
 * callers must check for it.
 */
package com.tcs.tcsinsights.net;

import android.os.Environment;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.hardware.Hardware;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * Class containing utility of building url to be hit and used in communication
 * with server
 */
public class UrlBuilder {

	/**
	 * Page number and page size used by getFavouriteContetnUrl; the empty page size adds no
	 * page-size segment.
	 */
	private static final String CONTENT_LIBRARY_FIRST_PAGE = "0";
	private static final String CONTENT_LIBRARY_ALL_PAGE_ENTRIES = "";

	/*
	 * Resource host is the main host which contains all the resources. The API
	 * host contains all the services.
	 */
	private static final String URL_USER = "/User";
	/**
	 * Null until setAPIHost is called; every API URL begins with it.
	 */
	private String apiHost = null;
	private String resourceHost;

	private static final String URL_AUTHENTICATION = "/token";
	private static final String URL_USER_INFO = "/GetUsersInfoByName";
	private static final String URL_CHANGE_ACCOUNT_PASSWORD = "/ChangePassword";
	private static final String URL_INDUSTRY_COLLECTION_DETAILS = "/Industry/IndustryCollectionDetails";
	private static final String URL_CATEGORY_CONTENT_DETAILS = "/ContentLibrary/CategoryContentDetails";
	private static final String URL_CHECK_PRIVATE_CATEGORY = "/PrivateCategory/CheckPrivateCategory";
	private static final String URL_PRIVATE_CATEGORY_CONTENTS = "/PrivateCategory/PrivateCategoryContents";
	private static final String URL_PRIVATE_CATEGORY_CONTENT_MAPPING = "/PrivateCategory/SavePrivateCategoryContentMapping";
	public static final String URL_CONTENTDOWNLOAD = "/Content";
	private static final String URL_CONTENT_BY_LEVEL = "/ContentLibrary/ContentByLevel";
	private static final String URL_ANALYTIC = "/Analytics";
	private static final String URL_UPLOAD_IMAGE = "/Image/SaveImage";
	/**
	 * Defaults used for the collection and level segments in getCompleteCategoryContentDetailsUrl
	 * when the caller passes null.
	 */
	private static final String KEY_LEVEL_UPTO = "0";
	private static final String KEY_COLLECTIONID = "0";
	private static final String URL_SHAREAPP = "/Content/ShareAppContentTouser";
	private static final String URL_CONTENT_SEARCH = "/ContentLibrary/ContentLibrarySearch";
	private static final String URL_NOTIFICATION_CONTENT = "/ContentLibrary/GetPushedContentDetails";
	private static final String URL_CONTENT_COMMENT = "/ContentComment/SaveContentComment";
	private static final String URL_CREATE_PRIVATE_FOLDER_FIRST_TIME = "/PrivateCategory/CreatePrivateCategory";
	private static final String URL_CREATE_PRIVATE_FOLDER_SECOND_TIME = "/Category/CreateCategory";
	public static final String URL_DELETE_CATEGORY = "/Category/DeleteCategory";
	private static final String URL_RESET_PASSWORD = "/User";
	public static final String URL_DELETE_CONTENT = "/Content/DeleteContent";
	private static final String URL_GETCOMMENTS_LIST = "/ContentComment/ContentCommentDetail";
	private static final String URL_DELETE_CONTENT_COMMENT = "/ContentComment/DeleteContentComment";
	private static final String URL_EMAIL_ENCRYPTION = "/Analytics/GetMailedContentEncryptedText";
	private static final String URL_SAVE_MAIL_CONTENTVIEW = "/Analytics/SaveMailedContentView";
	private static final String URL_ANALYTICS_POST ="/Analytics/UploadOfflineXML";
	private static final String URL_ANALYTICS_TOKEN_STATUS ="/Analytics/OfflineTokenStatus";

	/**
	 * No validation is done and the value is used verbatim, so a trailing slash would give a
	 * double slash before each endpoint path.
	 */
	public void setAPIHost(String param) {
		this.apiHost = param;
	}
	
	public String getAPIHost() {
		return apiHost;
	}

	/**
	 * Only the file links from getContentDownloadLink, getMSDocUrl and getCompleteRelativeUrl use
	 * this host.
	 */
	public void setResourceHost(String param) {
		this.resourceHost = param;
	}

	public String getResourceHost() {
		return this.resourceHost;
	}

	private static final String URL_ANALYTIC_EMAIL_CONTENT = "/Analytics/SaveContentEmail";

	private static final String URL_FEED = "/ContentLibrary/GetFeedDetails";

	private static final String URL_DEVICE_SEARCH = "/Analytics/ContentSearch";
	private static final String URL_ANALYTIC_SAVE_DOWNLOAD = "/Analytics/SaveContentDownload";
	private static final String URL_FAVOURITE_CONTENT = "/ContentFavourite/SaveContentFavourite";
	private static final String URL_UNFAVOURITE_CONTENT = "/ContentFavourite/DeleteFavouritedContent";
	private static final String URL_CONTENT_FAVOURITE_STATUS = "/ContentFavourite/ContentFavouriteStatus";
	private static final String URL_GET_FAVORITE_CONTENT = "/ContentFavourite/GetContentFavourite";

	/**
	 * method to get authentication url
	 */
	public String getAuthenticationUrl() {
		return getAPIHost() + URL_AUTHENTICATION;
	}

	/**
	 * method to get userId
	 * 
	 * @param userName
	 */
	public String getUserIdUrl(String userName) {
		// A null userName yields the Invalid Parameters sentinel; otherwise the name sits between
		// /User and the info path.
		return (userName != null) ? getAPIHost() + URL_USER + "/" + userName
				+ URL_USER_INFO : "Invalid Parameters";
	}

	/**
	 * method to get Industry Collection Details
	 */
	public String getIndustryCollectionDetailsUrl() {
		return getAPIHost() + URL_INDUSTRY_COLLECTION_DETAILS;
	}

	/**
	 * method to get Content By Level
	 * 
	 * @param collectionId
	 * @param userId
	 */
	public String getContentByLevelUrl(String collectionId, String userId) {
		// Segments go collectionId, then userId, then a fixed tail. Neither argument is checked,
		// so a null one appears as the text null.
		return getAPIHost() + URL_CONTENT_BY_LEVEL + "/" + collectionId + "/"
				+ userId + "/" + "-1/0/0/1000";
	}

	/**
	 * method to get Statics
	 * 
	 * @param contentId
	 */
	public String getStaticsUrl(String contentId) {
		return (contentId != null) ? getAPIHost() + URL_ANALYTIC + "/" + contentId
				+ "/GetContentStats" : "Invalid Parameters";
	}

	/**
	 * method to get Content Details
	 * 
	 * @param collectionId
	 * @param userId
	 */
	public String getCategoryContentDetailsUrl(String collectionId, String userId) {
		// Passes null for the level, so the last segment is the default 0. For apiHost H,
		// collection 5 and user 7 the result is H/ContentLibrary/CategoryContentDetails/5/7/0.
		return getCompleteCategoryContentDetailsUrl(userId,
				URL_CATEGORY_CONTENT_DETAILS, collectionId, null);
	}

	/**
	 * method to get Content Details
	 * 
	 * @param userId
	 * @param subUrl
	 * @param collectionId
	 * @param levelUpto
	 */
	public String getCompleteCategoryContentDetailsUrl(String userId,
			String subUrl, String collectionId, String levelUpto) {
		// Only userId is required. A null collectionId or levelUpto falls back to 0, so user 7
		// with both null gives H + subUrl + /0/7/0. subUrl is inserted as given and must start
		// with a slash.
		return (userId != null) ? getAPIHost()
				+ subUrl
				+ "/"
				+ (collectionId == null ? KEY_COLLECTIONID : collectionId)
				+ "/"
				+ userId
				+ "/"
				+ (levelUpto == null ? KEY_LEVEL_UPTO : levelUpto) : "Invalid Parameters";
	}

	/**
	 * method to get download link
	 * 
	 * @param parameter
	 */
	public String getContentDownloadLink(String parameter) {
		// Resolves against resourceHost, not apiHost, so the result is a file link rather than a
		// service call.
		return (parameter != null) ? getResourceHost() + "/" + parameter
				: "Invalid Parameters";
	}

	/**
	 * method to get Content Url According to Metadata
	 * 
	 * @param contentId
	 */
	public String getContentDownloadUrl(String contentId) {
		return (contentId != null) ? getAPIHost() + URL_CONTENTDOWNLOAD + "/"
				+ contentId + "/ContentDetail" : "Invalid Parameters";
	}

	/**
	 * method to get the pdf version of an MS document
	 * 
	 * @param link
	 */

	public String getMSDocUrl(String link) {

		// link must contain a slash and its last segment must contain a dot, or substring throws.
		// For docs/a/report.docx, the segment /report.docx becomes /report.pdf and is rebuilt as
		// resourceHost + /docs/a/report.pdf.
		String fileNameAndExtension = link.substring(link.lastIndexOf("/"));

		String fileName = fileNameAndExtension.substring(0,
				fileNameAndExtension.lastIndexOf("."));

		fileName = fileName + ".pdf";

		String newLink = link.substring(0, link.lastIndexOf("/")) + fileName;

		return getResourceHost() + "/" + newLink;
	}

	/**
	 * method to make favourite content
	 */
	public String getFacvouriteContentUrl() {
		return (getAPIHost() + URL_FAVOURITE_CONTENT);
	}

	public String getUnfavouriteContentUrl(String contentId,
			String collectionId, String UserId) {
		// The path order is contentId, UserId, collectionId, which differs from the parameter
		// order.
		String completepath = getAPIHost() + URL_UNFAVOURITE_CONTENT + "/"
				+ contentId + "/" + UserId + "/" + collectionId;
		return completepath;
	}

	/**
	 * method to check favourite Status
	 */
	public String getCheckFavouriteStatusUrl(String contentId, String userId) {
		// contentId comes before userId, and neither is checked for null.
		String url = getAPIHost() + URL_CONTENT_FAVOURITE_STATUS + "/"
				+ contentId + "/" + userId;
		return url;

	}

	/**
	 * method to get favourite content
	 */

	public String getFavouriteContetnUrl(String userId) {

		String url = null;
		// A null userId throws, and an empty one returns null instead of a URL. With the constants
		// as set, user 7 gives H/ContentFavourite/GetContentFavourite/7/0 with no page-size
		// segment.
		if (!userId.isEmpty()) {

			String pageSizeString = CONTENT_LIBRARY_ALL_PAGE_ENTRIES;

			String pizeSize = "";

			if (!pageSizeString.equals("") && pageSizeString != null) {

				pizeSize = "/" + pageSizeString;
			}
			String pageNumberString = CONTENT_LIBRARY_FIRST_PAGE;
			url = getAPIHost() + URL_GET_FAVORITE_CONTENT + "/" + userId + "/"
					+ pageNumberString + "" + pizeSize;

		}
		return url;
	}

	/**
	 * method to get notification Url
	 * 
	 * @param userId
	 * @param fromDateString
	 * @param pageNo
	 * @param pageSize
	 */
	public String getNotificationContentUrl(String userId, String fromDateString,
			String pageNo, String pageSize) {

		// null values are replaced by the defaults
		if (pageNo == null) {

			pageNo = "0";

		}

		if (pageSize == null) {

			pageSize = "";

		}
		// pageSize is appended straight after pageNo with no separator, so with both null the tail
		// is /0. userId and fromDateString are not checked for null.
		String url = getAPIHost() + URL_NOTIFICATION_CONTENT + "/" + userId
				+ "/" + fromDateString + "/" + pageNo + pageSize;
		// Only spaces are escaped, to %20, so a fromDateString of a b becomes a%20b. Other
		// reserved characters pass through unencoded.
		if (url.contains(" ")) {
			url = url.replaceAll(" ", "%20");
		}
		return url;
	}

	/**
	 * method to get the complete url of a relative resource url
	 * 
	 * @param relativeUrl
	 */
	public String getCompleteRelativeUrl(String relativeUrl) {
		return (relativeUrl != null) ? getResourceHost() + "/" + relativeUrl
				: "Invalid Parameters";
	}

	/**
	 * method to get Content Download Path
	 * 
	 * @param userId
	 */
	public String getContentDownloadPathForSDCard(String userId) {

		String path = "";
		try {

			// The host name of apiHost becomes a folder, so downloads for the same user id are
			// kept apart per server. On a URISyntaxException the returned value is the exception
			// message, not a path.
			final URI uri = new URI(getAPIHost());

			final String domainName = uri.getHost();
			path = Environment.getExternalStorageDirectory().getPath() + "/"
					+ AppService.getAppService().getMainFolderName() + "/content/"
					+ domainName + "/" + userId + "/download";

		} catch (final URISyntaxException e) {

			path = e.getMessage();
			e.printStackTrace();
		}

		return path;
	}

	public String getChangePasswordUrl() {
		return getAPIHost() + URL_USER + URL_CHANGE_ACCOUNT_PASSWORD;
	}

	public String getDeviceSearchUrl() {
		// Ends in fixed numeric segments that the caller cannot change, like getContentSearchUrl
		// and getPrivateCategoryContentsUrl.
		return getAPIHost() + URL_DEVICE_SEARCH + "/0/100";
	}
	
	public String getContentSearchUrl() {
		return getAPIHost() + URL_CONTENT_SEARCH + "/0/1000";
	}

	public String getCheckPrivateCategoryUrl(String userId) {
		return getAPIHost() + URL_CHECK_PRIVATE_CATEGORY + "/" + userId;
	}

	public String getPrivateCategoryContentsUrl(String privateCollectionId,
			String userId) {
		return getAPIHost() + URL_PRIVATE_CATEGORY_CONTENTS + "/"
				+ privateCollectionId + "/" + userId + "/0/1000";
	}

	public String getPrivateCategoryContentMappingUrl() {
		return getAPIHost() + URL_PRIVATE_CATEGORY_CONTENT_MAPPING;
	}

	public String getCreatePrivateCategoryFirstTimeUrl() {
		return getAPIHost() + URL_CREATE_PRIVATE_FOLDER_FIRST_TIME;
	}

	public String getCreatePrivateCategorySecondTimeUrl() {
		return getAPIHost() + URL_CREATE_PRIVATE_FOLDER_SECOND_TIME;
	}

	public String getUploadImageUrl() {
		return getAPIHost() + URL_UPLOAD_IMAGE;
	}

	/**
	 * categoryId is not checked for null, unlike the builders that return Invalid Parameters.
	 */
	public String getDeletePrivateCategoryUrl(String categoryId) {
		return getAPIHost() + URL_DELETE_CATEGORY + "/" + categoryId;
	}

	public String getDeletePrivateContentUrl(String contentId, String categoryId) {
		return getAPIHost() + URL_DELETE_CONTENT + "/" + contentId + "/" + categoryId;
	}

	/**
	 * Segments go contentId, then postedVia, then a fixed 0.
	 */
	public String getCommentsListUrl(String contentId, String postedVia) {
		String url = getAPIHost() + URL_GETCOMMENTS_LIST + "/" + contentId + "/"
				+ postedVia + "/0";
		return url;
	}

	public String getContentCommentUrl() {
		return getAPIHost() + URL_CONTENT_COMMENT;
	}

	public String getDeleteContentCommentUrl(String contentCommentId, String loginUserId) {
		String url = getAPIHost() + URL_DELETE_CONTENT_COMMENT + "/"
				+ contentCommentId + "/" + loginUserId;
		return url;
	}

	public String getFeedUrl(String contentId) {
		return getAPIHost() + URL_FEED + "/" + contentId;
	}
	
	

	/*
	 * method to get metadata path
	 */
	public String getMetadataPathForSDCard(String userId) {
		String path = "";
		try {
			// Built like the download path, but under metadata and without the trailing download
			// folder; a malformed apiHost again gives the exception message as the result.
			final URI uri = new URI(getAPIHost());

			final String domainName = uri.getHost();
			path = Environment.getExternalStorageDirectory().getPath() + "/"
					+ AppService.getAppService().getMainFolderName() + "/metadata/"
					+ domainName + "/" + userId;

		} catch (final URISyntaxException e) {

			path = e.getMessage();
			e.printStackTrace();
		}

		return path;
	}

	

	public String getResetPassword(String user) {
		// The user value is inserted as given, without URL encoding.
		String url = getAPIHost() + URL_USER + "/" + user + "/ForgotPassword";
		return url;
	}

	


	public String getSaveContentClikUrl() {

		// The analytics builders without arguments append a fixed action to /Analytics or use a
		// full constant path.
		return  getAPIHost()+URL_ANALYTIC + "/SaveContentClick" ;
	}
	

		public String getOfflineResponseFilePath() {
			
			// The three offline XML paths sit in the per-user settings folder from Hardware. They
			// use the user id AppService reports at call time, so they change when the user does.
			String filePath = Hardware.getSettingPathForSDCard(AppService.getAppService().getUserId())+"/OfflineResponse.xml";
				return (filePath);
		}

		
		public String getOfflineRequestFilePath() {
			
			String completePath =Hardware.getSettingPathForSDCard(AppService.getAppService().getUserId())+"/OfflineRequest.xml";
			
			
			return (completePath);
			
		}
		
		public String getOfflineRequestFilePathTEMP() {
			
			String completePath =Hardware.getSettingPathForSDCard(AppService.getAppService().getUserId())+"/OfflineAnalyticOne.xml";
			
			
			return (completePath);
			
		}
		
		
		public String getOfflineAnalyticsTokenStatus() {
			
			return getAPIHost() + URL_ANALYTICS_TOKEN_STATUS ;
		}

	
		public String getOfflineAnalyticsPost() {
			return getAPIHost() + URL_ANALYTICS_POST ;
		}
	
		public String getTimeSpentUrl() {

			return  getAPIHost()+URL_ANALYTIC + "/SaveContentTimeSpent" ;
		}
		
		public String getViewContentUrl() {

			return  getAPIHost()+URL_ANALYTIC + "/SaveContentView" ;
		}
		
		public String getContetEmailAnalyticUrl() {

			return  getAPIHost()+URL_ANALYTIC_EMAIL_CONTENT;
		}
		
		public String getSaveDownloadUrl() {

			return  getAPIHost()+URL_ANALYTIC_SAVE_DOWNLOAD;
		}
		
		public String getShareAppUrl() {

			return getAPIHost() + URL_SHAREAPP;
		}
		
		
		public String getEncryptedEmailUrl(String collectionId,String contentId) {

			// Adds the current user id from AppService after the content id, then two fixed
			// trailing segments, so only the collection and content ids come from the caller.
			return getAPIHost()+URL_EMAIL_ENCRYPTION +"/" + collectionId +"/"+ contentId +"/"+ AppService.getAppService().getUserId() +"/"+"15"+"/"+"13";
			
		}
		
		public String getSaveMailContentViewUrl(String encryptionKey) {

			// encryptionKey is appended without encoding, so any character in it that is not
			// URL-safe goes into the URL unchanged.
			return getAPIHost()+URL_SAVE_MAIL_CONTENTVIEW +"/" + encryptionKey;
		}
		
}
