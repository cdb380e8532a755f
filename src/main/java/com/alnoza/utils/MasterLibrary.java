package com.alnoza.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.alnoza.stylebaby.utils.EditorConstant;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Device and file helpers of the print SDK.
 */
public class MasterLibrary {

    /** The device IMEI, or else the Android id (as EditorConstant.getIMEI). */
    public static String getIMEI(Context context) {
        return EditorConstant.getIMEI(context);
    }

    /** The device's current date and time in the given pattern, e.g. "ddMMyyyyhhmmss". */
    public static String getMobileDateAsString(String pattern) {
        return EditorConstant.getMobileDateAsString(pattern);
    }

    /** Saves the bitmap as PNG under dirPath/fileName; false when it could not be written. */
    public static boolean saveImageinSDCard(Bitmap bitmap, String fileName, String dirPath) {
        try {
            File dir = new File(dirPath);
            dir.mkdirs();
            FileOutputStream out = new FileOutputStream(new File(dir, fileName));
            boolean saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            return saved;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** Creates the SDK's image, mask and case folders where missing; true when all exist. */
    public boolean isfolderStructureExist() {
        boolean exist = true;
        String[] dirs = {MasterConstant.getDirPathForImage(), MasterConstant.getDirPathForMask(), MasterConstant.getDirPathForCases()};
        for (String dir : dirs) {
            File folder = new File(dir);
            if (!folder.exists() && !folder.mkdirs()) {
                exist = false;
            }
        }
        return exist;
    }
}
