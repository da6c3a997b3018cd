// Stand-in for the kbeanie image-chooser library (an AAR no registry serves any more): picks an
// image from the gallery, copies it into a file under the app's external files folder
// <folderName>, and reports that file to the listener.
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

	private Activity activity;
	private int type;
	private String folderName;
	private String filePath;
	private ImageChooserListener listener;

	/**
	 * type is the request code the gallery result comes back with (291 picks a picture).
	 */
	public ImageChooserManager(Activity activity, int type, String folderName,
			boolean shouldCreateThumbnails) {
		this.activity = activity;
		this.type = type;
		this.folderName = folderName;
	}

	public void setImageChooserListener(ImageChooserListener listener) {
		this.listener = listener;
	}

	/**
	 * Opens the gallery and returns the path the chosen image will be copied to.
	 */
	public String choose() throws Exception {
		if (listener == null) {
			throw new IllegalArgumentException(
					"ImageChooserListener cannot be null");
		}
		filePath = newFilePath();
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("image/*");
		activity.startActivityForResult(intent, type);
		return filePath;
	}

	/**
	 * Restores the path choose() returned, after the activity was recreated.
	 */
	public void reinitialize(String path) {
		this.filePath = path;
	}

	public void submit(int requestCode, Intent data) {
		try {
			if (filePath == null) {
				filePath = newFilePath();
			}
			InputStream in = activity.getContentResolver().openInputStream(
					data.getData());
			OutputStream out = new FileOutputStream(filePath);
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			listener.onImageChosen(new ChosenImage(filePath));
		} catch (Exception e) {
			listener.onError(String.valueOf(e.getMessage()));
		}
	}

	private String newFilePath() {
		File folder = activity.getExternalFilesDir(folderName);
		return new File(folder, System.currentTimeMillis() + ".jpg")
				.getPath();
	}
}
