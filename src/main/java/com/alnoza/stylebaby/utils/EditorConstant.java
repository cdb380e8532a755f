package com.alnoza.stylebaby.utils;

import android.content.Context;
import android.content.res.AssetManager;

import androidx.fragment.app.FragmentManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Constants and small helpers shared by the editor SDK screens.
 */
public class EditorConstant {

    /** Product types as the product JSON names them in "itemType". */
    public enum Type {
        PHONE_CASE, T_SHIRT
    }

    /** The name of the top back-stack entry, or null when the stack is empty. */
    public static String getCurrentFragment(FragmentManager fragmentManager) {
        int count = fragmentManager.getBackStackEntryCount();
        return count > 0 ? fragmentManager.getBackStackEntryAt(count - 1).getName() : null;
    }

    /** The whole text of an asset file, or null when it can't be read. */
    public static String readAsset(AssetManager assetManager, String fileName) {
        try {
            InputStream is = assetManager.open(fileName);
            byte[] buffer = new byte[is.available()];
            int read = 0;
            while (read < buffer.length) {
                read += is.read(buffer, read, buffer.length - read);
            }
            is.close();
            return new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** The id of a bundled resource given by name, e.g. ("sdk_mug_mask", "drawable"); 0 if none. */
    public int getResourceIDByName(String name, String type, Context context) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
