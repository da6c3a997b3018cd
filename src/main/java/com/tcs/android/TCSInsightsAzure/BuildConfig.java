package com.tcs.android.TCSInsightsAzure;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
