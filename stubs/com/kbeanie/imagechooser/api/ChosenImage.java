/*
 * Stand-in for com.kbeanie.imagechooser.api.ChosenImage of the kbeanie image chooser library: the
 * image the user picked, as a file on this device.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String filePathOriginal;

    ChosenImage(String filePathOriginal) {
        this.filePathOriginal = filePathOriginal;
    }

    /**
     * The path of the picked image file (for a picture from a content provider, the copy this
     * device keeps in the chooser's folder).
     */
    public String getFilePathOriginal() {
        return filePathOriginal;
    }
}
