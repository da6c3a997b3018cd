/*
 * Reports success or failure separately for the feature-top, feature-bottom and middle downloads,
 * plus one callback when all data is done.
 */
package com.tcs.tcsinsights.listeners;

public interface IndustryCollectionDetailsListener {
	public void featureTopDownloadSuccess();

	public void featureTopDownloadFail();

	public void featureBottomDownloadSuccess();

	public void featureBottomDownloadFail();

	public void middleDownloadSuccess();

	public void middleDownloadFail();

	public void onAllDataDownloadSuccess();
}
