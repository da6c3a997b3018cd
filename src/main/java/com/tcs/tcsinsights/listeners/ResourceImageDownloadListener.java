package com.tcs.tcsinsights.listeners;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Image download callbacks in three success overloads. They differ in how much of the caller's UI
 * (image view, progress bar, containing view) comes back with the path. A failure carries no
 * detail.
 */
public interface ResourceImageDownloadListener {
	public void onImageDownloadSuccess(String path);

	public void onImageDownloadSuccess(ImageView imageView, ProgressBar pbProgress, String path);

	public void onImageDownloadSuccess(ImageView imageView, ProgressBar pbProgress, String path, View view);

	public void onImageDownloadFailed();
}
