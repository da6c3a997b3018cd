/*
 * Receives the result of Authentication.authenticate, with a short status message for either
 * outcome.
 */
package com.tcs.tcsinsights.net.security;

public interface AuthenticationListner {

	public void onAuthenticationSuccess(String message);

	public void onAuthenticationFail(String message);

}
