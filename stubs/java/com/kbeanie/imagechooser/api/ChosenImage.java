// Stand-in for the kbeanie image-chooser library (an AAR no registry serves any more): the image
// a chooser returned, as a file on the device.
package com.kbeanie.imagechooser.api;

public class ChosenImage {

	private String filePathOriginal;

	public ChosenImage(String filePathOriginal) {
		this.filePathOriginal = filePathOriginal;
	}
}
