/*
 * Decides how to sign the user in and runs the network work on a new thread.
 * handleUserAuthentication checks SharedPreferences for a stored session. If tokens and a user id
 * are stored, it refreshes the tokens through Authorize. Otherwise it logs in with Authentication
 * and then runs UserDetailFetcher, whose stored user_id completes the set that isAuthenticated
 * checks. Results reach the AuthenticationManagerListner on background threads, not the UI thread.
 */
package com.tcs.tcsinsights.net.security;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.tcs.tcsinsights.net.NetUtils;
import com.tcs.tcsinsights.net.asynctask.UserDetailFetcher;

public class AuthenticationManager {

	/**
	 * UserDetailFetcher writes the user id under this same preference key.
	 */
	public static final String KEY_USER_ID = "user_id";

	private Authentication authenticator;
	private Authorize authorizor;

	public AuthenticationManager() {
		this.authenticator = new Authentication();
		this.authorizor = new Authorize();
	}

	/**
	 * This method is used to handle the user authentication (authentication +
	 * authorization)
	 * 
	 * @param username
	 * @param password
	 * @param context
	 */
	public void handleUserAuthentication(String username, String password, Context context,
	    AuthenticationManagerListner authenticationManagerListner) {
		try {
			if (username != null && password != null) {
				// With a full stored session, the username and password are not sent; only a token
				// refresh is made.
				if (this.isAuthenticated(context)) {
					this.authorize(context, authenticationManagerListner);
				} else {
					this.authenticate(username, password, context, authenticationManagerListner);
				}
			} else {
				authenticationManagerListner.onUserAuthenticationFail("Error: Authentication");
			}
		} catch (Exception e) {
		}
	}

	/**
	 * This method is used is provide the status of the current user
	 * authentication
	 * 
	 * @param context
	 * @return
	 */
	public boolean isAuthenticated(Context context) {
		boolean isAuthenticated = false;
		try {
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
			// All three keys must exist. Authentication alone writes only the tokens and
			// user_name, so a login whose detail fetch failed still counts as not authenticated.
			if (pref.contains("access_token") && pref.contains("refresh_token")
			    && pref.contains(KEY_USER_ID)) {
				isAuthenticated = true;
			}
		} catch (Exception e) {
		}
		return isAuthenticated;
	}

	/**
	 * This method is used to authenticate the user by sending a request to
	 * the server
	 * 
	 * @param username
	 * @param password
	 * @param context
	 * @param authenticationManagerListner
	 */
	public void authenticate(final String username, final String password, final Context context,
	    final AuthenticationManagerListner authenticationManagerListner) {
		try {
			// Authentication.authenticate blocks on the network, so it runs on a new thread, and
			// its callbacks arrive on that thread.
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					authenticator.authenticate(username, password, context, new AuthenticationListner() {
						@Override
						public void onAuthenticationSuccess(final String authMessage) {
							// Prepares a Looper on this worker thread before the AsyncTask is
							// created and executed from it. Each authenticate call starts a new
							// thread, so the Looper is prepared once per thread.
							Looper.prepare();
							UserDetailFetcher userDetailFetcher = new UserDetailFetcher(context, new UserDetailFetcherListner() {
								@Override
								public void onUserDetailFetchSuccess(String message) {
									// Passes on the authentication message, not the detail
									// fetcher's message.
									authenticationManagerListner.onUserAuthenticationSuccess(authMessage);
								}
								@Override
								public void onUserDetailFetchFail(String message) {
									authenticationManagerListner.onUserAuthenticationFail(message);
								}
							});
							// The username is the single argument that UserDetailFetcher reads as
							// its lookup key.
							userDetailFetcher.execute(username);
						}
						@Override
						public void onAuthenticationFail(String message) {
							authenticationManagerListner.onUserAuthenticationFail(message);
						}
					});
				}
			};
			new Thread(runnable).start();
		} catch (Exception e) {
		}
	}

	/**
	 * This method is used to authorize the user by sending a request to the
	 * server
	 * 
	 * @param context
	 * @param authenticationManagerListner
	 */
	public void authorize(final Context context, final AuthenticationManagerListner authenticationManagerListner) {
		try {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					authorizor.authorize(context, new AuthorizationListner() {
						@Override
						public void onAuthorizationSuccess(String message) {
							authenticationManagerListner.onUserAuthenticationSuccess(message);
						}
						@Override
						public void onAuthorizationFail(String message) {
						// A failed refresh while offline counts as success, so the user can
						// continue on the stored session. With a connection, it is a real failure.
						if (NetUtils.isNetworkConnected(context)) {
							authenticationManagerListner.onUserAuthenticationFail(message);
						} else {
							authenticationManagerListner.onUserAuthenticationSuccess("Success: Offline Mode");
						}
						}
					});
				}
			};
			// Like authenticate, the refresh runs on its own thread.
			new Thread(runnable).start();
		} catch (Exception e) {
		}
	}

}
