// Stand-in for the kbeanie image-chooser library (an AAR no registry serves any more): receives
// the chosen image, or the reason none could be read.
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

	public void onImageChosen(ChosenImage image);

	public void onError(String reason);
}
