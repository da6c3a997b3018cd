/*
 * Refreshes the stored access and refresh tokens. authorize posts the refresh parameters from
 * AppService to the same token URL that Authentication uses, with the same form content type and
 * Basic header. handleAuthorizationResponse then saves the new tokens in the default
 * SharedPreferences. The request blocks, so callers must run it off the UI thread, as
 * AuthenticationManager does.
 */
package com.tcs.tcsinsights.net.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.net.UrlBuilder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Authorize {   
    
	public Authorize() {
	}
    
    /**
     * This method is used to authorize the user and update the shared preferences with new access and refresh tokens
     */
    public void authorize(Context context, AuthorizationListner authorizationListner) {
	try {
	    UrlBuilder urlBuilder = AppService.getAppService().getUrlBuilder();
	    String url = urlBuilder.getAuthenticationUrl();
	    DefaultHttpClient httpClient = new DefaultHttpClient();
	    HttpPost httpPost = new HttpPost(url);
	    httpPost.setHeader("Content-Type","application/x-www-form-urlencoded");
	    httpPost.setHeader("Authorization", "Basic CLIENT_CREDENTIALS");
            // If AppService supplies no refresh parameters, the request is sent with no body.
            String postMessage = AppService.getAppService().getRefreshAccessTokenParam();
            StringEntity postEntity = null;
            if (postMessage != null) {
            	postEntity =  new StringEntity(postMessage, "UTF8");
            	httpPost.setEntity(postEntity);
            }
            HttpResponse httpResponse = httpClient.execute(httpPost);
            // The body is read whatever the HTTP status. An error reply fails in
            // handleAuthorizationResponse if it lacks the token fields.
            String response = EntityUtils.toString(httpResponse.getEntity());
            if (this.handleAuthorizationResponse(response, context)) {
            	authorizationListner.onAuthorizationSuccess("Success: Authorization");
            } else { 
            	authorizationListner.onAuthorizationFail("Error: Authorization");
            }
	} catch (Exception e) {
		// Any exception, including a network failure, reports failure too. AuthenticationManager
		// then checks connectivity to tell offline mode from a rejected refresh.
		authorizationListner.onAuthorizationFail("Error: Authorization");
	} 
    }

    /**
     * This method handles the authorization response and stores the access and refresh tokens into SharedPreferences
     * @param jsonStr
     * @param context
     * @return
     */
    public boolean handleAuthorizationResponse(String jsonStr, Context context) {
	try {
			// Both tokens must be present; if either is missing, nothing is written and false is
			// returned. Unlike a login, this leaves user_name and user_id as they were.
			JSONObject jsonObj = new JSONObject(jsonStr);
			String accessToken = jsonObj.getString(Authentication.AUTHENTICATION_TAG_ACCESS_TOKEN);
			String refreshToken = jsonObj.getString(Authentication.AUTHENTICATION_TAG_REFRESH_TOKEN);
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("access_token", accessToken);
			editor.putString("refresh_token", refreshToken);
			editor.commit();
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
		}
		return false;
    }
}
