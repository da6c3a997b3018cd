/*
 * Logs a user in against the token endpoint with a password grant and keeps the returned tokens.
 * authenticate form-encodes the username and password and posts them with a fixed Basic
 * authorization header. It hands the reply to handleUserAuthResponse, which stores access_token,
 * refresh_token and user_name in the default SharedPreferences. The listener is called on the
 * calling thread, and each error path ends in onAuthenticationFail. The call blocks on the
 * network, so AuthenticationManager runs it on its own thread.
 */
package com.tcs.tcsinsights.net.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.tcs.tcsinsights.app.AppService;
import com.tcs.tcsinsights.net.UrlBuilder;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Authentication {
	
	/**
	 * Key names for the token reply and the user details. Authorize reuses the two token names
	 * when it reads a refresh reply.
	 */
	public static final String AUTHENTICATION_TAG_CONTENT = "data";
	public static final String AUTHENTICATION_TAG_ACCESS_TOKEN = "access_token";
	public static final String AUTHENTICATION_TAG_REFRESH_TOKEN = "refresh_token";
	public static final String AUTHENTICATION_TAG_USER_ID = "UserID";
	public static final String AUTHENTICATION_TAG_USER_FIRST_NAME = "FirstName";
	public static final String AUTHENTICATION_TAG_USER_LAST_NAME = "LastName";

	public Authentication() {
	}

	/**
	 * This method is used to authenticate the user
	 * 
	 * @param authenticationListner
	 */
	public void authenticate(String username, String password, Context context,
	    AuthenticationListner authenticationListner) {
		// A null username or password skips the request and reports failure at once.
		if (username != null && password != null) {
			try {
				// Both values are URL-encoded as UTF-8, so an & or = in a password cannot split
				// the form body. For example, "a&b" is sent as "a%26b".
				String postMessage = "grant_type=password&username=" + URLEncoder.encode(username, "UTF-8")
				    + "&password=" + URLEncoder.encode(password, "UTF-8");
				UrlBuilder urlBuilder = AppService.getAppService().getUrlBuilder();
				String url = urlBuilder.getAuthenticationUrl();
				DefaultHttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
				httpPost.setHeader("Authorization", "Basic CLIENT_CREDENTIALS");
				StringEntity postEntity = null;
				if (postMessage != null) {
					postEntity = new StringEntity(postMessage, "UTF8");
					httpPost.setEntity(postEntity);
				}
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// The body is read whatever the HTTP status. An error reply is therefore parsed
				// too, and it fails if it lacks the token fields.
				String response = EntityUtils.toString(httpResponse.getEntity());
				try {
					 // A success callback that throws lands in the catches below and also reports
					 // failure.
					 if (handleUserAuthResponse(username, response, context)) {
						 authenticationListner.onAuthenticationSuccess("Success: Authentication");
			            } else {
			                authenticationListner.onAuthenticationFail("Error: Authentication");
			            }
				} catch (JSONException e) {
					authenticationListner.onAuthenticationFail("Error: Authentication");
				} catch (Exception e) {
					authenticationListner.onAuthenticationFail("Error: Authentication");
				} 
			} catch (Exception e) {
				try {
					authenticationListner.onAuthenticationFail("Error: Authentication");
				} catch (Exception exception) {
				}
			}
		} else {
			try {
				authenticationListner.onAuthenticationFail("Error: Authentication");
			} catch (Exception e) {
			}
		}
	}
	
	
	
	/**
	 * This method handles the user authentication response and stores the access and refresh tokens into SharedPreferences
	 * @param jsonStr
	 * @param context
	 * @return
	 * @throws JSONException
	 */
    private boolean handleUserAuthResponse(String username, String jsonStr, Context context) throws JSONException {
    	// A reply that is not JSON throws from here back to authenticate, which reports failure. A
    	// JSON reply missing either token returns false instead, and nothing is stored.
    	JSONObject jsonObj = new JSONObject(jsonStr);
		try {
			String accessToken = jsonObj.getString(AUTHENTICATION_TAG_ACCESS_TOKEN);
			String refreshToken = jsonObj.getString(AUTHENTICATION_TAG_REFRESH_TOKEN);
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("access_token", accessToken);
			editor.putString("refresh_token", refreshToken);
			editor.putString("user_name", username);
			// commit writes the three values together and synchronously, so they are in place
			// before the listener is called. The username is stored as given, not encoded.
			editor.commit();
			return true;
    } catch(Exception e) {
    }
		return false;
    }
    
}
