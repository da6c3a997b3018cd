/*
 * Toggles the visibility of a ProgressBar that is already in a layout instead of creating a
 * dialog; hiding uses GONE, so the bar also gives up its layout space.
 */
package com.tcs.tcsinsights.utils;

import android.view.View;
import android.widget.ProgressBar;

/**
 * Shows and hides a layout's progress bar; a null bar is ignored. Call on the UI thread.
 */
public class ProgressDialogUtility {

	public static void showProgressDialog(ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	public static void hideProgressDialog(ProgressBar progressBar) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
	}

}
