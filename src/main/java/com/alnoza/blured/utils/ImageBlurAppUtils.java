package com.alnoza.blured.utils;

import android.os.Environment;

/**
 * Shared constants of the blur screens.
 */
public class ImageBlurAppUtils {
    /** Folder of the finished images. */
    public static final String FOLDER_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Blured";
    /**
     * Folder of the working copies. It is both handed to ScanFile.saveImageSdcard and opened with
     * new File(...) to empty it, so it is a full directory path.
     */
    public static final String FOLDER_NAME_TEMP = FOLDER_NAME + "/.temp";

    /** Authority of the app's FileProvider (manifest), which gives other apps content links to its images. */
    public static final String FILE_PROVIDER_AUTHORITY = "com.alnoza.blured.fileprovider";

    /** Intent extra keys from the sticker category list to DetailedStickerAdsActivity. */
    public static final String KEY_STICKER_CAT_ID = "sticker_cat_id";
    public static final String KEY_STICKER_BANNER_URI = "sticker_banner_uri";
    public static final String KEY_STICKER_COUNT = "sticker_count";
    public static final String KEY_STICKER_CATEGORY_LOCK_TYPE = "sticker_category_lock_type";

    /** Category banner height as a fraction of the screen width. */
    public static final double BANNER_ASPECT_RATIO = 0.5;
}
