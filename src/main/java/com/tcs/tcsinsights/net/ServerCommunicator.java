/*
 * Sends one HTTP request per makeServiceCall and returns the response body as a string. Each call
 * builds a fresh DefaultHttpClient whose connection manager knows only the https scheme on port
 * 443. It attaches a Bearer token read from AppService, then picks POST, GET or DELETE from the
 * method constant. The body is also kept in the response field, which the next call on the same
 * instance overwrites. Any exception from building or sending the request propagates to the
 * caller.
 */
package com.tcs.tcsinsights.net;

import android.content.Context;
import android.util.Log;

import com.tcs.tcsinsights.app.AppService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;

/**
 * Class which implements making requests via http/https
 */
public class ServerCommunicator {

	// constants
	public static final int GET = 1;
	public static final int POST = 2;
	public static final int DELETE = 3;
	/**
	 * The body of this instance's most recent call; each caller makes its own instance.
	 */
	String response = null;
	Context context;

	public ServerCommunicator(Context context) {
		this.context = context;
	}

	public String makeServiceCall(String url, int method)
			throws UnsupportedEncodingException, ClientProtocolException,
			IOException, Exception {
		// Delegates with null params, so a GET gets no query string and a POST gets no body.
		return this.makeServiceCall(url, method, null);
	}

	/**
	 * Making service call
	 * 
	 * @param url
	 *            - url to make request
	 * @param method
	 *            - http request method
	 * @param params
	 *            - http request params
	 * 
	 * @throws Exception
	 * */
	public String makeServiceCall(String url, int method,
			List<NameValuePair> params) throws UnsupportedEncodingException,
			ClientProtocolException, IOException, Exception {

		try {
			// The same verifier is also set as the process-wide default for every
			// HttpsURLConnection, not just for this client.
			HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

			DefaultHttpClient client = new DefaultHttpClient();

			SchemeRegistry registry = new SchemeRegistry();
			SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();
			socketFactory
					.setHostnameVerifier((X509HostnameVerifier) hostnameVerifier);
			// Only https is registered, so url must use that scheme. The first client serves only
			// to supply default params to the connection manager and to the client that sends the
			// request.
			registry.register(new Scheme("https", socketFactory, 443));
			SingleClientConnManager mgr = new SingleClientConnManager(client
					.getParams(), registry);
			DefaultHttpClient httpClient = new DefaultHttpClient(mgr,
					client.getParams());

			// Set verifier

			HttpsURLConnection.setDefaultHostnameVerifier(hostnameVerifier);

			HttpResponse httpResponse = null;
			
			String accessToken = AppService.getAppService().getAccessToken();

			// Checking http request method type
			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				// adding post params
				
				
				
				httpPost.setHeader("Content-Type", "application/json");
				httpPost.setHeader("Authorization", "Bearer " + accessToken);

				// Only the value of the first pair is sent, as a UTF-8 body labelled JSON; names
				// and later pairs are ignored, and a non-null list must hold at least one pair.
				if (params != null) {
					String actualParam = params.get(0).getValue();
					StringEntity  entity = new StringEntity(actualParam, "UTF-8");
					httpPost.setEntity(entity);
				}
				
				// http post request 
				httpResponse = httpClient.execute(httpPost);

			} else if (method == GET) {
				// http get request
				if (params != null) {
					// Form-encodes every pair, so a=1 and b=x y become a=1&b=x+y, which is
					// appended after a new ? mark.
					String paramString = URLEncodedUtils.format(params, "utf-8");
					url += "?" + paramString;
				}

				HttpGet httpGet = null;
				try {
					httpGet = new HttpGet(url);
				} catch (Exception e) {
					
					Log.v("ERROR", e.getMessage());
					
				}
				httpGet.setHeader("Authorization", "Bearer " + accessToken);
				httpResponse = httpClient.execute(httpGet);

			} 
			
			else if (method == DELETE) {
				HttpDelete  httpDelete = new HttpDelete(url);
				httpDelete.setHeader("Authorization", "Bearer " + accessToken);
				httpResponse = httpClient.execute(httpDelete);
			}
			
			
			// method must be GET, POST or DELETE, because no request is built for any other value.
			response = EntityUtils.toString(httpResponse.getEntity());

		} catch (Exception ex) {
			throw ex;
		}
		return response;

	}

}
