/*
 * A callback pair for content-level downloads. Implementers that touch views must move that work
 * to the UI thread themselves.
 */
package com.tcs.tcsinsights.listeners;

/**
 * Told by ContentByLevelThread, off the UI thread: onJsonFailed per failed item, onJsonSuccess once
 * after the loop.
 */
public interface ContentLevelListener {
	public void onJsonSuccess();

	public void onJsonFailed();
}
