package com.alnoza.blured.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Writes edited images to storage and hands them to the media scanner.
 */
public class ScanFile {

    /**
     * Saves the bitmap as a PNG under a new name in folderName (a directory path such as
     * ImageBlurAppUtils.FOLDER_NAME_TEMP), creating the folder when it is missing, and asks the
     * media scanner to index it. PNG is lossless, so quality is not used by the encoder. Returns the
     * file's path; when writing failed no file exists at that path.
     */
    public String saveImageSdcard(Context context, String folderName, int quality, Bitmap bitmap) {
        File folder = new File(folderName);
        folder.mkdirs();
        File file = new File(folder, "IMG_" + UUID.randomUUID().toString() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, quality, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
        return file.getAbsolutePath();
    }
}
