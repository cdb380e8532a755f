package com.evnonex.stickerlib.app_util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network, installed-app and cross-promotion helpers of the sticker library.
 */
public class AppUtils {

    // package name of a promoted app -> id of the category its install unlocks
    private static final String PREFS_PROMOTIONAL_APPS = "sticker_promotional_apps";

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Remembers which category the install of a promoted app unlocks.
     */
    public static void storePromotionalAppPackageAndCatID(Context context, String packageName, int catId) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_PROMOTIONAL_APPS, Context.MODE_PRIVATE);
        preferences.edit().putInt(packageName, catId).apply();
    }

    /**
     * @return the category stored for the package, 0 when there is none
     */
    public static int getCatIdFromPackageName(Context context, String packageName) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_PROMOTIONAL_APPS, Context.MODE_PRIVATE);
        return preferences.getInt(packageName, 0);
    }
}
