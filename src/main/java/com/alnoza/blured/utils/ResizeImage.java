package com.alnoza.blured.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

/**
 * Loads a photo file at the width the screens work with.
 */
public class ResizeImage {
    private Context context;

    public ResizeImage(Context context) {
        this.context = context;
    }

    /**
     * Decodes the file, turns it upright by its EXIF rotation (90, 180 or 270; other orientations
     * are left as stored) and scales it to maxWidth wide, keeping the aspect ratio. Returns a
     * mutable ARGB_8888 bitmap, or null when the file cannot be decoded.
     */
    public Bitmap getBitmap(String path, int maxWidth) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int rotation = getRotation(path);
        // The width after turning upright.
        int uprightWidth = (rotation == 90 || rotation == 270) ? bounds.outHeight : bounds.outWidth;

        // Decodes at a power-of-two reduction that still leaves at least maxWidth pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = 1;
        while (uprightWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        Bitmap decoded = BitmapFactory.decodeFile(path, options);
        if (decoded == null) {
            return null;
        }

        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        int decodedUprightWidth = (rotation == 90 || rotation == 270) ? decoded.getHeight() : decoded.getWidth();
        float scale = (float) maxWidth / decodedUprightWidth;
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        if (!result.isMutable() || result.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, true);
            if (result != decoded) {
                result.recycle();
            }
            result = copy;
        }
        if (decoded != result) {
            decoded.recycle();
        }
        return result;
    }

    private int getRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                return 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                return 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                return 270;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
