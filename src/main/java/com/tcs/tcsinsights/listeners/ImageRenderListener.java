/*
 * Both callbacks get the target view and the path, so one listener can serve many image views at
 * once.
 */
package com.tcs.tcsinsights.listeners;

import android.widget.ImageView;

/**
 * Told by CachedImageView whether the image at imagePath (a local file) was shown.
 */
public interface ImageRenderListener {
	public void onImageRenderSuccess(ImageView view, String imagePath);

	public void onImageRenderFailure(ImageView view, String imagePath);
}
