/*
 * Stand-in for com.kbeanie.imagechooser.api.ImageChooserManager of the kbeanie image chooser
 * library. It asks the system picker for an image (ACTION_GET_CONTENT, image/*) and, when the
 * activity hands the result to submit(), gives the listener the image as a file path: a file:// Uri
 * is used as it is, any other Uri (content://) is copied through the ContentResolver into the
 * chooser's folder under the app's external files directory. Only picking a picture (type 291) is
 * supported. The work after submit() runs on an AsyncTask worker thread, and the listener is called
 * there.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import org.apache.commons.io.FileUtils;

import java.io.File;

public class ImageChooserManager {

    /** The request type (and request code) of picking a picture. */
    private static final int REQUEST_PICK_PICTURE = 291;

    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;
    /** Where a copied image goes, without its extension; choose() makes it, reinitialize() restores it. */
    private String filePath;

    /**
     * @param shouldCreateThumbnails the library's thumbnail option; this stand-in makes none
     */
    public ImageChooserManager(Activity activity, int type, boolean shouldCreateThumbnails) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /**
     * Deletes the image copies that earlier choices left in the chooser's folder.
     */
    public void clearOldFiles() {
        File[] files = getFolder().listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * Starts the system picker with request code type and returns the path token that
     * reinitialize() takes back if the activity is created anew before the result arrives.
     */
    public String choose() {
        if (type != REQUEST_PICK_PICTURE) {
            throw new IllegalArgumentException("Cannot choose with chooser type " + type);
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, type);
        filePath = new File(getFolder(), "IMG_" + System.currentTimeMillis()).getAbsolutePath();
        return filePath;
    }

    public void reinitialize(String path) {
        filePath = path;
    }

    /**
     * Takes the picker's result. A request code other than this chooser's type is reported to
     * onError at once; otherwise the image is read on a worker thread and handed to onImageChosen,
     * or the failure to onError.
     */
    public void submit(int requestCode, final Intent data) {
        if (requestCode != type) {
            listener.onError("Request type mismatch: " + requestCode + " is not " + type);
            return;
        }
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    Uri uri = data.getData();
                    String path;
                    if ("file".equals(uri.getScheme())) {
                        path = uri.getPath();
                    } else {
                        path = copy(uri);
                    }
                    listener.onImageChosen(new ChosenImage(path));
                } catch (Exception e) {
                    listener.onError("Could not read the chosen image: " + e);
                }
                return null;
            }
        }.execute();
    }

    /**
     * Copies the Uri's content to filePath (a new one if none was set) plus an extension taken from
     * its MIME type (image/png gives .png; an unreported type gives .jpg), and returns the copy's path.
     */
    private String copy(Uri uri) throws Exception {
        String mimeType = activity.getContentResolver().getType(uri);
        String extension = "jpg";
        if (mimeType != null && mimeType.startsWith("image/")) {
            extension = mimeType.substring("image/".length());
        }
        if (filePath == null || filePath.length() == 0) {
            filePath = new File(getFolder(), "IMG_" + System.currentTimeMillis()).getAbsolutePath();
        }
        File file = new File(filePath + "." + extension);
        FileUtils.copyInputStreamToFile(activity.getContentResolver().openInputStream(uri), file);
        return file.getAbsolutePath();
    }

    private File getFolder() {
        File folder = new File(activity.getExternalFilesDir(null), "imagechooser");
        folder.mkdirs();
        return folder;
    }
}
