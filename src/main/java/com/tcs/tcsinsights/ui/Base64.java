/*
 * Wraps the platform Base64 encoder with NO_WRAP, so the output has no line breaks.
 */
package com.tcs.tcsinsights.ui;

/**
 * Base64 text of a byte array, on one line.
 */
public class Base64 {

	public static String encode(byte[] b) {
		return android.util.Base64.encodeToString(b,
				android.util.Base64.NO_WRAP);
	}
}
