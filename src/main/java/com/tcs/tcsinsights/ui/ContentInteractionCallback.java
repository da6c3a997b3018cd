/*
 * One-method interface shared by ContentInteraction's three requests.
 */
package com.tcs.tcsinsights.ui;

/**
 * Result of a favourite request, delivered on the UI thread.
 */
public interface ContentInteractionCallback {

	public void onStatus(boolean status);
}
