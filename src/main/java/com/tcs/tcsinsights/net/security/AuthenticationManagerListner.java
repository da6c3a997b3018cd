/*
 * Receives the final sign-in result from AuthenticationManager, on a background thread.
 */
package com.tcs.tcsinsights.net.security;

public interface AuthenticationManagerListner {

	public void onUserAuthenticationSuccess(String message);

	public void onUserAuthenticationFail(String message);

}
