/*
 * Stand-in for com.kbeanie.imagechooser.api.ImageChooserListener of the kbeanie image chooser
 * library. ImageChooserManager calls it from its worker thread (a request-code mismatch is reported
 * at once, on the thread that called submit).
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onError(String reason);
}
