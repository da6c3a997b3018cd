/*
 * Receives the outcome of UserDetailFetcher, called from its background thread.
 */
package com.tcs.tcsinsights.net.security;

public interface UserDetailFetcherListner {

	public void onUserDetailFetchSuccess(String message);
	
	public void onUserDetailFetchFail(String message);

}
