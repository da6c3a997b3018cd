/*
 * Receives the result of an Authorize token refresh, with a short status message.
 */
package com.tcs.tcsinsights.net.security;

public interface AuthorizationListner {
	
	public void onAuthorizationSuccess(String message);
	
	public void onAuthorizationFail(String message);

}
